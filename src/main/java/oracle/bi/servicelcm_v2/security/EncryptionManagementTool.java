/*
 * Re-saves every stored reference and config property of a database-backed store, with encryption
 * switched on or off. Each public operation builds a fresh DatabaseServiceLcmApi from
 * getApiBuilder, which uses the stored homes, the optional data source and an empty in-memory
 * service instance map. It then sets the encryption flags and passes the API to doBackendRewrite.
 * setDataSource must be called before enableEncryption or disableEncryption for the data source to
 * be used.
 */
package oracle.bi.servicelcm_v2.security;

import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.ServiceLcmBackendKey;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.db.PublicEncryptionParameters;
import oracle.bi.servicelcm_v2.inmemory.InMemoryServiceInstanceOperations;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;

public class EncryptionManagementTool
{
    private static final Logger LOGGER = ServiceLcmLogger.getLogger(EncryptionManagementTool.class);

    private final Path oracleHome;
    private final Path domainHome;

    /**
     * Null until setDataSource is called. It is read on each getApiBuilder call, so a later change
     * affects only later operations.
     */
    private DataSource dataSource;

    public EncryptionManagementTool(Path oracleHome, Path domainHome)
    {
        this.oracleHome = oracleHome;
        this.domainHome = domainHome;
    }

    public void enableEncryption()
    {
        LOGGER.info("No key was specificied: one will be generated");
        // The key size comes from the default algorithm's key length, so the generated key always
        // matches that algorithm.
        int keyLength = PublicEncryptionParameters.EncryptionAlgorithm.DEFAULT.getKeyLength();
        byte[] keyBytes = new byte[keyLength];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keyBytes);
        // Delegates so that a generated key and a caller-supplied key go through the same rewrite
        // path.
        enableEncryption(ServiceLcmBackendKey.fromKeyMaterial(keyBytes));
    }

    public void enableEncryption(ServiceLcmBackendKey encryptionKey)
    {
        LOGGER.info("Key is: " + encryptionKey);
        LOGGER.info("Enabling encryption");
        DatabaseServiceLcmApi.Builder apiBuilder = getApiBuilder();
        apiBuilder.setEncryptionEnabled(true);
        apiBuilder.setEncryptionKey(encryptionKey);
        // The cast is needed because build returns a supertype, and the rewrite needs the
        // database-specific persistence managers.
        DatabaseServiceLcmApi api = (DatabaseServiceLcmApi) apiBuilder.build();

        doBackendRewrite(api);
    }

    public void disableEncryption()
    {
        DatabaseServiceLcmApi.Builder apiBuilder = getApiBuilder();
        apiBuilder.setEncryptionEnabled(false);
        DatabaseServiceLcmApi api = (DatabaseServiceLcmApi) apiBuilder.build();

        doBackendRewrite(api);

        // Runs only after the rewrite has re-saved everything with encryption disabled, so the key
        // is still stored while that rewrite runs.
        api.removeEncryptionKey();
    }

    private DatabaseServiceLcmApi.Builder getApiBuilder()
    {
        DatabaseServiceLcmApi.Builder apiBuilder = new DatabaseServiceLcmApi.Builder();
        apiBuilder.setOracleHome(oracleHome);
        apiBuilder.setDomainHome(domainHome);
        // Without a data source, the builder is left to its own default connection handling.
        if (dataSource != null)
        {
            apiBuilder.setDataSource(dataSource);
        }
        // Each build gets its own new empty map, so no service instances are shared between
        // operations.
        apiBuilder.setServiceInstanceOperations(new InMemoryServiceInstanceOperations(new HashMap<>()));
        return apiBuilder;
    }

    /**
     * Per-reference and per-property failures come back as maps rather than being thrown. Each one
     * is logged at WARNING and processing continues.
     */
    private void doBackendRewrite(DatabaseServiceLcmApi api)
    {
        // An empty map means every reference was rewritten. Otherwise each entry pairs a reference
        // id with its failure.
        Map<ReferenceId, RuntimeException> referenceErrorsById = api.getReferencePersistenceManager().rewriteAll();
        if (referenceErrorsById.isEmpty())
        {
            LOGGER.info("Rewrote references");
        }
        else
        {
            for(Map.Entry<ReferenceId, RuntimeException> entry : referenceErrorsById.entrySet())
            {
                LOGGER.log(Level.WARNING, "Failed to rewrite reference: id=" + entry.getKey(), entry.getValue());
            }
        }
        // Config properties are encrypted like references, so they are rewritten too.
        for (Map.Entry<ConfigPropertyId, RuntimeException> entry : api.getPropertyPersistenceManager().rewriteAll().entrySet())
        {
            // Property failures are logged one by one. No success message is written when this map
            // is empty.
            LOGGER.log(Level.WARNING, "Failed to rewrite config property: id=" + entry.getKey(), entry.getValue());
        }
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
}
