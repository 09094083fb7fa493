package oracle.bi.servicelcm.connection;

import java.util.Collection;
import java.util.Map;

import oracle.bi.servicelcm.ServiceLCMException;

/**
 * Manages the collection of endpoints, and provides services to consume them.
 */
public interface EndpointManager {
    /**
     * Retrieves a global Endpoint by its key.
     * 
     * @param key a unique key identifying this Endpoint.
     * @return Endpoint corresponding to this key. Maybe null if no Endpoint
     *         exists.
     */
    Endpoint getEndpoint(String key) throws ServiceLCMException;

    /**
     * Retrieves a filtered Endpoint by its key.
     * 
     * @param key a unique key identifying this Endpoint.
     * @param serviceInstanceKey a service instance that is identified by serviceInstanceKey
     * @return Endpoint corresponding to this key. Maybe null if no Endpoint
     *         exists.
     */
    Endpoint getEndpoint(String key, String serviceInstanceKey) throws ServiceLCMException;
    
    /**
     * Retrieves the definitions of the Endpoints.
     * 
     * @return a Map of the Endpoints, indexed by their key. Should an exception occurs,
     *         the Map might no be empty.
     */
    Map<String, Endpoint> getEndpoints() throws ServiceLCMException;
    
    /**
     * Retrieves the definitions of the Endpoints.
     * 
     * @param serviceInstanceKey a service instance that is identified by serviceInstanceKey
     *        for which the endpoints will be retrieved.
     * @return a Map of the Endpoints, indexed by their key. Should an exception occurs,
     *         the Map might no be empty.
     */
    Map<String, Endpoint> getEndpoints(String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Retrieves the definitions of the Endpoints corresponding to the search criteria.
     * 
     * @param searchCriteria a collection of unique attribute names to find candidates endpoints
     * @return a collection of {@link Endpoint} which has all these unique attribute names.
     */
    Collection<Endpoint> getEndpoints(Collection<String> searchCriteria) throws ServiceLCMException;
    
    /**
     * Retrieves the definitions of the Endpoints corresponding to the search criteria
     * for a given service instance.
     * 
     * @param searchCriteria a collection of unique attribute names for a service instance
     *                       key to find candidates endpoints
     * @return a collection of {@link Endpoint} which has all these unique attribute names
     *         and belongs to the specified service instance.
     */
    Collection<Endpoint> getEndpoints(Collection<String> searchCriteria, String serviceInstanceKey) throws ServiceLCMException;
    
    /**
     * Add a global endpoint.  This will add a endpoint with the specified key
     * as global.This endpoint will not be attached to a specific service instance
     * and will be available to a user regardless of the service instance key the
     * user is logged into.
     * 
     * @param endpoint a endpoint definition
     */
    void addEndpoint(Endpoint endpoint) throws ServiceLCMException;

    /**
     * Add a endpoint to the specified serviceInstanceKey
     * 
     * @param endpoint a endpoint definition
     * @param serviceInstanceKey
     */
    void addEndpoint(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Update an existing Endpoint registration.
     * 
     * @param endpoint an endpoint definition
     * @param serviceInstanceKey a service instance that is identified by serviceInstanceKey
     *        for which the endpoints will be updated.
     */
    Endpoint updateEndpoint(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException;
    
    /**
     * Update an existing global endpoint registration.
     * 
     * @param endpoint an endpoint definition
     * @return the updated endpoint
     */
    Endpoint updateEndpoint(Endpoint endpoint) throws ServiceLCMException;

    /**
     * Delete an existing global endpoint registration.
     * @param key the key for a endpoint to be deleted
     * @return the deleted endpoint or null if no such endpoint exists
     */
    Endpoint deleteEndpoint(String key) throws ServiceLCMException;

    /**
     * Delete an existing Endpoint registration.
     * @param key the key for a endpoint to be deleted
     * @return the deleted endpoint or null if no such endpoint exists
     */
    Endpoint deleteEndpoint(String key, String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Hook for the service instance named by serviceInstanceKey once a BAR import has run.
     * BaseEndpointManager implements it as a no-op, so subclasses override it when they must act
     * after an import.
     */
    void postBarImportAction(String serviceInstanceKey) throws ServiceLCMException;
}
