package oracle.bi.servicelcm_v2.domain;

/**
 * Base interface for any domain objects implementations.
 *
 * 
 */
public interface ServiceLcmDomainObject {

    /**
     * Reports the model version the object is in; upgrade and upgradeTo move it forward.
     */
    ServiceLcmApiVersion getServiceLcmApiVersion();

    /**
     * Upgrade this object to latest version of ServiceLCM object model.
     * @throws RuntimeException if it's not possible to upgrade this object, or if this object is newer than the
     *         latest version (downgrading).
     */
    void upgrade();

    /**
     * Upgrade this object to targeted version of ServiceLCM object model.
     * @param targetVersion An API version whose model to upgrade to;
     * the given version must be no older than this object's version.
     * @throws RuntimeException if it's not possible to upgrade this object, or if this object is newer than the
     *         latest version (downgrading).
     */
    void upgradeTo(ServiceLcmApiVersion targetVersion);

}
