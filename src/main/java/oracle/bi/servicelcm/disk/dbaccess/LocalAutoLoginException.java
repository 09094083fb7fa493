/*
 * Checked exception whose message gives the wallet directory's absolute path and says an auto
 * login wallet is required, keeping the cause.
 */
package oracle.bi.servicelcm.disk.dbaccess;

import java.io.File;

public class LocalAutoLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocalAutoLoginException(File walletDir, Exception e) {
        super("Wallet " + walletDir.getAbsolutePath() + " appears to be a local auto login wallet.  An auto login wallet is required", e);
    }
}
