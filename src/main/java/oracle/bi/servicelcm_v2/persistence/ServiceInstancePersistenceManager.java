package oracle.bi.servicelcm_v2.persistence;

import java.util.Set;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * Interface for a persistence backend for {@link ServiceInstance} domain objects
 * 
 *
 */
public interface ServiceInstancePersistenceManager {

    /**
     * Retrieves the {@code ServiceInstance} with the key provided.
     * 
     * @param pod
     *            {@code Pod} in which this {@code ServiceInstance} resides and is accessible from.
     * 
     * @param serviceInstanceKey
     *            identifies a service instance within the Pod
     * @return {@link ServiceInstance} for the key provided else null
     * 
     * @see ServiceInstance#getKey()
     */
    ServiceInstance retrieveServiceInstance(Pod pod, String serviceInstanceKey);

    /**
     * Creates a new {@code ServiceInstance} object within a POD. The return value is {@code void}
     * 
     * @param pod
     *            {@code Pod} in which this {@code ServiceInstance} will reside and be accessible
     *            from.
     * 
     * @param serviceInstance
     *            the {@code ServiceInstance} object for which the backend persistence will be
     *            created
     *
     * @see ServiceInstance#getKey()
     */
    void saveServiceInstance(Pod pod, ServiceInstance serviceInstance);

    /**
     * Updates the {@link ServiceInstance} provided. The return value is {@code void}
     * 
     * @param pod
     *            {@code Pod} in which this {@code ServiceInstance} will reside and be accessible
     *            from.
     * 
     * @param serviceInstance
     *            the {@code ServiceInstance} object for which the backend persistence will be
     *            updated
     * 
     * @see ServiceInstance#getKey()
     */
    void updateServiceInstance(Pod pod, ServiceInstance serviceInstance);

    /**
     * Deletes the {@link ServiceInstance} provided. The return value is {@code void}. Uses the
     * {@link ServiceInstance#getKey()}
     * 
     * @param pod
     *            {@code Pod} in which this {@code ServiceInstance} resides and is accessible from.
     * 
     * @param serviceInstance
     *            the {@code ServiceInstance} object for which the backend persistence will be
     *            deleted
     * 
     * @see ServiceInstance#getKey()
     */
    public default void deleteServiceInstance(Pod pod, ServiceInstance serviceInstance) {
        // Deletion goes by key alone, and no other field of serviceInstance is used. A null
        // serviceInstance throws NullPointerException before the backend is reached.
        // Implementations only need to provide the key-based overload for both forms to work, so
        // behaviour for a missing key is whatever that overload does.
        deleteServiceInstance(pod, serviceInstance.getKey());
    }

    /**
     * Deletes the {@link ServiceInstance} with the {@code key} provided. The return value is
     * {@code void}.
     * 
     * @param pod
     *            {@code Pod} in which this {@code ServiceInstance} resides and is accessible from.
     * 
     * @param key
     *            identifies completely the {@link ServiceInstance} to be deleted
     * 
     * @see ServiceInstance#getKey()
     */
    public void deleteServiceInstance(Pod pod, String key);

    /**
     * Returns a Set of all {@link ServiceInstance} keys in the specified {@link Pod}
     * 
     * @param pod
     *            the owner of the {@link ServiceInstance}
     * 
     * @return set of all {@link ServiceInstance} keys in the {@link Pod} provided
     * 
     * @see ServiceInstance#getKey()
     */
    public Set<String> listServiceInstanceKeys(Pod pod);

}
