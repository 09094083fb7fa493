package oracle.bi.servicelcm;

import java.net.URI;
import java.util.List;
import java.util.Map;

import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.DeletionOptions;

/**
 * Deprecated facade; PodManager hands out a LegacyPodImpl that adapts the v2 pod API to this
 * interface.
 */
public @Deprecated interface Pod {
    /**
     * The key of the returned module is what getAnalyticApplicationModule and
     * deregisterAnalyticApplicationModule expect.
     */
    AnalyticApplicationModule registerAnalyticApplicationModule(URI moduleUri) throws ServiceLCMException;

    AnalyticApplicationModule getAnalyticApplicationModule(String key) throws ServiceLCMException;

    /**
     * Returns the list of {@link AnalyticApplicationModule}.
     * @return List<AnalyticApplicationModule>
     */
    List<AnalyticApplicationModule> listAnalyticApplicationModules() throws ServiceLCMException;

    void deregisterAnalyticApplicationModule(String aKey) throws ServiceLCMException;

    /**
     * Creates an {@link ServiceInstance service instance}.
     */
    ServiceInstance createServiceInstance(
            String serviceInstanceKey,
            String masterUserName,
            CreationOptions options
            ) throws ServiceLCMException;

    /**
     * Returns the {@link ServiceInstance} with the given ID, or null if no such service exists.
     * @param serviceInstanceKey The service instance key.
     * @return ServiceInstance
     * @exception ServiceLCMException
     */
    ServiceInstance getServiceInstance(String serviceInstanceKey) throws ServiceLCMException;

    void deleteServiceInstance(String aKey) throws ServiceLCMException;

    void deleteServiceInstance(String aKey, DeletionOptions options) throws ServiceLCMException;

    /**
     * Returns all {@link ServiceInstance service instances}.
     */
    List<ServiceInstance> listServiceInstances() throws ServiceLCMException;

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
     * Looks up a global endpoint, one not attached to any service instance, as added by
     * addEndpoint.
     */
    Endpoint  getEndpoint(String sEndpointKey) throws ServiceLCMException;

    /**
     * Update an existing global endpoint registration.
     *
     * @param endpoint an endpoint definition
     * @return the updated endpoint
     */
    Endpoint updateEndpoint(Endpoint endpoint) throws ServiceLCMException;
    Endpoint deleteEndpoint(String endpointKey) throws ServiceLCMException;
    /**
     * Keyed by endpoint key.
     */
    Map<String, Endpoint> listEndpoints() throws ServiceLCMException;

    /**
     * Returns the pod URI.
     * @return URI
     */
    URI getPodURI() throws ServiceLCMException;
}
