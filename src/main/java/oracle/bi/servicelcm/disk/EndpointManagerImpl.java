/*
 * Implements the BaseEndpointManager hooks by forwarding each call to the
 * EndpointPersistenceManager given at construction. Its only check of its own is in the global
 * add: a caller-supplied key that already exists among the global endpoints is refused before
 * saving. Service-instance adds rely on the persistence layer's own duplicate check.
 */
package oracle.bi.servicelcm.disk;

import java.util.Collection;
import java.util.Map;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.BaseEndpointManager;
import oracle.bi.servicelcm.connection.Endpoint;

public class EndpointManagerImpl extends BaseEndpointManager
{
  private final EndpointPersistenceManager endpointPersistence;

  public EndpointManagerImpl(EndpointPersistenceManager endpointPersistence) throws ServiceLCMException
  {
    this.endpointPersistence = endpointPersistence;
  }

  @Override
  protected void addEndpoint_(Endpoint endpoint) throws ServiceLCMException
  {
      // generic endpoints are globally unique and cannot be overwritten
      if((endpoint.getKey() != null) && (endpoint.getKey().length() > 0) && (endpointPersistence.getEndpointKeys().contains(endpoint.getKey())))
      {
          // Null or empty keys skip this check, because the persistence layer generates a fresh
          // key for them. Without this check, DiskBasedEndpointPersistence would overwrite the
          // existing global file.
          throw new ServiceLCMException("OBI-LCM-00050", endpoint.getKey());
      }
      endpointPersistence.saveEndpoint(endpoint);
  }

  @Override
  public Endpoint getEndpoint(String key) throws ServiceLCMException
  {
    return endpointPersistence.getEndpoint(key);
  }

  @Override
  public Collection<Endpoint> getEndpoints(Collection<String> attributes, String serviceInstanceKey) throws ServiceLCMException
  {
    return endpointPersistence.getEndpoints(attributes, serviceInstanceKey);
  }

  @Override
  public Collection<Endpoint> getEndpoints(Collection<String> attributes) throws ServiceLCMException
  {
    return endpointPersistence.getEndpoints(attributes);
  }

  @Override
  public Endpoint deleteEndpoint(String key) throws ServiceLCMException
  {
    return endpointPersistence.deleteEndpoint(key);
  }

  @Override
  public Map<String, Endpoint> getEndpoints() throws ServiceLCMException
  {
    return endpointPersistence.getEndpoints();
  }

  // SI Endpoints

  @Override
  protected void addEndpoint_(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException
  {
      // With DiskBasedEndpointPersistence, this refuses a key that already exists within the
      // service instance and requires the service instance folder to exist.
      endpointPersistence.saveEndpoint(endpoint, serviceInstanceKey);
  }

  @Override
  public Endpoint deleteEndpoint(String key, String serviceInstanceKey) throws ServiceLCMException
  {
        return  endpointPersistence.deleteEndpoint(key, serviceInstanceKey);
  }

  @Override
  public Endpoint getEndpoint(String key, String serviceInstanceKey) throws ServiceLCMException
  {
      // With DiskBasedEndpointPersistence, a key missing from the service instance falls back to
      // the global endpoint with that key.
      return endpointPersistence.getEndpoint(key, serviceInstanceKey);
  }

  @Override
  public Map<String,Endpoint> getEndpoints(String serviceInstanceKey) throws ServiceLCMException
  {
      return endpointPersistence.getEndpoints(serviceInstanceKey);
  }
}
