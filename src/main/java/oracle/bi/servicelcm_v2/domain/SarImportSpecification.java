/*
 * A SAR import specification; it takes all of its path and password handling from
 * SarSpecification.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

public class SarImportSpecification extends SarSpecification {

    public SarImportSpecification(Path path, char[] rpdPassword) {
        super(path, rpdPassword);
    }

}
