package oracle.bi.servicelcm_v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQueryDimension;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQueryDimension;

/**
 * Main class for the ServiceLcm API <br>
 * <br>
 * Use the {@link ServiceLcmApi.Builder} to create instances of the API.
 *
 */
public interface ServiceLcmApi {

    /**
     * The BI Platform Pod that was discovered
     * 
     * Pod objects provide methods that can be used to alter their configuration
     * 
     * @return a Pod object
     */
    public Pod getPod();

    /**
     * Creates a Pod.Builder object that is used to establish a BI Platform Pod in the API's backend storage
     *
     * @return a builder object
     * @see oracle.bi.servicelcm_v2.domain.pod.Pod.Builder
     */
    public Pod.Builder createPodBuilder();

    /**
     * Returns the location of the Oracle Home used by the API
     *
     * @return directory of the Oracle Home used
     * @see ServiceLcmApi.Builder#setOracleHome(Path)
     */
    public Path getOracleHome();

    /**
     * Returns the location of the Domain Home used by the API
     *
     * @return directory of the Domain Home used
     * @see ServiceLcmApi.Builder#setDomainHome(Path)
     */
    public Path getDomainHome();

    /**
     * Returns if the API was configured to attempt to create the pod if an existing pod was not discovered
     *
     * @return true, if the option is set
     * @see oracle.bi.servicelcm_v2.ServiceLcmApi.Builder#setAutoCreatePod(boolean)
     */
    public boolean isAutoCreatePod();

    /**
     * Wraps the given clauses in one query specification. Calling with no clauses passes an empty
     * array.
     */
    public ConfigPropertyQuery getConfigPropertyQuery(ConfigPropertyQueryDimension<?>... specificationClauses);

    public ReferenceQuery getReferenceQuery(ReferenceQueryDimension<?>... specificationClauses);

    /**
     * Returns a PodPersistenceManager which can be used to query and manage pods from persistence
     *
     * @return a PodPersistenceManager
     */
    @Deprecated
    public PodPersistenceManager getPodPersistenceManager();

    @Deprecated
    public ServiceInstancePersistenceManager getServiceInstancePersistenceManager();

    @Deprecated
    public ReferencePersistenceManager getReferencePersistenceManager();

    @Deprecated
    public PropertyPersistenceManager getPropertyPersistenceManager();

    @Deprecated
    public ServiceInstanceOperations getServiceInstanceOperations();

    @Deprecated
    public AnalyticApplicationOperations getAnalyticApplicationOpereations();

    @Deprecated
    public Defaults getDefaults();

    /**
     * Builder for creating ServiceLcmApi instances
     * @see ApiImplementation
     */
    public static abstract class Builder {

        /**
         * Both homes are null until set, and their getters return null in that case.
         */
        private Path oracleHome;
        private Path domainHome;
        /**
         * Pod auto-creation is on unless it is turned off explicitly.
         */
        private boolean podAutoCreation = true;
        /**
         * Optional; null unless setTestDefaults is called.
         */
        private Path testDefaultsDirectory;

        /**
         * Sets the Oracle Home location used by the built API instance
         * @param oracleHome directory of the Oracle Home
         */
        public void setOracleHome(File oracleHome) {
            // Converts and delegates, so File and Path inputs get the same validation and
            // resolution. A null File throws NullPointerException.
            setOracleHome(oracleHome.toPath());
        }

        /**
         * Sets the Oracle Home location used by the built API instance
         * @param oracleHome directory of the Oracle Home
         */
        public void setOracleHome(Path oracleHome) {
            // Validation runs first. toRealPath then requires the path to exist and makes it
            // absolute without following symbolic links; for example, a relative "oh" run from
            // /work is stored as /work/oh. If either step fails, the previously stored value is
            // kept.
            Validation.validateOracleHome(oracleHome);
            try {
                this.oracleHome = oracleHome.toRealPath(LinkOption.NOFOLLOW_LINKS);
            } catch (IOException e) {
                throw new IllegalArgumentException("Invalid Oracle Home: " + oracleHome, e);
            }
        }

        /**
         * Sets the Domain Home location used by the built API instance
         * @param domainHome directory of the Domain Home
         */
        public void setDomainHome(File domainHome) {
            setDomainHome(domainHome.toPath());
        }

        /**
         * Sets the Domain Home location used by the built API instance
         * @param domainHome directory of the Domain Home
         */
        public void setDomainHome(Path domainHome) {
            // Same rules as setOracleHome: validated, must exist, stored as an absolute path
            // without following links, and the old value is kept on failure.
            Validation.validateDomainHome(domainHome);
            try {
                this.domainHome = domainHome.toRealPath(LinkOption.NOFOLLOW_LINKS);
            } catch (IOException e) {
                throw new IllegalArgumentException("Invalid Domain Home: " + domainHome, e);
            }
        }

        /**
         * Returns the directory of the Oracle Home used by this builder
         * @return directory of the set Oracle Home
         */
        public Path getOracleHome() {
            return oracleHome;
        }

        /**
         * Returns the directory of the Domain Home used by this builder
         * @return directory of the set Domain Home
         */
        public Path getDomainHome() {
            return domainHome;
        }

        /**
         * Returns if the built API instances will automatically establish a BI Platform Pod if an existing one is not discovered
         * @return if the Pod will automatically be created
         */
        public boolean isAutoCreatePod() {
            return podAutoCreation;
        }

        /**
         * Sets if the built API instances should automatically establish a BI Platform Pod if an existing one is not discovered
         * @param podAutoCreation if true, then the pod be created by the instance
         */
        public void setAutoCreatePod(boolean podAutoCreation) {
            this.podAutoCreation = podAutoCreation;
        }

        /**
         * Changes the location used for initializing/locating test Default instances
         * @param testDefaults directory as a Path
         * @see oracle.bi.servicelcm_v2.persistence.defaults.Defaults
         */
        public void setTestDefaults(Path testDefaults) {
            // Unlike the homes, this is stored as given, with no validation or path resolution.
            this.testDefaultsDirectory = testDefaults;
        }

        /**
         * Gets the location used for initializing/locating test Default instances
         * @return directory as a path, if it is been set
         * @see oracle.bi.servicelcm_v2.persistence.defaults.Defaults
         */
        public Path getTestDefaults() {
            return testDefaultsDirectory;
        }

        /**
         * Creates a ServiceLcmApi instance, using the current state of this builder for providing initialization parameters
         *
         * @return an implementation instance of the ServiceLcmApi
         */
        public abstract ServiceLcmApi build();

    }
}
