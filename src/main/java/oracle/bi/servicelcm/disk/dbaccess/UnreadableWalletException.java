/*
 * Checked exception naming the wallet directory's absolute path as unreadable and keeping the
 * underlying cause.
 */
package oracle.bi.servicelcm.disk.dbaccess;

import java.io.File;

public class UnreadableWalletException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnreadableWalletException(File sourceDirectory, Throwable cause) {
        super("Cannot read wallet " + sourceDirectory.getAbsolutePath(), cause);
    }
}
