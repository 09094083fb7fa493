/*
 * Base for domain objects. It holds the API implementation given through its Builder and tracks
 * which model version the object conforms to. Every object starts at CURRENT_VERSION. upgradeTo
 * rejects a downgrade, delegates the actual data changes to the subclass's doUpgradeTo, and only
 * then records the new version. Subclasses call isUpgradeRequiredForField inside doUpgradeTo to
 * decide which fields to fill in. The protected accessors reach persistence managers and
 * operations through the held API object.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;

/**
 * Base class for ServiceLCM domain objects, holding the serviceLcmApi reference and the object's API version.
 *
 * 
 */
public abstract class ServiceLcmDomainObjectBase implements ServiceLcmDomainObject {

    /**
     * Subclass builders extend this one to carry the API reference into the protected constructor.
     */
    static public class Builder {

        private ServiceLcmApiImplementation serviceLcmApi;

        public Builder() {
        }

        public Builder(final ServiceLcmDomainObjectBase template) {
            setValuesFromTemplate(template);
        }

        /**
         * Copies only the API reference from the template. Subclass builders copy their own
         * fields.
         */
        public void setValuesFromTemplate(final ServiceLcmDomainObjectBase template) {
            setServiceLcmApi(template.serviceLcmApi);
        }

        public void setServiceLcmApi(ServiceLcmApiImplementation serviceLcmApi) {
            this.serviceLcmApi = serviceLcmApi;
        }
    }

    private final ServiceLcmApiImplementation serviceLcmApi;

    // Assume current version by default.
    private ServiceLcmApiVersion serviceLcmApiVersion = ServiceLcmApiVersion.CURRENT_VERSION;

    /**
     * The version is not taken from the builder, so it stays at CURRENT_VERSION until upgradeTo
     * changes it.
     */
    protected ServiceLcmDomainObjectBase(Builder builder) {
        this.serviceLcmApi = builder.serviceLcmApi;
    }

    @Override
    public void upgrade() {
        upgradeTo(ServiceLcmApiVersion.CURRENT_VERSION);
    }

    @Override
    public final void upgradeTo(final ServiceLcmApiVersion targetVersion) {
        if (targetVersion.getVersionNumber() < serviceLcmApiVersion.getVersionNumber()) {
            throw new RuntimeException("Cannot downgrade");
        }
        doUpgradeTo(targetVersion);
        serviceLcmApiVersion = targetVersion;
    }

    @Override
    public final ServiceLcmApiVersion getServiceLcmApiVersion() {
        return serviceLcmApiVersion;
    }

    protected abstract void doUpgradeTo(final ServiceLcmApiVersion targetVersion);

    /**
     * The result is true when the field is newer than the object but not newer than the target.
     * Example: object at Version_1_0, field in Version_2_0, target Version_2_0 gives true. An
     * object already at Version_2_0 gives false.
     */
    protected final boolean isUpgradeRequiredForField(
            final ServiceLcmApiVersion fieldIntroducedIn,
            final ServiceLcmApiVersion upgradeTargetVersion) {
        return (serviceLcmApiVersion.compareTo(fieldIntroducedIn) < 0) &&
                (upgradeTargetVersion.compareTo(fieldIntroducedIn) >= 0);
    }

    public ServiceLcmApiImplementation getServiceLcmApi() {
        return serviceLcmApi;
    }

    /**
     * Returns null when no API object was set. The service instance, pod and operations accessors
     * below have no such check and require a non-null API.
     */
    protected ReferencePersistenceManager getReferencePersistenceManager() {
        if (serviceLcmApi == null) {
            return null;
        }
        return this.serviceLcmApi.getReferencePersistenceManager();
    }

    protected ServiceInstancePersistenceManager getServiceInstancePersistenceManager() {
        return this.serviceLcmApi.getServiceInstancePersistenceManager();
    }

    protected PodPersistenceManager getPodPersistenceManager() {
        return this.serviceLcmApi.getPodPersistenceManager();
    }

    protected ServiceInstanceOperations getServiceInstanceOperations() {
        return this.serviceLcmApi.getServiceInstanceOperations();
    }

    protected AnalyticApplicationOperations getAnalyticApplicationOperations() {
        if (serviceLcmApi == null) {
            return null;
        }
        return this.serviceLcmApi.getAnalyticApplicationOperations();
    }

    protected final PropertyPersistenceManager getPropertyPersistenceManager() {
        if (serviceLcmApi == null) {
            return null;
        }
        return serviceLcmApi.getPropertyPersistenceManager();
    }

    public final Path getOracleHome() {
        if (serviceLcmApi == null) {
            return null;
        }
        return this.serviceLcmApi.getOracleHome();
    }

    public final Path getDomainHome() {
        if (serviceLcmApi == null) {
            return null;
        }
        return this.serviceLcmApi.getDomainHome();
    }

}
