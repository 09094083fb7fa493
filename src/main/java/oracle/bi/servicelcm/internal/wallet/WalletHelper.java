package oracle.bi.servicelcm.internal.wallet;

import java.io.File;
import java.util.Set;

/**
 * Wallet operations addressed by the directory holding the wallet, never by the ewallet.p12 file
 * itself; each call needs the wallet password.
 */
public interface WalletHelper {

    /**
     * Name of the wallet file inside a wallet directory; as an interface field it is implicitly
     * public, static and final.
     */
    final String WALLET_NAME = "ewallet.p12";

    /**
     *
     * Creates a wallet.
     *
     * <code>orapki wallet create -wallet <walletLocation></code>
     *
     * @param walletLocation
     *             Location for the wallet to create the wallet at. Must be a directory.
     * @param walletPassword
     *             Password used for the wallet file.
     */

    public void createWallet(File walletLocation, String walletPassword);

    /**
     *
     * Adds a key and value to the wallet file.
     *
     * <code>-wrl walletLocation -createEntry /key value</code>
     *
     * @param walletLocation
     *             Location for the wallet to add the key at. Must be a directory.
     * @param walletPassword
     *             Password used for the wallet file.
     * @param key
     *             Key of the pair to add.
     * @param value
     *             Value of the pair.
     */

    public void addKeyValueEntryToWalletFile(File walletLocation, String walletPassword, String key, String value);

    /**
     *
     * Returns the value for a key issued. Returns null if does not match existing entries.
     *
     * <code>-wrl walletLocation -viewEntry /key</code>
     *
     * @param walletLocation
     *             Location for the wallet to get the key from. Must be a directory.
     * @param walletPassword
     *             Password used for the wallet file.
     * @param key
     *             Key of the pair to retrieve.
     */
    public String getKeyValueEntryFromWalletFile(File walletLocation, String walletPassword, String key);

    /**
     *
     * Returns the entries from the wallet file.
     *
     * <code>-wrl walletLocation -list</code>
     *
     * @param walletLocation
     *             Location for the wallet to get the entries. Must be a directory.
     * @param walletPassword
     *             Password used for the wallet file.
     *
     */

    public Set<String> listAllKeysInWalletFile(File walletLocation, String walletPassword);
}
