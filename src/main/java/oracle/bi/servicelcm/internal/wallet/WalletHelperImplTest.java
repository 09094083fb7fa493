/*
 * Manual run of WalletHelperImpl against a real Oracle home: it creates a wallet, stores one
 * entry, reads it back, reads a name that was never added, and lists the keys. The first argument
 * is the Oracle home; the second, if given, is the wallet directory.
 */
package oracle.bi.servicelcm.internal.wallet;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class WalletHelperImplTest {
    public static void main(String[] args) {
        File oracleHome = new File(args[0]);
        File walletDir;
        if (args.length > 1) {
            walletDir = new File(args[1]);
        }
        else {
            // Without a second argument, a fresh directory under the temporary directory is named
            // with the current time in milliseconds.
            walletDir = new File(FileUtils.getTempDirectory(), "wallet" + System.currentTimeMillis());
        }
        System.out.println("Wallet dir: " + walletDir);
        final WalletHelperImpl walletHelper = new WalletHelperImpl(oracleHome);
        final String password = "welcome1";
        System.out.println("Creating wallet");
        walletHelper.createWallet(walletDir, password);
        System.out.println("Adding value to wallet");
        walletHelper.addKeyValueEntryToWalletFile(walletDir, password, "test", "foo");
        System.out.print("Retrieving value from wallet: ");
        System.out.println(walletHelper.getKeyValueEntryFromWalletFile(walletDir, password, "test"));
        System.out.print("Retrieving not-existent value from wallet: ");
        // Expected to print null, through the not-found handling in
        // getKeyValueEntryFromWalletFile.
        System.out.println(walletHelper.getKeyValueEntryFromWalletFile(walletDir, password, "blah"));
        System.out.print("Listing keys: ");
        System.out.println(walletHelper.listAllKeysInWalletFile(walletDir, password));
    }
}
