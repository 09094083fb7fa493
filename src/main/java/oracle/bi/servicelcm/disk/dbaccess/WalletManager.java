package oracle.bi.servicelcm.disk.dbaccess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Set;

import oracle.security.pki.OracleWallet;

import org.apache.commons.io.FileUtils;

/**
 * Holds no state; each call creates its own OracleWallet, so one instance can serve many callers.
 */
public final class WalletManager {

    /**
     * Wallet forms found in a directory; a directory may hold both, one or neither.
     */
    private enum WalletMode {
		PASSWORD,
        AUTO_LOGIN
    }

    /**
     * Checks if the specified directory exists and is a valid wallet.
     * 
     * @param walletDirectory
     *            the directory to inspect
     * @return true if the walletDirectory specified contains a valid wallet
     * @throws UnreadableWalletException if the wallet exists but is in some way unreadable
     */
    public boolean walletExists(final File walletDirectory) throws UnreadableWalletException {
        // A null directory fails with NullPointerException here, whereas getWalletProperties
        // throws IllegalArgumentException for null.
        Objects.requireNonNull(walletDirectory, "null walletDirectory");
        if (!walletDirectory.exists()) {
        	return false;
        }
        // A directory that exists but holds neither form counts as no wallet; a password-only
        // wallet still counts as existing.
        Set<WalletMode> walletModes = getWalletModes(walletDirectory);
        if (walletModes.isEmpty()) {
            return  false;
        }
        return true;
    }
    

    /**
     * Returns the properties of the specified autologin wallet.
     * 
     * @param sourceDirectory
     *            the directory of the wallet to inspect
     * @return the properties of the wallet passed in
     * @throws IllegalArgumentException
     *             if walletDir is not a valid wallet
     * @throws NoAutoLoginException
     *             if walletDir is not an autologin wallet
     * @throws UnreadableWalletException
     *             if the wallet cannot be opened or read
     * @throws LocalAutoLoginException
     *             if walletDir appears to be a local autologin wallet
     */
    public WalletProperties getWalletProperties(final File sourceDirectory)
            throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException {

        // guard - validate arguments
        if (sourceDirectory == null) {
            throw new IllegalArgumentException("Null sourceDirectory");
        }
        if (!sourceDirectory.exists()) {
            throw new IllegalArgumentException("Wallet sourceDirectory " +
                    sourceDirectory.getAbsolutePath() + " does not exist");
        }

        // guard - ensure we're dealing with an autologin wallet
        Set<WalletMode> walletModes = getWalletModes(sourceDirectory);
        if (walletModes.isEmpty()) {
            throw new IllegalArgumentException(
                    "Wallet dir " + sourceDirectory + " has no wallet files");
        }
        // A password-only wallet is rejected before any open attempt, so it gets its own error
        // rather than an open failure.
        if (!walletModes.contains(WalletMode.AUTO_LOGIN)) {
            throw new NoAutoLoginException(sourceDirectory);
        }

        // Wallet must be autologin, are we dealing with a local
        // autologin only wallet?
        OracleWallet wallet = new OracleWallet();

        int trustCount = 0;
        int keyCount = 0;

        // Will fail if local autologin only
        try {
			wallet.open(sourceDirectory.getAbsolutePath(), null);
		} catch (IOException e) {
			// A cipher error is taken to mean a local auto login wallet; any other I/O failure is
			// reported as unreadable.
			if(idAutoLoginFailure(e)){
                throw new LocalAutoLoginException(sourceDirectory, e);
			}
            throw new UnreadableWalletException(sourceDirectory, e);
		}
        
        // get the keystore
        try {
			KeyStore keyStore = wallet.getKeyStore();
            
            Enumeration<String> aliasEnumeration = keyStore.aliases();
            // count key and trusted certificate entries
            while (aliasEnumeration.hasMoreElements()) {
                String alias = aliasEnumeration.nextElement();
                // Key entries are checked first, so each alias is counted at most once; entries
                // that are neither kind are ignored. E.g. two private keys and three trusted
                // certificates give keyCount 2 and trustCount 3.
                if (keyStore.isKeyEntry(alias)) {
                    keyCount++;
                } else {
                    if (keyStore.isCertificateEntry(alias)) {
                        trustCount++;
                    }
                }
            }
		} catch (IOException | KeyStoreException e) {
            throw new UnreadableWalletException(sourceDirectory, e);
		}

        // Both counts can be zero when the keystore has no entries.
        return new WalletProperties(trustCount, keyCount);
    }
    
    /**
     * Matches the cipher exception class name anywhere in the message; a null message never
     * matches.
     */
    private static boolean idAutoLoginFailure(final IOException e) {
        // Relies on the exception message text, so this check is brittle
        return e.getMessage() != null && e.getMessage()
                .contains("oracle.security.crypto.core.CipherException");
    }

    /**
     * Verifies that the specified source directory is an autologin wallet, and
     * copies it to the specified destination.
     * 
     * @param sourceDirectory
     *            the source wallet directory to verify, and copy
     * @param destinationDirectory
     *            the target destination directory for the wallet
     * @return the properties of the wallet passed in
     * @throws NoAutoLoginException
     *             if sourceDirectory is not an auto-login wallet
     * @throws UnreadableWalletException
     *             if the sourceDirectory wallet cannot be read
     * @throws IllegalArgumentException
     *             if the sourceDirectory is not a valid wallet
     * @throws RuntimeException
     *             if an IOException occurs copying the wallet
     */
    public WalletProperties storeValidatedWallet(final File sourceDirectory, final File destinationDirectory)
            throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException {

        if (sourceDirectory == null) {
            throw new IllegalArgumentException("Null sourceDirectory");
        }
        if (destinationDirectory == null) {
            throw new IllegalArgumentException("Null destinationDirectory");
        }

        // Validation runs before any file is touched, so an invalid source leaves the destination
        // as it was.
        WalletProperties walletProperties = getWalletProperties(sourceDirectory);

        try {
            copyWallet(sourceDirectory, destinationDirectory);
            return walletProperties;
        } catch (IOException e) {
            // Copy failures surface as unchecked; by then the destination may already be deleted
            // or only partly written.
            throw new RuntimeException("Unable to copy wallet from "
                    + sourceDirectory.getAbsolutePath() + " to "
                    + destinationDirectory.getAbsolutePath(), e);
        }

    }

    /**
     * Copies the autologin wallet from the sourceDir 
     * to the destinationDir.
     * 
     * @param sourceDirectory
     *            the source directory containing the wallet to copy
     * @param destinationDirectory
     *            the destination directory to copy the wallet to
     * @throws IOException
     *             if there is an IOException copying the wallet
     */
    public void copyWallet(final File sourceDirectory, final File destinationDirectory) throws IOException {

        // Only cwallet.sso is copied; every other file in the source directory is left behind.
        final File srcFile = new File(sourceDirectory, "cwallet.sso");
        final File destFile = new File(destinationDirectory, "cwallet.sso");

        // Clear the destination location
        if (destinationDirectory.exists()) {
            // Removes the whole destination directory and everything in it, not just an old wallet
            // file.
            FileUtils.forceDelete(destinationDirectory);
        }

        FileUtils.forceMkdir(destinationDirectory);

        // Create the wallet with user only permissions.
        Set<PosixFilePermission> perms = EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE);
        // The file is created with owner read and write before any contents are copied in, so the
        // contents never sit in a file with wider permissions. Because the directory was just
        // recreated, the file cannot already exist. On a file system without POSIX attributes this
        // call throws.
        Files.createFile(destFile.toPath(), PosixFilePermissions.asFileAttribute(perms));
        // Written into that file, which keeps its permissions; a file copy would replace it with one
        // made with the source's permissions.
        Files.write(destFile.toPath(), Files.readAllBytes(srcFile.toPath()));
    }

    /**
     * Returns the wallet modes present in specified directory
     * 
     * @param location
     *            the directory to inspect
     * @return an enumset of walletmodes present in the directory specified
     * @throws UnreadableWalletException
     *             if the wallet exists but something happened trying to read it
     */
    private static Set<WalletMode> getWalletModes(final File location) throws UnreadableWalletException {

        // The first probe with isAutoLogin false checks for the password form and the second with
        // true checks for the auto login form. Either probe failing ends the check with
        // UnreadableWalletException.
        final Set<WalletMode> walletModes = EnumSet.noneOf(WalletMode.class);
        OracleWallet wallet = new OracleWallet();
        boolean isAutoLogin = false;
        try {
            if (wallet.exists(location.getAbsolutePath(), isAutoLogin)) {
                walletModes.add(WalletMode.PASSWORD);
            }
        } catch (IOException e) {
            throw new UnreadableWalletException(location, e);
        }

        isAutoLogin = true;
        try {
            if (wallet.exists(location.getAbsolutePath(), isAutoLogin)) {
                walletModes.add(WalletMode.AUTO_LOGIN);
            }
        } catch (IOException e) {
            throw new UnreadableWalletException(location, e);
        }
        return walletModes;
    }
}
