package oracle.bi.servicelcm_v2.db;

import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.ServiceLcmBackendKey;
import oracle.bi.servicelcm_v2.configuration.BiPlatformDiscovery;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccess;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccessFactory;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.DefaultAnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.DefaultServiceInstanceOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;
import oracle.bi.servicelcm_v2.persistence.defaults.DefaultsReader;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceAccessor;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceAccessorImpl;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceUpdatePlaceSwitch;

/** Implementation of {@link ServiceLcmApi} backed by a database. */
public class DatabaseServiceLcmApi implements ServiceLcmApiImplementation {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(DatabaseServiceLcmApi.class);

    /**
     * Credential map and key under which the backend encryption key is stored. Archived keys go in
     * the same map as BACKEND_KEY_KEY + "_" + n.
     */
    private static final String BACKEND_KEY_MAP = "oracle.bi.system";
    private static final String BACKEND_KEY_KEY = "servicelcm.backendkey";
    private final DataSource dataSource;
    private final DatabasePodPersistenceManager podPersistenceManager;
    private final DatabaseServiceInstancePersistenceManager serviceInstancePersistenceManager;
    private final DatabaseReferencePersistenceManager referencePersistenceManager;
    private final ServiceInstanceOperations serviceInstanceOperations;
    private final AnalyticApplicationOperations analyticApplicationOperations;
    private final DatabaseAttributePersistenceManager attributePersistenceManager;
    private final DatabasePropertyPersistenceManager propertyPersistenceManager;
    private final Path oracleHome;
    private final Path domainHome;
    private final boolean podAutoCreation;
    private final Defaults serviceLcmDefaults;

    /**
     * With nothing set, the data source is discovered, encryption follows whatever key is stored,
     * and schema migrations are refused.
     */
    public static class Builder extends ServiceLcmApi.Builder {
        private DataSource dataSource;
        /**
         * Left false, construction fails if the schema needs migrating instead of migrating it.
         */
        private boolean initializeDbIfRequired = false;
        private String username;
        private String password;

        private ServiceInstanceOperations serviceInstanceOperations;

        private AnalyticApplicationOperations analyticApplicationOperations;
        /**
         * A Boolean rather than a boolean, so that null means "follow whether a key is available".
         */
        private Boolean isEncryptionEnabled;
        private ServiceLcmBackendKey encryptionKey;

        public void setInitializeDbIfRequired(final boolean initializeDbIfRequired) {
            this.initializeDbIfRequired = initializeDbIfRequired;
        }

        public void setDataSource(final DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public void setUsername(final String username) {
            this.username = username;
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        /**
         * Enable/disable use of encryption for sensitive content in the system schema. If not set,
         * encryption is used whenever an encryption key is available.
         */
        public void setEncryptionEnabled(final Boolean enabled) {
            this.isEncryptionEnabled = enabled;
        }

        public void setAnalyticApplicationOperations(
                final AnalyticApplicationOperations analyticApplicationOperations) {
            this.analyticApplicationOperations = analyticApplicationOperations;
        }

        /**
         * Provide an encryption key manually. If a key is not supplied, and one has already been
         * stored, then the stored key will be read and used for encrypting/decrypting content.
         */
        public void setEncryptionKey(final ServiceLcmBackendKey encryptionKey) {
            this.encryptionKey = encryptionKey;
        }

        public void setServiceInstanceOperations(
                final ServiceInstanceOperations serviceInstanceOperations) {
            this.serviceInstanceOperations = serviceInstanceOperations;
        }

        @Override
        public ServiceLcmApi build() {
            return new DatabaseServiceLcmApi(this);
        }
    }

    /** RNG for encryption-related work */
    private final SecureRandom secureRandom = new SecureRandom();

    /** Should encryption be used for sensitive content in the system schema. */
    private final boolean isEncryptionEnabled;

    /** Key used for encrypting/decrypting attribute values in the system schema, or null. */
    private final ServiceLcmBackendKey encryptionKey;

    /**
     * Order matters here. Homes are validated, a data source is chosen, a key is selected (which
     * may write to the credential store), and migrations run, all before any persistence manager
     * is created.
     */
    private DatabaseServiceLcmApi(final Builder builder) {

        Validation.validateOracleHome(builder.getOracleHome());
        Validation.validateDomainHome(builder.getDomainHome());

        this.oracleHome = builder.getOracleHome();
        this.domainHome = builder.getDomainHome();
        this.podAutoCreation = builder.isAutoCreatePod();

        // Precedence is an explicit data source, then credentials (a username or a password alone
        // is enough), then discovery.
        if (builder.dataSource != null) {

            // Specific data source provided:
            dataSource = builder.dataSource;

        } else if ((builder.username != null) || (builder.password != null)) {

            // Credentials provided, intent is to use these with an ad-hoc data source (rather than
            // whatever we could discover):

            dataSource =
                    BiPlatformDiscovery.getBiPlatformDataSourceWhenStandalone(
                            domainHome, builder.username, builder.password);

        } else {

            // Try to discover an appropriate data source:
            dataSource = BiPlatformDiscovery.getBiPlatformDataSource(domainHome, oracleHome);
        }

        // Select an encryption key to use, and store it unless encryption is disabled:
        if (builder.isEncryptionEnabled == null) {
            // Didn't specify whether it's enabled or disabled, so do whatever we have found:
            encryptionKey = selectBackendKey(builder.encryptionKey);
            // With no explicit setting, encryption is on exactly when a key is supplied or already
            // stored.
            isEncryptionEnabled = (encryptionKey != null);
        } else if (builder.isEncryptionEnabled == true) {
            // Intent is to use encryption, so validate our settings
            isEncryptionEnabled = true;
            // A supplied key is stored before this check if none was stored yet, so a failure here
            // leaves the credential store unchanged only when no key was supplied.
            encryptionKey = selectBackendKey(builder.encryptionKey);
            if (encryptionKey == null) {
                throw new IllegalArgumentException(
                        "Encryption is enabled, but there is no encryption key");
            }
        } else {
            // Encryption is explicitly disabled
            isEncryptionEnabled = false;
            // Supplying a key while explicitly disabling encryption is rejected rather than
            // ignored.
            if (builder.encryptionKey != null) {
                throw new IllegalArgumentException(
                        "Encryption is disable, but there is a supplied encryption key");
            }
            // The stored key is still read, so encryptionKey can be non-null while
            // isEncryptionEnabled is false; nothing is written because null is passed.
            encryptionKey = selectBackendKey(null);
        }

        {
            // The schema is checked against whichever data source was chosen above.
            final var databasePreparation = new DatabasePreparation(dataSource);
            if (!databasePreparation.isSchemaUpdateRequired()) {

                // Nothing required

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "No schema migrations required");
                }

            } else if (!builder.initializeDbIfRequired) {

                // Migrations required, but not specified as an allowed option. This indicates that
                // this code is newer than the schema it is talking to:

                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(
                            Level.SEVERE,
                            "Database schema update required, but disallowed because InitializeDbIfRequired is false");
                    LOGGER.log(
                            Level.SEVERE,
                            "This indicates that the current ServiceLcm code is newer than the code used to intall or upgrade the system");
                }

                // Construction stops here, so no managers exist for a schema older than this code.
                throw new UnexpectedServiceLcmException(
                        "Database schema update required, but InitializeDbIfRequired flag is not set");

            } else {

                // Migrations required and allowed, so perform them:

                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO, "Performing pending schema migrations");
                }

                databasePreparation.performPendingSchemaMigrations();
            }
        }

        // These managers receive this before the fields below are assigned, so their constructors
        // must not call back into getters such as getServiceInstanceOperations.
        podPersistenceManager = new DatabasePodPersistenceManager(this);
        serviceInstancePersistenceManager = new DatabaseServiceInstancePersistenceManager(this);
        referencePersistenceManager = new DatabaseReferencePersistenceManager(this);
        attributePersistenceManager = new DatabaseAttributePersistenceManager(this);
        propertyPersistenceManager = new DatabasePropertyPersistenceManager(this);

        if (builder.serviceInstanceOperations != null) {
            serviceInstanceOperations = builder.serviceInstanceOperations;
        } else {

            {
                // Re-read and re-validated from the builder; these are the same values already
                // held in the fields.
                final Path oracleHome = builder.getOracleHome();
                Validation.validateOracleHome(oracleHome);

                final Path domainHome = builder.getDomainHome();
                Validation.validateDomainHome(domainHome);

                final RpdReferenceAccessor rpdReferenceAccessorImpl;

                // The RPD accessor is built only when the update place is SERVICE_LCM. Otherwise
                // null is passed to DefaultServiceInstanceOperations.
                if (RpdReferenceUpdatePlaceSwitch.getCurrentUpdatePlace()
                        != RpdReferenceUpdatePlaceSwitch.UpdatePlace.SERVICE_LCM) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "RPD updates in ServiceLcm are not enabled");
                    }
                    rpdReferenceAccessorImpl = null;
                } else {
                    final var rpdAccessorBuilder = new RpdReferenceAccessorImpl.Builder();
                    rpdAccessorBuilder.setOracleHome(oracleHome);
                    rpdAccessorBuilder.setDomainHome(domainHome);
                    final CredentialStoreAccess credentialStoreAccess =
                            BiPlatformDiscovery.getCredentialStoreAccess(domainHome, oracleHome);
                    rpdAccessorBuilder.setCredentialStoreAccess(credentialStoreAccess);
                    rpdReferenceAccessorImpl = rpdAccessorBuilder.build();
                }

                serviceInstanceOperations =
                        new DefaultServiceInstanceOperations(
                                oracleHome, domainHome, rpdReferenceAccessorImpl);
            }
        }

        if (builder.analyticApplicationOperations != null) {
            this.analyticApplicationOperations = builder.analyticApplicationOperations;
        } else {
            analyticApplicationOperations =
                    new DefaultAnalyticApplicationOperations(this.oracleHome, this.domainHome);
        }

        final DefaultsReader defaultReader;

        // Test defaults, when supplied, are handed to the reader alongside the homes.
        if (builder.getTestDefaults() == null) {
            defaultReader = new DefaultsReader(this.oracleHome, this.domainHome);
        } else {
            defaultReader =
                    new DefaultsReader(this.oracleHome, this.domainHome, builder.getTestDefaults());
        }

        this.serviceLcmDefaults = defaultReader.readDefaults();
    }

    /**
     * Determine an encryption key to use for encrypting/decrypting attribute values. The cases
     * are:
     *
     * <ul>
     *   <li>No stored key exists. The supplied key, if any, is stored in the credential map and
     *       used.
     *   <li>A stored key exists in the credential map, but no new key is supplied. The existing
     *       key continues to be used.
     *   <li>A stored key exists and a new key is supplied. In this case, the stored key must be
     *       exactly identical to the supplied key. This is intended to capture errors where
     *       unintended/misconfigured users may try to provide a key.
     * </ul>
     *
     * @param suppliedEncryptionKey The encryption key as supplied to the API. This may not always
     *     be present.
     * @return The encryption key to be used.
     */
    private ServiceLcmBackendKey selectBackendKey(
            final ServiceLcmBackendKey suppliedEncryptionKey) {
        final ServiceLcmBackendKey storedEncryptionKey = getStoredBackendKey();
        if (storedEncryptionKey == null) {
            // Nothing stored, so store whatever was supplied:
            if (suppliedEncryptionKey != null) {
                // The key is stored as its toString form, and getStoredBackendKey parses it back
                // with fromString, so the two must round-trip for the equality check below to
                // hold.
                CredentialStoreAccessFactory.createCredentialStoreAccessImpl(domainHome, oracleHome)
                        .setGenericCredential(
                                BACKEND_KEY_MAP, BACKEND_KEY_KEY, suppliedEncryptionKey.toString());
            }
            return suppliedEncryptionKey;
        } else if (suppliedEncryptionKey == null) {
            // Use existing value
            return storedEncryptionKey;
        } else if (!storedEncryptionKey.equals(suppliedEncryptionKey)) {
            // Something has been stored, and we were just given something _different_, so bail:
            throw new IllegalArgumentException(
                    "Supplied encryption key does not match stored encryption key");
        } else {
            // Key already present and supplied key was no different, just resume with that:
            return storedEncryptionKey;
        }
    }

    /**
     * Retrieve the encryption key from the credential store.
     *
     * @return The stored key, or null if no key was in fact stored.
     */
    private ServiceLcmBackendKey getStoredBackendKey() {
        // A fresh credential store access is created on every call; nothing is cached.
        final String keyString =
                (String)
                        CredentialStoreAccessFactory.createCredentialStoreAccessImpl(
                                        domainHome, oracleHome)
                                .getGenericCredential(BACKEND_KEY_MAP, BACKEND_KEY_KEY);
        if (keyString == null) {
            return null;
        }

        return ServiceLcmBackendKey.fromString(keyString);
    }

    /**
     * Disable encryption in the system schema. This first archives the encryption key that was
     * used for previous operations and then removes the current encryption key. Content already
     * stored using the old key MUST BE MANUALLY RE-CREATED!
     */
    public void removeEncryptionKey() {
        // Only the credential store changes. This instance keeps its in-memory key and
        // isEncryptionEnabled flag until it is rebuilt.
        CredentialStoreAccess credentialStoreAccess =
                CredentialStoreAccessFactory.createCredentialStoreAccessImpl(domainHome, oracleHome);
        // Look for the first unused archive name.
        int i = 0;
        // Probes servicelcm.backendkey_0, _1, ... and stops at the first unused index. For
        // example, if _0 and _1 exist, the key is archived under _2. Later indices past a gap are
        // never examined.
        while (true) {
            String archiveKeyName = BACKEND_KEY_KEY + "_" + i;
            String key =
                    (String)
                            credentialStoreAccess.getGenericCredential(
                                    BACKEND_KEY_MAP, archiveKeyName);
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(
                        Level.INFO,
                        "Old key " + archiveKeyName + " present: " + (key != null));
            }
            if (null == key) {
                String keyString =
                        (String)
                                credentialStoreAccess.getGenericCredential(
                                        BACKEND_KEY_MAP, BACKEND_KEY_KEY);
                // With no current key, nothing is archived and the loop ends.
                if (keyString == null) {
                    if (LOGGER.isLoggable(Level.WARNING)) {
                        LOGGER.log(Level.WARNING, "No key to remove. Encryption is already disabled?");
                    }
                    break;
                }
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO, "Archiving encryption key under: " + archiveKeyName);
                }
                // The key is archived before it is removed, so it is never absent from both
                // entries.
                credentialStoreAccess.setGenericCredential(
                        BACKEND_KEY_MAP, archiveKeyName, keyString);
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(
                            Level.WARNING,
                            "Removing encryption key.  It has been archived under: "
                                    + BACKEND_KEY_MAP
                                    + "/"
                                    + archiveKeyName);
                }

                credentialStoreAccess.removeGenericCredential(BACKEND_KEY_MAP, BACKEND_KEY_KEY);
                break;
            } else {
                i++;
            }
        }
    }

    @Override
    public PodPersistenceManager getPodPersistenceManager() {
        return podPersistenceManager;
    }

    @Override
    public ServiceInstancePersistenceManager getServiceInstancePersistenceManager() {
        return serviceInstancePersistenceManager;
    }

    @Override
    public DatabaseReferencePersistenceManager getReferencePersistenceManager() {
        return referencePersistenceManager;
    }

    public DatabaseAttributePersistenceManager getAttributePersistenceManager() {
        return attributePersistenceManager;
    }

    @Override
    public DatabasePropertyPersistenceManager getPropertyPersistenceManager() {
        return propertyPersistenceManager;
    }

    @Override
    public ServiceInstanceOperations getServiceInstanceOperations() {
        return serviceInstanceOperations;
    }

    @Override
    public AnalyticApplicationOperations getAnalyticApplicationOperations() {
        return analyticApplicationOperations;
    }

    DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public Path getOracleHome() {
        return oracleHome;
    }

    @Override
    public Path getDomainHome() {
        return domainHome;
    }

    @Override
    public boolean isAutoCreatePod() {
        return podAutoCreation;
    }

    @Override
    public Defaults getDefaults() {
        return serviceLcmDefaults;
    }

    /** Whether encryption is enabled for sensitive content in the system schema. */
    public boolean isEncryptionEnabled() {
        return this.isEncryptionEnabled;
    }

    EncryptionHelper getEncryptionHelper() {
        // A new helper is created on each call, sharing one SecureRandom. The second key argument
        // is null whenever encryption is disabled, even if a stored key was found.
        return new EncryptionHelper(
                secureRandom,
                encryptionKey,
                isEncryptionEnabled ? this.encryptionKey : null);
    }

    /**
     * Deprecated misspelled name, kept as a pure delegate to getAnalyticApplicationOperations.
     */
    @Override
    @Deprecated
    public AnalyticApplicationOperations getAnalyticApplicationOpereations() {
        return getAnalyticApplicationOperations();
    }
}
