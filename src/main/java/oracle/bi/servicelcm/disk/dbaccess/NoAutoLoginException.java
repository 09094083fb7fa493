/*
 * Checked exception whose message gives the wallet directory's absolute path and calls it password
 * only.
 */
package oracle.bi.servicelcm.disk.dbaccess;

import java.io.File;

public class NoAutoLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoAutoLoginException(File walletDir) {
        super("Wallet " + walletDir.getAbsolutePath() + " is a password only wallet.  An auto login wallet is required");
    }
}
