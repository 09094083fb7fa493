package oracle.bi.servicelcm.disk;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;

/**
 * Persists endpoints either globally or within a service instance, identified by key. Secure and
 * non-secure parts may be stored separately.
 */
public interface EndpointPersistenceManager
{
  /**
   * Stores the {@link Endpoint} in the appropriate persistence.
   * 
   * @param endpoint the {@link Endpoint} to store
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence.
   */
  public void saveEndpoint(Endpoint endpoint) 
     throws ServiceLCMException;


  /**
   * Returns the {@link Endpoint} instance which belongs to the given key. 
   * 
   * @param key the key to look for
   * 
   * @return the {@link Endpoint} instance or <code>null</code> if non can be found. 
   * 
   * @throws ServiceLCMException any error which might occur while talking to any backing persistence facility
   */
  public Endpoint getEndpoint(String key) 
     throws ServiceLCMException;
  
  
  /**
   * Stores the {@link Endpoint} in the appropriate persistence.
   * 
   * @param endpoint the {@link Endpoint} to store
   * @param siKey key of the Service Instance this endpoint should belong to
   * 
   * @throws ServiceLCMException if a key has been specified for the {@link Endpoint} which
   * already exists in the persistence.
   */
  public void saveEndpoint(Endpoint endpoint, String siKey) 
     throws ServiceLCMException;


  /**
   * Returns the {@link Endpoint} instance which belongs to the given key within the specified
   * Service Instance. 
   * 
   * @param key the key to look for
   * @param siKey key of the Service Instance this endpoint should belong to
   * 
   * @return the {@link Endpoint} instance or <code>null</code> if non can be found. 
   * 
   * @throws ServiceLCMException any error which might occur while talking to any backing persistence facility
   */
  public Endpoint getEndpoint(String key, String siKey) 
     throws ServiceLCMException;


  /**
   * Returns the collection of {@link Endpoint} which have all the given attribute keys.
   * 
   * @param attributeKeys the attributes to look for, all of them must match
   * @param siKey key of the Service Instance this endpoint should belong to
   * 
   * @return a collection which match the given attribute keys. The collection is empty if none can be found.
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public default Collection<Endpoint> getEndpoints(Collection<String> attributeKeys, String siKey) 
       throws ServiceLCMException 
  {
    // This default ignores its arguments and always returns an empty, immutable set. An
    // implementation that does not override it never reports a match, and adding to the result
    // throws UnsupportedOperationException.
    return Collections.EMPTY_SET;
  }

  /**
   * Returns the collection of {@link Endpoint} which have all the given attribute keys.
   *
   * @param attributeKeys the attributes to look for, all of them must match
   *
   * @return a collection which match the given attribute keys. The collection is empty if none can be found.
   *
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public default Collection<Endpoint> getEndpoints(Collection<String> attributeKeys) 
       throws ServiceLCMException 
  {
    // Same as above: always an empty, immutable set unless overridden.
    return Collections.EMPTY_SET;
  }

  /**
   * Removes and returns the specified {@link Endpoint}.
   * 
   * @param key the key specifying the {@link Endpoint} to delete
   * 
   * @return the {@link Endpoint} which was or <code>null</code> which couldn't be found
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Endpoint deleteEndpoint(String key) 
     throws ServiceLCMException;

  /**
   * Removes and returns the specified {@link Endpoint}.
   *
   * @param key the key specifying the {@link Endpoint} to delete
   * @param siKey key of the Service Instance this endpoint should belong to
   *
   * @return the {@link Endpoint} which was or <code>null</code> which couldn't be found
   *
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Endpoint deleteEndpoint(String key, String siKey)
     throws ServiceLCMException;

  /**
   * Returns a map of all persisted {@link Endpoint}. 
   * 
   * @return a map all persisted {@link Endpoint}. The map is empty if none can be found.
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Map<String,Endpoint> getEndpoints() 
     throws ServiceLCMException;
  
  /**
   * Returns a map of all persisted {@link Endpoint}, together with generic endpoints
   * 
   * @param siKey key of the Service Instance these endpoints should belong to
   * 
   * @return a map all persisted {@link Endpoint}. The map is empty if none can be found.
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Map<String,Endpoint> getEndpoints(String siKey)
     throws ServiceLCMException;

  /**
   * Returns set of all persisted {@link Endpoint} keys.
   * 
   * @return a set of all persisted {@link Endpoint} keys. The set is empty if none can be found.
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Set<String> getEndpointKeys() 
     throws ServiceLCMException;
  
  /**
   * Returns set of all persisted {@link Endpoint} keys of the given Service Instance.
   * 
   * @param siKey key of the Service Instance these endpoints should belong to
   * 
   * @return a set of the persisted {@link Endpoint} keys. The set is empty if none can be found.
   * 
   * @throws ServiceLCMException if any error happens while talking to the underlying persistence. 
   */
  public Set<String> getEndpointKeys(String siKey)
     throws ServiceLCMException;

}
