/*
 * Holds a SAR path and an RPD password as a char array. Neither the constructor nor the getter or
 * setter copies the array, so the caller and this object share it.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

public class SarSpecification {
    private final Path path;
    private char[] rpdPassword;

    @SuppressWarnings("EI_EXPOSE_REP2")
    public SarSpecification(Path path, char[] rpdPassword) {
        this.path = path;
        this.rpdPassword = rpdPassword;
    }


    /**
     * Sets every char to 0 before dropping the reference, which also zeroes the caller's shared
     * array. Afterwards getRpdPassword returns null. A second call does nothing.
     */
    public final void clearPassword() {
        if (rpdPassword != null) {
            for (int i = 0; i < rpdPassword.length; i++) {
                rpdPassword[i] = 0;
            }
            rpdPassword = null;
        }

    }

    @SuppressWarnings("EI_EXPOSE_REP")
    public char[] getRpdPassword() {
        return rpdPassword;
    }

    @SuppressWarnings("EI_EXPOSE_REP2")
    public void setRpdPassword(char[] rpdPassword) {
        this.rpdPassword = rpdPassword;
    }

    public Path getPath() {
        return path;
    }

}
