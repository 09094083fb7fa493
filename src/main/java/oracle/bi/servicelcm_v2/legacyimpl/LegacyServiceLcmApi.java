/*
 * Implements the service LCM API on top of the legacy disk-based service LCM components. The
 * nested Builder gathers the Oracle and domain homes and optional legacy collaborators, filling in
 * disk-based defaults each time a home is set. The constructor then wraps those collaborators in
 * the legacy persistence managers and operations that the getters return. All managers created
 * here share the builder's single SIPersistenceManager.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.io.File;
import java.nio.file.Path;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.EndpointManager;
import oracle.bi.servicelcm.disk.DirectoryUtils;
import oracle.bi.servicelcm.disk.DiskBasedEndpointPersistence;
import oracle.bi.servicelcm.disk.DiskBasedSIPersistence;
import oracle.bi.servicelcm.disk.EndpointManagerImpl;
import oracle.bi.servicelcm.disk.EndpointPersistenceManager;
import oracle.bi.servicelcm.disk.SIPersistenceManager;
import oracle.bi.servicelcm.disk.rpd.RpdEndpointManager;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.legacyconversion.ServiceInstanceFrameworkCache;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.DefaultAnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.AttributePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;
import oracle.bi.servicelcm_v2.persistence.defaults.EmptyDefaults;

public class LegacyServiceLcmApi implements ServiceLcmApiImplementation {

    /**
     * Field initialisers run before the constructor body, so this manager receives the API while
     * the other final fields are still unassigned.
     */
    private final LegacyPodPersistenceManager podPersistenceManager = new LegacyPodPersistenceManager(this);
    private final LegacyServiceInstancePersistenceManager serviceInstancePersistenceManager;
    private final LegacyReferencePersistenceManager referencePersistenceManager;
    private final ServiceInstanceOperations serviceInstanceOperations;
    private final AnalyticApplicationOperations analyticApplicationOperations;
    private final PropertyPersistenceManager propertyPersistenceManager;
    private final AttributePersistenceManager attributePersistenceManager;

    private final Path oracleHome;
    private final Path domainHome;

    private final boolean autoCreatePod;

    /**
     * Each home setter calls setupDefaultPersistenceManagers, which fills in only the
     * collaborators that are still null. A collaborator set explicitly before the homes is kept.
     * One set afterwards replaces any default already built.
     */
    public static class Builder extends ServiceLcmApi.Builder {
        private SIPersistenceManager siPersistenceManager;
        private EndpointManager endpointManager;
        private ServiceInstanceFramework serviceInstanceFramework;

        /**
         * Does the same as setSiPersistenceManager below; both assign the same field.
         */
        public void setSIPersistenceManager(SIPersistenceManager siPersistenceManager) {
            this.siPersistenceManager = siPersistenceManager;
        }

        @Override
        public void setDomainHome(File domainHome) {
            super.setDomainHome(domainHome);
            setupDefaultPersistenceManagers();
        }

        @Override
        public void setOracleHome(File oracleHome) {
            super.setOracleHome(oracleHome);
            setupDefaultPersistenceManagers();
        }

        @Override
        public void setDomainHome(Path domainHome) {
            super.setDomainHome(domainHome);
            setupDefaultPersistenceManagers();
        }

        @Override
        public void setOracleHome(Path oracleHome) {
            super.setOracleHome(oracleHome);
            setupDefaultPersistenceManagers();
        }

        public void setSiPersistenceManager(SIPersistenceManager siPersistenceManager) {
            this.siPersistenceManager = siPersistenceManager;
        }

        public void setEndpointManager(EndpointManager endpointManager) {
            this.endpointManager = endpointManager;
        }

        public void setServiceInstanceFramework(ServiceInstanceFramework serviceInstanceFramework) {
            this.serviceInstanceFramework = serviceInstanceFramework;
        }

        /**
         * The defaults depend on different homes. The SI store needs only the domain home, while
         * the endpoint manager and framework need both homes. For example, calling setOracleHome
         * first creates nothing, because the domain home is still null. The later setDomainHome
         * then creates all three.
         */
        private void setupDefaultPersistenceManagers() {

            Path oracleHome = getOracleHome();
            Path domainHome = getDomainHome();

            if (siPersistenceManager == null) {
                if (domainHome != null) {
                    try {
                        siPersistenceManager = new DiskBasedSIPersistence(domainHome.toFile());
                    }
                    catch (ServiceLCMException e) {
                        // Failures opening the disk store are wrapped in a plain RuntimeException,
                        // while the endpoint manager's failures below use
                        // UnexpectedServiceLcmException.
                        throw new RuntimeException(e);
                    }
                }
            }

            if (endpointManager == null) {
                if (oracleHome != null && domainHome != null) {
                    try {
                        EndpointPersistenceManager endpointPersistence = new DiskBasedEndpointPersistence(domainHome.toString(), oracleHome.toString());

                        // The RPD endpoint manager wraps a generic manager over the disk endpoint
                        // persistence and is given the domain directory and the product home
                        // derived from the Oracle home.
                        endpointManager = new RpdEndpointManager(
                                domainHome.toFile(),
                                DirectoryUtils.getProductHome(oracleHome.toFile()),
                                new EndpointManagerImpl(endpointPersistence));
                    }
                    catch (ServiceLCMException e) {
                        throw new UnexpectedServiceLcmException("Could created set up endpoint manager", e);
                    }
                }
            }

            if (serviceInstanceFramework == null) {
                if (oracleHome != null && domainHome != null) {
                    // These JVM-wide system properties are set before the framework is obtained.
                    // They affect the whole process, not just this builder.
                    System.setProperty("oracle.bi.home.dir", oracleHome.toAbsolutePath()+"/bi");
                    System.setProperty("domain.home", domainHome.toAbsolutePath().toString());
                    // The framework comes from a cache keyed by the two homes rather than being
                    // constructed here.
                    serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(oracleHome, domainHome);
                }
            }
        }

        @Override
        public ServiceLcmApi build() {
            return new LegacyServiceLcmApi(this);
        }
    }

    public LegacyServiceLcmApi(Builder builder) {
        // The builder's SIPersistenceManager is passed straight in, and this constructor checks it
        // with Validation.notNull. A builder that has neither a domain home nor an explicit SI
        // manager therefore fails at this point.
        this.serviceInstancePersistenceManager = new LegacyServiceInstancePersistenceManager(builder.siPersistenceManager);
        // The reference manager and the property manager below share the same SI store instance as
        // the service instance manager.
        this.referencePersistenceManager = new LegacyReferencePersistenceManager(this, builder.endpointManager, builder.siPersistenceManager);
        this.serviceInstanceOperations = new LegacyServiceInstanceOperations(builder.serviceInstanceFramework);
        this.attributePersistenceManager = new LegacyAttributePersistenceManager();
        this.propertyPersistenceManager = new LegacyPropertyPersistenceManager(builder.siPersistenceManager);
        this.oracleHome = builder.getOracleHome();
        this.domainHome = builder.getDomainHome();
        // Built from the resolved homes, which may be null if the builder never received them.
        this.analyticApplicationOperations = new DefaultAnalyticApplicationOperations(oracleHome,domainHome);
        this.autoCreatePod = builder.isAutoCreatePod();
    }

    @Override
    public PodPersistenceManager getPodPersistenceManager() {
        return podPersistenceManager;
    }

    @Override
    public ServiceInstancePersistenceManager getServiceInstancePersistenceManager() {
        return this.serviceInstancePersistenceManager;
    }

    @Override
    public ReferencePersistenceManager getReferencePersistenceManager() {
        return this.referencePersistenceManager;
    }

    @Override
    public ServiceInstanceOperations getServiceInstanceOperations() {
        return this.serviceInstanceOperations;
    }

    public AttributePersistenceManager getAttributePersistenceManager() {
        return attributePersistenceManager;
    }

    @Override
    public PropertyPersistenceManager getPropertyPersistenceManager() {
        return this.propertyPersistenceManager;
    }

    @Override
    public AnalyticApplicationOperations getAnalyticApplicationOperations() {
        return this.analyticApplicationOperations;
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
        return autoCreatePod;
    }

    @Override
    public Defaults getDefaults() {
        // This implementation supplies no defaults.
        return EmptyDefaults.EMPTY_DEFAULTS;
    }

    @Override
    @Deprecated
    public AnalyticApplicationOperations getAnalyticApplicationOpereations() {
        // Kept only as a delegate under the misspelled name required by the interface.
        return getAnalyticApplicationOperations();
    }
}
