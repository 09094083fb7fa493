package oracle.bi.servicelcm.internal.wallet;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import oracle.bi.servicelcm.disk.bisardata.CredentialStringEncoding;
import oracle.bi.servicelcm.internal.credentialstore.InMemoryCredentialStore;
import oracle.bi.servicelcm.internal.credentialstore.MutableInMemoryCredentialStore;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialInvalidException;

import org.apache.commons.io.FileUtils;

/**
 * Functions for serializing/deserializing the in-memory Credential
 * Store to/from a PKCS 12 wallet file in text mode.
 *
 *
 */
public class CredentialStoreWalletSerialization {
    /**
     * All wallet work goes through this helper, which addresses a wallet by the directory holding
     * the file rather than by the file itself.
     */
    private final WalletHelper walletHelper;
    private static final String WALLET_FILE_NAME = "ewallet.p12";
    private static final Charset CHARSET = Charset.forName("UTF8");

    /**
     * @param walletHelper helper performing the wallet operations
     */
    public CredentialStoreWalletSerialization(WalletHelper walletHelper) {
        this.walletHelper = walletHelper;
    }

    /**
     * Serialize the provided credential store to a wallet file in text mode
     *
     * @param credentialStore the in-memory credential store to start with
     * @param walletFile the wallet file to create with contents formatted in text
     * @param overwriteExisting whether to overwrite existing wallet
     * @param walletPassword the password to use for the wallet
     */
    public void serializeCredentialStoreToWallet(InMemoryCredentialStore credentialStore, File walletFile,
                                                 boolean overwriteExisting, String walletPassword) {
        // The name is checked first, so a wrongly named file fails before any directory is created
        // or any file is deleted.
        File walletDirectory = getWalletDirectory(walletFile);
        try {
            if (!walletDirectory.exists())
                FileUtils.forceMkdir(walletDirectory);
            else {
                // When the wallet exists and overwriteExisting is false, it is kept and the
                // entries below are added to it.
                if (walletFile.exists()) {
                    if (overwriteExisting) {
                        FileUtils.forceDelete(walletFile);
                    }
                }
            }
        } catch (IOException exc) {
            throw new UncheckedIOException(exc);
        }

        try {
            // A wallet is created only when none exists, either because the directory is new or
            // because the old file was just deleted.
            if (!walletFile.exists())
                walletHelper.createWallet(walletDirectory, walletPassword);
        } catch (Exception exc) {
            throw new RuntimeException("Unable to create wallet file: " + walletFile, exc);
        }

        for (String mapName : credentialStore.getMapNames()) {
            for (String keyName : credentialStore.getKeyNames(mapName)) {
                Credential c;
                try {
                    c = credentialStore.getCredential(mapName, keyName);
                } catch (JpsException exc) {
                    throw new RuntimeException(exc);
                }
                // The encoded string carries the map and key names with the credential, since the
                // hashed wallet key cannot be turned back into them.
                String encodedCredential = CredentialStringEncoding.encodeCredentialAsString(mapName, keyName, c);
                String walletKey = getWalletKey(mapName, keyName);
                try {
                    walletHelper.addKeyValueEntryToWalletFile(walletDirectory, walletPassword, walletKey, encodedCredential);
                } catch (Exception exc) {
                    throw new RuntimeException("Unable to add credential to wallet file: " + walletFile, exc);
                }
            }
        }
    }

    /**
     * Deserialize an ewallet.p12 file (in text mode) into a
     * in-memory credential store
     * @param sourceWalletFile the wallet file
     * @param targetWalletCredentialStore credential store to write credentials to
     * @param walletPassword the password to use for the wallet
     */
    public void deserializeWalletToCredentialStore(File sourceWalletFile, MutableInMemoryCredentialStore targetWalletCredentialStore, String walletPassword) {
        File sourceWalletDirectory = getWalletDirectory(sourceWalletFile);
        Set<String> walletFileKeys;
        try {
            walletFileKeys = walletHelper.listAllKeysInWalletFile(sourceWalletDirectory, walletPassword);
        } catch (Exception exc) {
            throw new RuntimeException("Couldn't get keys from wallet file", exc);
        }
        // Wallet keys are one-way hashes and are only used to fetch values; map and key names come
        // from each decoded value.
        for (String key : walletFileKeys) {
            String encodedCredential;
            try {
                encodedCredential = walletHelper.getKeyValueEntryFromWalletFile(sourceWalletDirectory, walletPassword, key);
            } catch (Exception exc) {
                throw new RuntimeException("Couldn't get value from wallet file: " + sourceWalletFile, exc);
            }
            CredentialStringEncoding.CredentialData decodedCredential;
            try {
                decodedCredential = CredentialStringEncoding.parseCredential(encodedCredential);
            } catch (CredentialInvalidException exc) {
                throw new RuntimeException("Invalid credential", exc);
            }
            targetWalletCredentialStore.setCredential(decodedCredential.getMapName(), decodedCredential.getKeyName(), decodedCredential.getCredential());
        }
    }

    /**
     * Get the wallet directory for a given fixed wallet file path
     * @param walletFile wallet file location
     * @return directory where wallet is stored
     */
    private File getWalletDirectory(File walletFile) {
        // The name must be exactly "ewallet.p12" because the helper only receives the parent
        // directory.
        if (! walletFile.getName().equals(WALLET_FILE_NAME))
            throw new IllegalArgumentException("Wallet file must be called " + WALLET_FILE_NAME + " but is called: " + walletFile.getName());
        return walletFile.getParentFile();
    }

    /**
     * Calculate a key for a credential store entry to write to a wallet file
     * @param mapName the map of the credential entry
     * @param keyName the key of the credential entry
     * @return key for the wallet
     */
    private String getWalletKey(String mapName, String keyName) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException exc) {
            throw new RuntimeException(exc);
        }
        // The zero byte separates the two names, so map "ab" with key "c" and map "a" with key
        // "bc" hash differently.
        messageDigest.update(mapName.getBytes(CHARSET));
        messageDigest.update((byte) 0);
        messageDigest.update(keyName.getBytes(CHARSET));
        // The digest is read as a signed number, so the key starts with "-" whenever the first
        // digest byte is 0x80 or above. Leading zero digits are dropped, so its length varies.
        return new BigInteger(messageDigest.digest()).toString(36);
    }
}
