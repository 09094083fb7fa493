/*
 * Exercises WalletManager on folders built by the test. One holds an auto-login wallet made as a
 * PKCS12 key store, one is empty, one holds only ewallet.p12 and one holds an unreadable
 * cwallet.sso. walletExists is true for either wallet file, while reading properties and storing
 * need a readable cwallet.sso. The stored copy goes to the client wallet folder that DbConfigDirs
 * gives for one service instance of the copied domain.
 */
package oracle.bi.servicelcm.disk.dbaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm.coreplugins.DbConfigDirs;

/**
 * A database client wallet folder is recognised, its entries counted, and it is stored for a
 * service instance under the singleton data directory.
 */
class WalletManagerTest
{
    @TempDir
    Path temp;

    private final WalletManager walletManager = new WalletManager();

    @Test
    void autoLoginWalletIsReadAndStoredForTheServiceInstance() throws Exception
    {
        final File source = temp.resolve("wallet").toFile();
        // Checked before the wallet is written, so the true below is due to the new cwallet.sso.
        assertFalse(walletManager.walletExists(source));
        writeAutoLoginWallet(source);
        assertTrue(walletManager.walletExists(source));

        final SampleHomes.Homes homes = SampleHomes.copyTo(temp.resolve("homes"));
        final File destination = new DbConfigDirs(homes.domainHome().toFile(), "si1").getClientWalletDir();
        final WalletProperties properties = walletManager.storeValidatedWallet(source, destination);

        // One secret-key entry and one trusted certificate were written, so each count is 1.
        assertEquals(1, properties.getKeyCount());
        assertEquals(1, properties.getTrustCount());
        // Pins where DbConfigDirs puts the client wallet folder inside the domain copy.
        assertEquals(homes.domainHome().resolve("bidata/components/core/serviceinstances/si1/oracledb/wallets/client"),
                destination.toPath());
        assertTrue(walletManager.walletExists(destination));
        // Readable by the owner only.
        assertEquals(PosixFilePermissions.fromString("rw-------"),
                Files.getPosixFilePermissions(destination.toPath().resolve("cwallet.sso")));
        // Reading the stored copy again shows that the copy is itself a readable wallet.
        assertEquals(1, walletManager.getWalletProperties(destination).getKeyCount());
    }

    @Test
    void folderWithoutAutoLoginWalletIsRefused() throws Exception
    {
        final File empty = Files.createDirectory(temp.resolve("empty")).toFile();
        assertFalse(walletManager.walletExists(empty));
        // An empty folder has neither wallet file, and reading its properties is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> walletManager.getWalletProperties(empty));

        // Only the password form, ewallet.p12.
        final File passwordOnly = Files.createDirectory(temp.resolve("password")).toFile();
        Files.write(passwordOnly.toPath().resolve("ewallet.p12"), new byte[] {1});
        assertTrue(walletManager.walletExists(passwordOnly));
        assertThrows(NoAutoLoginException.class,
                () -> walletManager.storeValidatedWallet(passwordOnly, temp.resolve("dest").toFile()));
        // NoAutoLoginException is raised before the destination is created, so no folder is left
        // behind.
        assertFalse(temp.resolve("dest").toFile().exists());

        // An auto-login file that is no key store.
        final File broken = Files.createDirectory(temp.resolve("broken")).toFile();
        Files.write(broken.toPath().resolve("cwallet.sso"), new byte[] {1, 2, 3});
        // Three bytes cannot be loaded as a key store, so getWalletProperties reports
        // UnreadableWalletException.
        assertThrows(UnreadableWalletException.class, () -> walletManager.getWalletProperties(broken));
    }

    /**
     * cwallet.sso as a PKCS12 key store with one key entry and one trusted certificate (taken from
     * the JDK's cacerts), readable without a password.
     */
    private static void writeAutoLoginWallet(File dir) throws Exception
    {
        // Certificates are then kept unencrypted, so a password-less load still lists them.
        Security.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
        // cacerts is loaded with a null password, which skips the integrity check; only its public
        // certificates are needed.
        final KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(
                Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile()))
        {
            cacerts.load(in, null);
        }
        // The first alias in cacerts supplies the trusted certificate.
        final Certificate trusted = cacerts.getCertificate(cacerts.aliases().nextElement());

        final KeyStore wallet = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty key store so entries can be set.
        wallet.load(null, null);
        final char[] password = "welcome1".toCharArray();
        wallet.setEntry("client", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection(password));
        wallet.setCertificateEntry("ca", trusted);
        Files.createDirectories(dir.toPath());
        try (OutputStream out = new FileOutputStream(new File(dir, "cwallet.sso")))
        {
            // The store is protected with the password, but with certificate protection turned off
            // a load without a password can still list the certificate.
            wallet.store(out, password);
        }
    }
}
