/*
 * Stand-in for the platform's wallet API (oracle.security.pki.OracleWallet), written from its caller
 * disk/dbaccess/WalletManager. A wallet is a folder that holds ewallet.p12 (a PKCS12 key store
 * protected by the wallet password) and/or cwallet.sso (the auto-login form, here a PKCS12 key store
 * that is opened without a password).
 */
package oracle.security.pki;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class OracleWallet {
    /** File of the password-protected form of a wallet. */
    static final String PASSWORD_WALLET_FILE = "ewallet.p12";
    /** File of the auto-login form of a wallet. */
    static final String AUTO_LOGIN_WALLET_FILE = "cwallet.sso";

    private KeyStore keyStore;

    /**
     * Tells whether the folder holds the auto-login form (autoLogin true) or the password form
     * (false) of a wallet.
     *
     * @throws IOException if the path is not a folder, or the wallet file is there but cannot be read
     */
    public boolean exists(String dir, boolean autoLogin) throws IOException {
        Path folder = Paths.get(dir);
        if (Files.exists(folder) && !Files.isDirectory(folder)) {
            throw new IOException("Not a wallet folder: " + folder);
        }
        Path file = folder.resolve(autoLogin ? AUTO_LOGIN_WALLET_FILE : PASSWORD_WALLET_FILE);
        if (!Files.exists(file)) {
            return false;
        }
        if (!Files.isRegularFile(file) || !Files.isReadable(file)) {
            throw new IOException("Wallet file cannot be read: " + file);
        }
        return true;
    }

    /**
     * Opens the wallet in the folder: with a password its ewallet.p12, with null its cwallet.sso.
     *
     * @throws IOException if the file is missing, is no PKCS12 key store, or the password is wrong
     */
    public void open(String dir, char[] pwd) throws IOException {
        Path file = Paths.get(dir, pwd == null ? AUTO_LOGIN_WALLET_FILE : PASSWORD_WALLET_FILE);
        try (InputStream in = Files.newInputStream(file)) {
            KeyStore loaded = KeyStore.getInstance("PKCS12");
            loaded.load(in, pwd);
            keyStore = loaded;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot read wallet " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the key store of the wallet opened last
     * @throws IOException if no wallet has been opened
     */
    public KeyStore getKeyStore() throws IOException {
        if (keyStore == null) {
            throw new IOException("No wallet has been opened");
        }
        return keyStore;
    }
}
