package oracle.bi.servicelcm_v2;

import java.nio.file.Path;

import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.configuration.BiPlatformDiscovery;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.inmemory.InMemoryData;
import oracle.bi.servicelcm_v2.inmemory.InMemoryServiceLcmApiImpl;
import oracle.bi.servicelcm_v2.internal.profiling.TaskTimer;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyServiceLcmApi;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;

/**
 * The default ServiceLcmApi implementation
 *
 * The default builder for this class examines the environment it is running in to try to discover the Oracle Home, Domain Home, and DataSource. The support beliefs are that this class is called inside WebLogic if no, or partial, configuration information has been supplied.
 *
 * Two static methods are provided to manage switching between different implementations of the API for testing or compatibility purposes:
 * <ul>
 * <li>{@link #setServiceLcmApiImplementation(ApiImplementation)} and
 * <li>{@link #getServiceLcmApiImplementation()}
 * </ul>
 */
public class DefaultServiceLcmApi implements ServiceLcmApiImplementation {

    /**
     * Builder instance for creating DefaultServiceLcmApi instances
     * @see ServiceLcmApi.Builder
     */
    public static class Builder extends ServiceLcmApi.Builder {
        /**
         * Chosen once, from the implementation selected when this builder is constructed; a later
         * setServiceLcmApiImplementation call does not affect an existing builder.
         */
        private BuilderAdaptor<?> adaptor;

        /**
         * The default constructor into analyses the environment it is running in to perform the discovery of Oracle Home, Domain Home, and DataSource
         */
        public Builder() {
            // Must come before the discovery below, because every setter forwards to the adaptor.
            adaptor = createBuilderAdaptor();

            // A null result leaves the value unset, so the caller can supply it afterwards. A
            // discovered path still goes through validation and resolution in the setter, so a bad
            // one throws here.
            Path oracleHome = BiPathDiscovery.getOracleHomeWithinWeblogic();
            if (oracleHome != null) {
                setOracleHome(oracleHome);
            }
            Path domainHome = BiPathDiscovery.getDomainHomeWithinWeblogic();
            if (domainHome != null) {
                setDomainHome(domainHome);
            }

            // Only the database adaptor uses the DataSource; the legacy and in-memory adaptors
            // ignore it.
            DataSource dataSource = BiPlatformDiscovery.getBiPlatformDataSourceWithinWeblogic();
            if (dataSource != null) {
                setDataSource(dataSource);
            }
        }

        /**
         * Sets the Oracle Home location used by the built API instances
         * @param oracleHome directory of the Oracle Home
         */
        @Override
        public void setOracleHome(Path oracleHome) {
            adaptor.setOracleHome(oracleHome);
        }

        /**
         * Sets the Domain Home location used by the built API instances
         * @param domainHome directory of the Domain Home
         */
        @Override
        public void setDomainHome(Path domainHome) {
            adaptor.setDomainHome(domainHome);
        }

        /**
         * Sets the JavaEE DataSource location used by the built API instances
         *
         * @param dataSource the JavaEE Datasource that the API will use for sourcing database connections
         * @see DataSource
         */
        public void setDataSource(DataSource dataSource) {
            adaptor.setDataSource(dataSource);
        }

        /**
         * Sets if the built API instances should automatically establish a BI Platform Pod if an existing one is not discovered
         * @param podAutoCreation if true, then the pod be created by the instance
         */
        @Override
        public void setAutoCreatePod(boolean podAutoCreation) {
            adaptor.setPodAutoCreation(podAutoCreation);
        }

        @Override
        public DefaultServiceLcmApi build() {
            // The timer is stopped in finally, so it ends even when the underlying build throws.
            TaskTimer timer = TaskTimer.start("API/DEFAULT/CREATE");
            try {
                return new DefaultServiceLcmApi(adaptor.build());
            } finally {
                TaskTimer.stop(timer);
            }
        }
    }

    /**
     * Static, so one selection applies to every builder in the class loader. It is read only when
     * a Builder is constructed.
     */
    private static ApiImplementation apiImplementation = ApiImplementation.DEFAULT;

    /**
     * Every API call on this class is delegated to this instance.
     */
    private final ServiceLcmApiImplementation underlyingApi;

    private DefaultServiceLcmApi(ServiceLcmApiImplementation underlyingApi) {
        this.underlyingApi = underlyingApi;
    }

    /**
     * Returns the single BI Platform Pod discovered
     * @return the BI Platform Pod
     * @see ServiceLcmApi#getPod()
     */
    @Override
    public Pod getPod() {
        return underlyingApi.getPod();
    }

    /**
     * Creates a new builder for creating a BI Platform Pod
     * @return Pod.Builder containing the initial state of the Pod required to complete the creation
     * @see ServiceLcmApi#createPodBuilder()
     */
    @Override
    public Pod.Builder createPodBuilder() {
        return underlyingApi.createPodBuilder();
    }

    /**
     * Gets the used Oracle Home location used by the API
     * @return location of the Oracle Home
     */
    @Override
    public Path getOracleHome() {
        return underlyingApi.getOracleHome();
    }

    /**
     * Gets the used Domain Home location used by the API
     * @return location of the Domain Home
     */
    @Override
    public Path getDomainHome() {
        return underlyingApi.getDomainHome();
    }

    /**
     * Gets if the Pod will automatically be created if no existing one is registered
     * @return true if auto create is active
     * @see ServiceLcmApi#isAutoCreatePod()
     */
    @Override
    public boolean isAutoCreatePod() {
        return underlyingApi.isAutoCreatePod();
    }

    /**
     * Change the active test implementation of the API
     * @param apiImplementation identifier of the scpecific implementation
     * @see ApiImplementation
     */
    public static void setServiceLcmApiImplementation(ApiImplementation apiImplementation) {
        // Clearing happens before the new value is stored, so selecting
        // TEST_INMEMORY_WITH_PERSISTENCE while it is already active still discards the old data.
        // Leaving that mode sets the shared data to null.
        if (DefaultServiceLcmApi.apiImplementation == ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE) {
            DefaultServiceLcmMockData.clearInMemoryData();
        }

        DefaultServiceLcmApi.apiImplementation = apiImplementation;

        if (DefaultServiceLcmApi.apiImplementation == ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE) {
            DefaultServiceLcmMockData.createInMemoryData();
        }
    }

    /**
     * The current active test implementation of the API
     * @return identifier of the scpecific implementation
     * @see ApiImplementation
     */
    public static ApiImplementation getServiceLcmApiImplementation() {
        return apiImplementation;
    }

    /**
     * Puts the different concrete builders behind one interface. setDataSource is abstract because
     * only the database builder accepts a DataSource.
     */
    private static abstract class BuilderAdaptor<B extends ServiceLcmApi.Builder> {
        protected final B underlyingBuilder;

        private BuilderAdaptor(B underlyingBuilder) {
            this.underlyingBuilder = underlyingBuilder;
        }

        public void setOracleHome(Path oracleHome) {
            underlyingBuilder.setOracleHome(oracleHome);
        }

        public void setDomainHome(Path domainHome) {
            underlyingBuilder.setDomainHome(domainHome);
        }

        public abstract void setDataSource(DataSource dataSource);

        public void setPodAutoCreation(boolean podAutoCreation) {
            underlyingBuilder.setAutoCreatePod(podAutoCreation);
        }

        public ServiceLcmApiImplementation build() {
            // Assumes each underlying builder returns a ServiceLcmApiImplementation; any other
            // type fails here with ClassCastException.
            return (ServiceLcmApiImplementation) underlyingBuilder.build();
        }
    }

    private static BuilderAdaptor<?> createBuilderAdaptor() {
        // If the implementation was set to null, this switch throws NullPointerException. The
        // default branch is reached only by a constant with no case here.
        switch (apiImplementation) {
            case LEGACY_ON_DISK_STORAGE:
                return legacyServiceLcmAdaptor();
            case TEST_INMEMORY_WITHOUT_PERSISTENCE:
            case TEST_INMEMORY_WITH_PERSISTENCE:
                // With TEST_INMEMORY_WITH_PERSISTENCE, every builder gets the same InMemoryData,
                // so data outlives each API instance. With TEST_INMEMORY_WITHOUT_PERSISTENCE, the
                // mock data is null.
                return inMemoryServiceLcmAdaptor(DefaultServiceLcmMockData.getMockData());
            case SERVICELCM_V2_DATBASE_STORAGE:
                return createServiceLcmV2Adaptor();

            default:
                throw new RuntimeException("Unknown API implementation requested: " + apiImplementation);
        }
    }

    private static BuilderAdaptor<?> legacyServiceLcmAdaptor() {
        return new BuilderAdaptor<LegacyServiceLcmApi.Builder>(new LegacyServiceLcmApi.Builder()) {
            @Override
            public void setDataSource(DataSource dataSource) {
            } // NOP
        };
    }

    private static BuilderAdaptor<?> inMemoryServiceLcmAdaptor(InMemoryData inMemoryData) {
        return new BuilderAdaptor<InMemoryServiceLcmApiImpl.Builder>(new InMemoryServiceLcmApiImpl.Builder() {
            @Override
            public ServiceLcmApi build() {
                // Null leaves the builder's own data in place, so each API instance starts
                // separately.
                if (inMemoryData != null) {
                    setInMemoryData(inMemoryData);
                }
                return new InMemoryServiceLcmApiImpl(this) {
                };
            }

        }) {
            @Override
            public void setDataSource(DataSource dataSource) {
            } // NOP
        };
    }

    private static BuilderAdaptor<?> createServiceLcmV2Adaptor() {
        return new BuilderAdaptor<DatabaseServiceLcmApi.Builder>(new DatabaseServiceLcmApi.Builder()) {
            /**
             * Sets the DataSource used to issue SQL statements for this API instance
             */
            @Override
            public void setDataSource(DataSource dataSource) {
                this.underlyingBuilder.setDataSource(dataSource);
            }
        };
    }

    /**
     * Gets the PodPersistenceManager for operations the concerne the persistence of BI Platform Pods in this API implementation
     * @return a PodPersistenceManager object
     * @see ServiceLcmApiImplementation#getPodPersistenceManager()
     */
    @Override
    @Deprecated
    public PodPersistenceManager getPodPersistenceManager() {
        return underlyingApi.getPodPersistenceManager();
    }

    /**
     * Gets the ServiceInstancePersistenceManager for operations the concerne the persistence of ServiceInstances in this API implementation
     * @return a ServiceInstancePersistenceManager object
     * @see ServiceLcmApiImplementation#getServiceInstancePersistenceManager()
     */
    @Override
    @Deprecated
    public ServiceInstancePersistenceManager getServiceInstancePersistenceManager() {
        return underlyingApi.getServiceInstancePersistenceManager();
    }

    /**
     * Gets the ReferencePersistenceManager for operations the concerne the persistence of References in this API implementation
     * @return a ReferencePersistenceManager object
     * @see ServiceLcmApiImplementation#getReferencePersistenceManager()
     */
    @Override
    @Deprecated
    public ReferencePersistenceManager getReferencePersistenceManager() {
        return underlyingApi.getReferencePersistenceManager();
    }

    /**
     * Gets the PropertyPersistenceManager for operations the concerne the persistence of properties in this API implementation
     * @return a PropertyPersistenceManager object
     * @see ServiceLcmApiImplementation#getPropertyPersistenceManager()
     */
    @Override
    @Deprecated
    public PropertyPersistenceManager getPropertyPersistenceManager() {
        return underlyingApi.getPropertyPersistenceManager();
    }

    /**
     * Gets the ServiceInstanceOperations for performing operations on ServiceInstances
     * @return a ServiceInstanceOperations object
     * @see ServiceLcmApiImplementation#getServiceInstanceOperations()
     */
    @Override
    @Deprecated
    public ServiceInstanceOperations getServiceInstanceOperations() {
        return underlyingApi.getServiceInstanceOperations();
    }

    /**
     * Gets the AnalyticApplicationOperations for performing operations on AnalyticApplications
     * @return a AnalyticApplicationOperations object
     * @see ServiceLcmApi#getAnalyticApplicationOpereations()
     */
    @Override
    @Deprecated
    public AnalyticApplicationOperations getAnalyticApplicationOpereations() {
        // Forwards to getAnalyticApplicationOperations, which calls
        // getAnalyticApplicationOpereations on the underlying API.
        return getAnalyticApplicationOperations();
    }

    /**
     * Gets the AnalyticApplicationOperations for performing operations on AnalyticApplications
     * @return a AnalyticApplicationOperations object
     * @see ServiceLcmApiImplementation#getAnalyticApplicationOperations()
     */
    @Override
    public AnalyticApplicationOperations getAnalyticApplicationOperations() {
        return underlyingApi.getAnalyticApplicationOpereations();
    }

    /**
     * Gets the Defaults for managing defaults values of property for creating new objects
     * @return a Defaults object
     * @see ServiceLcmApiImplementation#getDefaults()
     */
    @Override
    @Deprecated
    public Defaults getDefaults() {
        return underlyingApi.getDefaults();
    }
}
