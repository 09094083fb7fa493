/*
 * Copies wallet files between a directory on disk and a service instance's config properties.
 * fromWalletDirectory reads each entry that listFiles returns into a map from name to bytes and
 * asks WalletManager for the directory's WalletProperties. storeAsBinaryProperty then saves the
 * map as one count property plus one binary property per file, all tagged with the common
 * attribute "oci.wallet", and commits. exportToDirectory queries by that attribute and writes each
 * file property back out. hasWallet looks only at the count property, and deleteWallet removes
 * every tagged property whose key starts with "oci.wallet".
 */
package oracle.bi.servicelcm_v2.domain.serviceinstance;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bi.servicelcm.disk.dbaccess.LocalAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.NoAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.UnreadableWalletException;
import oracle.bi.servicelcm.disk.dbaccess.WalletManager;
import oracle.bi.servicelcm.disk.dbaccess.WalletProperties;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyAttributeQuery;

public class Wallet {

    private final WalletProperties walletProperties;
    /**
     * Keyed by bare file name with no path, holding the whole file content; each key becomes the
     * suffix of a property key in storeAsBinaryProperty.
     */
    private Map<String, byte[]> walletFiles;

    private static final String OCI_WALLET_ATTR = "oci.wallet";
    private static final String OCI_WALLET_KEY = "oci.wallet";
    /**
     * A file named "x" is stored under "oci.wallet.file.x", and exportToDirectory strips this
     * prefix again to get back the name "x".
     */
    private static final String OCI_WALLET_FILE_KEY = "oci.wallet.file.";
    /**
     * Its presence alone is what hasWallet tests, so it must be written whenever file properties
     * are.
     */
    private static final String OCI_WALLET_COUNT_KEY = "oci.wallet.count";

    private Wallet(Map<String, byte[]> walletFiles, WalletProperties walletProperties) {
        this.walletFiles = walletFiles;
        this.walletProperties = walletProperties;
    }

    private static Map<String, byte[]> readWalletFiles(File walletDirectory) throws IOException {
        HashMap<String, byte[]> walletFiles = new HashMap<>();
        // Reads only the top level of the directory and does not descend into subdirectories.
        for (File file : walletDirectory.listFiles()) {
            walletFiles.put(file.getName(), Files.readAllBytes(file.toPath()));
        }

        return walletFiles;
    }

    private static void writeWalletFile(File walletDirectory, String name, byte[] content) throws IOException {
        // Creates the directory and any missing parents, and does nothing if they already exist,
        // so export can target a path that does not exist yet.
        Files.createDirectories(walletDirectory.toPath());
        Files.write(new File(walletDirectory, name).toPath(), content);
    }

    public static Wallet fromWalletDirectory(File walletDirectory) {
        try {
            Map<String, byte[]> walletFiles = readWalletFiles(walletDirectory);
            // Any checked failure from reading the files or the properties comes out as the
            // unchecked UnexpectedServiceLcmException, so callers see no checked exception.
            WalletProperties walletProperties = new WalletManager().getWalletProperties(walletDirectory);
            return new Wallet(walletFiles, walletProperties);
        } catch (IOException | NoAutoLoginException | UnreadableWalletException | LocalAutoLoginException e) {
            throw new UnexpectedServiceLcmException(e);
        }
    }

    public static void exportToDirectory(File walletDirectory, ServiceInstance v2ServiceInstance) {
        try {
            // The query by attribute also returns the count property, which is why the loop below
            // filters on the file-key prefix.
            List<ConfigProperty> walletProperties = v2ServiceInstance.getConfigPropertyQuery()
                    .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(false, OCI_WALLET_ATTR)).query();
            for (ConfigProperty prop : walletProperties) {
                // Skips the count property so that only file properties are written to disk.
                if (prop.getKey().startsWith(OCI_WALLET_FILE_KEY)) {
                    String filename = prop.getKey().substring(OCI_WALLET_FILE_KEY.length());
                    writeWalletFile(walletDirectory, filename, prop.getBinaryValue());
                }
            }
        } catch (IOException e) {
            throw new UnexpectedServiceLcmException(e);
        }
    }

    public static boolean hasWallet(ServiceInstance v2ServiceInstance) {
        // Any count, even "0" from an empty directory, counts as having a wallet.
        return v2ServiceInstance.getConfigProperty(OCI_WALLET_COUNT_KEY) != null;
    }

    public static void deleteWallet(ServiceInstance v2ServiceInstance) {
        List<ConfigProperty> walletProperties = v2ServiceInstance.getConfigPropertyQuery()
                .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(false, OCI_WALLET_ATTR)).query();
        for (ConfigProperty prop : walletProperties) {
            // The "oci.wallet" prefix matches both the count key and every file key, so a single
            // pass removes the whole wallet.
            if (prop.getKey().startsWith(OCI_WALLET_KEY)) {
                v2ServiceInstance.deleteConfigProperty(prop.getKey());
            }
        }
        // All deletions are committed together, after the loop ends.
        v2ServiceInstance.commit();
    }

    public void storeAsBinaryProperty(ServiceInstance v2ServiceInstance) {

        ConfigProperty.Builder builder = v2ServiceInstance.createConfigPropertyBuilder();
        // The attribute is set once, and the builder is reused for every property built below.
        builder.getAttributesBuilder().addCommonAttributes(OCI_WALLET_ATTR);

        // Set the wallet file count
        builder.setKey(OCI_WALLET_COUNT_KEY);
        // Stored as text; a directory with three files gives "3".
        builder.setValue("" + walletFiles.size());
        v2ServiceInstance.addNewConfigProperty(builder.build());

        // Set the wallet files
        builder.clearValue();
        // From here on, each pass changes only the key and the value, so every file property keeps
        // the attribute and the binary payload type.
        builder.setPayloadType(ConfigProperty.PayloadType.BINARY);
        for (Map.Entry<String, byte[]> entry : walletFiles.entrySet()) {
            builder.setKey(OCI_WALLET_FILE_KEY + entry.getKey());
            builder.setValue(entry.getValue());
            v2ServiceInstance.addNewConfigProperty(builder.build());
        }

        // One commit covers the count and all file properties.
        v2ServiceInstance.commit();
    }

    public WalletProperties getWalletProperties() {
        return walletProperties;
    }
}
