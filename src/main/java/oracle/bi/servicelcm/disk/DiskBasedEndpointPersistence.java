/*
 * Stores endpoints under a service directory (SDD) as one JSON file per endpoint, with the
 * endpoint key as the file name, and puts each secure property value into a credential store
 * through the CredentialStoreFacade. Global endpoints live in the endpoints folder, and
 * service-instance endpoints live in service_instances/<siKey>/endpoints; a lookup within a
 * service instance falls back to the global endpoints. A save writes the file first and then the
 * credentials, and undoes the file write when a credential write fails. A load reads the file and
 * then replaces each secure property value with the one held in the credential store. Every
 * credential store call runs inside a privileged block.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointFactory;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.connection.GenericEndpointDecorate;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacade;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacadeImpl;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.GenericCredential;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DiskBasedEndpointPersistence implements EndpointPersistenceManager
{
  private static final Logger LOGGER = Logger.getLogger(DiskBasedEndpointPersistence.class.getName());

  /**
   * Holds one file per global endpoint. The constructor creates this folder if it is absent, so
   * global reads and writes can assume it exists.
   */
  private final File globalEndpointsDir;
  /**
   * Parent of the per-service-instance folders. It is never created here, so a service instance
   * folder must already exist before its endpoints can be saved.
   */
  private final File serviceInstancesDir;
  private final CredentialStoreFacade credentialStoreFacade;

  /**
   * Creates a new {@code EndpointPersistenceManager} instance for the given
   * domain, using a {@code CredentialStoreFacadeImpl} in order to retrieve
   * secure properties and the SDD of the domain as storage directory.
   *
   * @param domainHome path of the domain home
   * @param oracleHome path of the oracle home
   * @throws ServiceLCMException
   */
  public DiskBasedEndpointPersistence(String domainHome, String oracleHome) throws ServiceLCMException
  {
    // Delegates to the second constructor, so the SDD check and the folder creation apply here
    // too.
    this(new CredentialStoreFacadeImpl(domainHome, oracleHome), DirectoryUtils.getSDD(new File(domainHome)));
  }

  /**
   * Creates a new {@code EndpointPersistenceManager} instance that is
   * persisting endpoint to the directory indicated as SDD (service directory).
   *
   * The directory indicated by <code>sddDir</code> will be used to store all
   * global endpoints as well as the specific endpoints of all Service
   * Instances.
   *
   * @param credentialStoreFacade CredentialStoreFacade used for the secure properties
   * @param sddDir File; must exist and be writable
   */
  public DiskBasedEndpointPersistence(CredentialStoreFacade credentialStoreFacade, File sddDir) throws ServiceLCMException
  {
    // If the SDD isn't a writable directory, we fail fast
    if(!sddDir.exists() || !sddDir.canWrite())
    {
      throw new ServiceLCMException("OBI-LCM-99999", "Invalid SDD directory: "+sddDir.getAbsolutePath());
    }
   
    // Only the global endpoints folder is created below; service_instances is not created by this
    // class.
    this.serviceInstancesDir = new File(sddDir, "service_instances");
    this.globalEndpointsDir  = new File(sddDir, "endpoints");

    this.credentialStoreFacade = credentialStoreFacade;
    if(!globalEndpointsDir.exists() )
    {
      try
      {
        // forceMkdir also creates missing parent folders, and it fails if a plain file already
        // sits at that path.
        FileUtils.forceMkdir(globalEndpointsDir);
      }
      catch (IOException e)
      {
        throw new ServiceLCMException("OBI-LCM-99999", e);
      }
    }
  }

  @Override
  public void saveEndpoint(Endpoint endpoint) throws ServiceLCMException
  {
    // Must run before the file path is built, because a null or empty key names no usable file.
    ensureKey(endpoint);
    File endpointFile = getEndpointFile(globalEndpointsDir, endpoint.getKey());

    // The file is written before the credentials. If storing a credential fails, the file is
    // restored to its previous content, or removed if there was none, so that no endpoint file is
    // left without its secrets. Credentials already stored for earlier properties stay in the store.
    String previousContent = null;
    if(endpointFile.exists())
    {
      try
      {
        // If this read fails, previousContent stays null, and a later credential failure then
        // deletes the file instead of restoring it.
        previousContent = FileUtils.readFileToString(endpointFile);
      }
      catch(IOException e)
      {
        if(LOGGER.isLoggable(Level.WARNING)) LOGGER.log(Level.WARNING, "Couldn't read existing endpoint file: "+endpointFile, e);
      }
    }
    // A global save overwrites any existing file with the same key; refusing duplicates is left to
    // callers such as EndpointManagerImpl.
    saveEndpointNonSecurePart(endpoint, endpointFile);

    try
    {
      saveEndpointSecurePart(endpoint);
    }
    catch(ServiceLCMException | RuntimeException e)
    {
      if(previousContent == null)
      {
        deleteEndpointInsecurePart(endpoint.getKey());
      }
      else
      {
        try
        {
          FileUtils.writeStringToFile(endpointFile, previousContent);
        }
        catch(IOException ioe)
        {
          e.addSuppressed(ioe);
        }
      }
      throw e;
    }
  }


  @Override
  public Endpoint getEndpoint(String key) throws ServiceLCMException
  {
    // Whether the endpoint exists is decided by the directory listing, so an unknown key returns
    // null instead of failing inside retrieveEndpoint.
    if(endpointKeys(globalEndpointsDir).contains(key))
    {
      File endpointFile = getEndpointFile(globalEndpointsDir, key);
      return retrieveEndpoint(endpointFile);
    }
    else
    { // not found, return null
      return null;
    }
  }

  @Override
  public void saveEndpoint(Endpoint endpoint, String siKey) throws ServiceLCMException
  {
    //make sure the service instance key is set on the endpoint in case of generic endpoints
    if(endpoint instanceof GenericEndpoint)
      GenericEndpointDecorate.setServiceInstanceKey((GenericEndpoint)endpoint, siKey);

    // If the SI directory isn't there, we can't do anything
    File siDir = getSIDir(siKey);
    // The service instance folder must already exist, but its endpoints subfolder need not,
    // because writeStringToFile creates missing parent folders.
    if(!siDir.exists())
      throw new ServiceLCMException("OBI-LCM-00003", siKey);

    // Generated keys are redrawn until one is absent from getEndpointKeys(), which lists the
    // global folder.
    ensureKey(endpoint);

    // If there is already an endpoint in this SI with this key, we can't do anything
    File endpointFile = getEndpointFile(getSIEndpointsDir(siKey), endpoint.getKey());
    // Unlike the global save, a service-instance save refuses a key that already exists in the
    // same service instance, with OBI-LCM-00050.
    if(endpointFile.exists())
      throw new ServiceLCMException("OBI-LCM-00050", endpoint.getKey());

    saveEndpointNonSecurePart(endpoint, endpointFile);

    try
    {
      saveEndpointSecurePart(endpoint);
    }
    catch(ServiceLCMException | RuntimeException e)
    {
      // An existing file was refused above, so no earlier content can exist here, and the rollback
      // only has to remove the new file.
      deleteEndpointInsecurePart(endpoint.getKey(), siKey);
      throw e;
    }
  }

  @Override
  public Endpoint getEndpoint(String key, String siKey) throws ServiceLCMException
  {
    // A key absent from the service instance is looked up among the global endpoints. A global
    // endpoint is therefore visible in every service instance unless one with the same key
    // overrides it.
    if(endpointKeys(getSIEndpointsDir(siKey)).contains(key))
    {
      File endpointFile = getEndpointFile(getSIEndpointsDir(siKey), key);
      return retrieveEndpoint(endpointFile);
    }
    else
      return getEndpoint(key);
  }

  @Override
  public Collection<Endpoint> getEndpoints(Collection<String> match, String siKey) throws ServiceLCMException
  {
    Collection<Endpoint> endpoints = new HashSet<>();
    // Only this service instance's own endpoints are searched; unlike getEndpoint(key, siKey),
    // there is no fallback to global ones.
    for(String key: endpointKeys(getSIEndpointsDir(siKey)))
    {
      File endpointFile = getEndpointFile(getSIEndpointsDir(siKey), key);
      Endpoint endpoint = retrieveEndpoint(endpointFile);

      Collection<String> keys = endpoint.getAttributes().stream().map(attribute -> new String(attribute.getKey())).collect(Collectors.toSet());
      // containsAll requires every requested attribute key to be present, so an empty match
      // collection selects every endpoint. Example: match {host, port} selects an endpoint with
      // attributes host, port and user, but not one with only host.
      if(keys.containsAll(match))
      {
        endpoints.add(endpoint);
      }
    }

    return endpoints;
  }

  @Override
  public Endpoint deleteEndpoint(String key) throws ServiceLCMException
  {
    // The endpoint is fully loaded, secure values included, before anything is deleted. The loaded
    // endpoint is both the return value and the source of the secure property keys whose
    // credentials must be removed.
    Endpoint ret = getEndpoint(key);
    if(null!= ret)
    {
      try
      {
        // Credentials are removed first. The finally block deletes the file even when a credential
        // deletion throws, and that exception still propagates.
        deleteEndpointSecurePart     (ret);
      }
      finally
      {
        deleteEndpointInsecurePart   (key);
      }
    }
    return ret;
  }

  private void deleteEndpointInsecurePart(String key)
  {
    File endpointFile = getEndpointFile(globalEndpointsDir, key);
    // deleteQuietly swallows failures, so a file that cannot be deleted raises no error.
    FileUtils.deleteQuietly(endpointFile);
  }

  @Override
  public Endpoint deleteEndpoint(String key, String siKey) throws ServiceLCMException
  {
    Endpoint ret = null;
    // Only this service instance's own folder is checked. A global endpoint with the same key is
    // left untouched, and null is returned.
    if(endpointKeys(getSIEndpointsDir(siKey)).contains(key))
    {
      File endpointFile = getEndpointFile(getSIEndpointsDir(siKey), key);
      ret = retrieveEndpoint(endpointFile);

      try
      {
        deleteEndpointSecurePart     (ret);
      }
      finally
      {
        deleteEndpointInsecurePart   (key, siKey);
      }
    }
    return ret;
  }

  private void deleteEndpointInsecurePart(String key, String siKey)
  {
    File endpointFile = getEndpointFile(getSIEndpointsDir(siKey), key);
    FileUtils.deleteQuietly(endpointFile);
  }

  @Override
  public Collection<Endpoint> getEndpoints(Collection<String> attributes) throws ServiceLCMException
  {
    Collection<Endpoint> endpoints = new HashSet<>();
    for(String key: endpointKeys(globalEndpointsDir))
    {
      // Each endpoint goes through getEndpoint, which checks the listing again and loads the
      // credentials for that key.
      Endpoint endpoint = getEndpoint(key);
      Collection<String> keys = endpoint.getAttributes().stream().map(attribute -> new String(attribute.getKey())).collect(Collectors.toSet());
      if(keys.containsAll(attributes))
      {
        endpoints.add(endpoint);
      }
    }

    return endpoints;
  }

  @Override
  public Map<String, Endpoint> getEndpoints() throws ServiceLCMException
  {
    // LinkedHashMap keeps the sorted order of the TreeSet returned by endpointKeys.
    Map<String, Endpoint> ret = new LinkedHashMap<>();

    Set<String> endpoints = endpointKeys(globalEndpointsDir);
    Iterator<String> entries =  endpoints.iterator();
    while (entries.hasNext()) 
    {
      String key = entries.next();
      ret.put(key, getEndpoint(key));
    }

    return ret;
  }

  @Override
  public Map<String, Endpoint> getEndpoints(String siKey) throws ServiceLCMException
  {
    // Service-instance endpoints are inserted first, so the loop below skips any global endpoint
    // with the same key. The map lists the instance keys in sorted order, followed by the
    // remaining global keys in sorted order. Example: instance keys {db} and global keys {db,
    // mail} give db from the instance, then mail from the global folder.
    Map<String,Endpoint> ret = new LinkedHashMap<>();

    Set<String> endpoints = endpointKeys(getSIEndpointsDir(siKey));
    Iterator<String> entries =  endpoints.iterator();
    while (entries.hasNext()) {
      String key = entries.next();
      // The key is known to be in the instance folder, so the global fallback inside
      // getEndpoint(key, siKey) is not used here.
      ret.put(key, getEndpoint(key, siKey));
    }

    // collect also the global endpoints not overridden by the service instance

    Set<String> globalendpoints = endpointKeys(globalEndpointsDir);
    Iterator<String> globalentries =  globalendpoints.iterator();
    while (globalentries.hasNext()) {
      String key = globalentries.next();
      if(!ret.containsKey(key))
        ret.put(key, getEndpoint(key));
    }

    return ret;
  }

  @Override
  public Set<String> getEndpointKeys() throws ServiceLCMException
  {
    return endpointKeys(globalEndpointsDir);
  }

  @Override
  public Set<String> getEndpointKeys(String siKey) throws ServiceLCMException
  {
    return endpointKeys(getSIEndpointsDir(siKey));
  }

  private void ensureKey(Endpoint endpoint) throws ServiceLCMException
  {
    // A null or empty key is replaced by a random 8-character alphanumeric key, which is redrawn
    // until it is not among the global endpoint keys.
    if(endpoint.getKey() == null || endpoint.getKey().isEmpty())
    {
      String gen = RandomStringUtils.randomAlphanumeric(8);
      while(getEndpointKeys().contains(gen))
        gen = RandomStringUtils.randomAlphanumeric(8);
      endpoint.setKey(gen);
    }
  }


  private File getEndpointFile(File dirToLook, String key)
  {
    // The key is used directly as the file name, and endpointKeys later turns file names back into
    // keys.
    return new File(dirToLook, key);
  }

  private void saveEndpointNonSecurePart(Endpoint endpoint, File endpointFile) throws ServiceLCMException
  {
    try
    {
      // No charset is passed here or to readFileToString in retrieveEndpoint, so both use the
      // platform default and agree with each other.
      FileUtils.writeStringToFile(endpointFile, endpoint.toJSONObject().toString());
    }
    catch(IOException e)
    {
      // Removes whatever is at the path, so that no partly written JSON is left for
      // retrieveEndpoint to parse.
      FileUtils.deleteQuietly(endpointFile);
      throw new ServiceLCMException("OBI-LCM-99999", e);
    }
  }

  private void saveEndpointSecurePart(Endpoint endpoint) throws ServiceLCMException
  {
    for(Map.Entry<String, String> securePropertyEntry : endpoint.getSecureProperties().entrySet())
    {
      String securePropertyKey   = securePropertyEntry.getKey();
      String securePropertyValue = securePropertyEntry.getValue();

      // Null or empty values are not stored. On load, such a property finds no credential, a
      // warning is logged and the value from the file is kept.
      if(securePropertyValue == null || securePropertyValue.equals(""))
      {
        if(LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Skipping empty property value: key="+securePropertyKey);
        continue;
      }

      // Name of the map within the credential store in which to store the secure property
      String credentialStoreMapName = constructCredentialStoreMapName(endpoint.getServiceInstanceKey(), endpoint.getKey());

      try
      {
        if(LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Storing secure property in credential store: key="+securePropertyKey);
        // A failure becomes a ServiceLCMException, which both saveEndpoint variants catch in order
        // to undo the file write.
        setGenericCredential(credentialStoreMapName, securePropertyKey, constructCredential(securePropertyValue));
      }
      catch(JpsException e)
      {
        if(LOGGER.isLoggable(Level.SEVERE)) LOGGER.log(Level.SEVERE, "Couldn't set value for key: "+securePropertyKey, e);
        throw new ServiceLCMException("OBI-LCM-99999", e);
      }
    }
  }

  private void deleteEndpointSecurePart(Endpoint endpoint) throws ServiceLCMException
  {
    // The loop deletes every key found in the loaded endpoint's secure properties, whether or not
    // a credential was ever stored for it.
    for(Map.Entry<String, String> securePropertyEntry : endpoint.getSecureProperties().entrySet())
    {
      String securePropertyKey   = securePropertyEntry.getKey();

      // Name of the map within the credential store in which the secure property is stored
      String credentialStoreMapName = constructCredentialStoreMapName(endpoint.getServiceInstanceKey(), endpoint.getKey());

      try
      {
        deleteCredential(credentialStoreMapName, securePropertyKey);
      }
      catch(JpsException e)
      {
        // The first failed deletion stops the loop, so credentials for later properties stay in
        // the store.
        throw new ServiceLCMException("OBI-LCM-99999", e);
      }
    }
  }

  private GenericCredential constructCredential(String securePropertyValue)
  {
    try
    {
      // A CredentialInvalidException is rethrown as a RuntimeException, which the saveEndpoint
      // catch blocks still handle for rollback.
      return new GenericCredentialImpl(securePropertyValue);
    }
    catch(CredentialInvalidException e)
    {
      // The attribute value is not valid
      throw new RuntimeException(e);
    }
  }

  /**
   * Constructs the name of the credential store map within which a given
   * secure property should be stored.
   * <p>
   * The {@code serviceInstanceKey} and {@code endpointKey} together constitute
   * an unique id for the endpoints - hence why they are combined in the map
   * name.
   *
   * @param endpointKey        Key of the Endpoint, within the context defined by the ServiceInstance
   * @param serviceInstanceKey Key of the ServiceInstance for which the endpoint is valid; null for global endpoints
   * @return the constructed name
   */
  public static String constructCredentialStoreMapName(String serviceInstanceKey, String endpointKey)
  {
    // Example: ("si1", "db") gives
    // oracle.bi.servicelcm.endpoint.secureproperty.serviceinstance.si1.db, and (null, "db") gives
    // oracle.bi.servicelcm.endpoint.secureproperty.global.db. Save, load and delete all build this
    // name, so it must stay stable for stored credentials to be found.
    StringBuilder builder = new StringBuilder();
    builder.append("oracle.bi.servicelcm.endpoint.secureproperty.");
    if(serviceInstanceKey == null)
    {
      builder.append("global.");
    }
    else
    {
      builder.append("serviceinstance.");
      builder.append(serviceInstanceKey);
      builder.append('.');
    }
    builder.append(endpointKey);

    return builder.toString();
  }

  private Endpoint retrieveEndpoint(File endpointFile) throws ServiceLCMException
  {
    if(LOGGER.isLoggable(Level.INFO)) LOGGER.log(Level.INFO, "Retrieving endpoint from file: "+endpointFile);
    try
    {
      String jsonString   = FileUtils.readFileToString(endpointFile);
      JSONObject jsonObject = new JSONObject(jsonString);

      // Must run before EndpointFactory builds the endpoint, because it overwrites values inside
      // the same JSON object that the factory reads.
      retrieveSecurePart(jsonObject);

      return EndpointFactory.getEndpoint(jsonObject);
    }
    catch(IOException | JSONException e)
    {
      // An unreadable file and malformed JSON both surface as OBI-LCM-99999.
      throw new ServiceLCMException("OBI-LCM-99999", e);
    }
  }

  private void retrieveSecurePart(JSONObject jsonObject) throws JSONException, ServiceLCMException
  {
    // The map name is rebuilt from the keys stored in the file, so the file's serviceInstanceKey
    // field decides whether the global map or a service-instance map is read.
    String serviceInstanceKey = jsonObject.isNull("serviceInstanceKey") ? null : jsonObject.getString("serviceInstanceKey");
    String endpointKey        = jsonObject.isNull("key")                ? null : jsonObject.getString("key"               );

    if(LOGGER.isLoggable(Level.INFO))
    {
      if(serviceInstanceKey == null)
        LOGGER.log(Level.INFO, "Retrieving secure properties for global endpoint: "+endpointKey);
      else
        LOGGER.log(Level.INFO, "Retrieving secure properties for endpoint: "+endpointKey+"; within service instance: "+serviceInstanceKey);
    }

    // getJSONObject throws a JSONException when secureProperties is missing, and retrieveEndpoint
    // reports that as OBI-LCM-99999.
    JSONObject securePropertiesJson = jsonObject.getJSONObject("secureProperties");
    Iterator<String> it = securePropertiesJson.keys();
    while(it.hasNext()) // For each secure property
    {
      String securePropertyKey = it.next();

      // Name of the map within the credential store in which the secure property is stored
      String credentialStoreMapName = constructCredentialStoreMapName(serviceInstanceKey, endpointKey);

      if(LOGGER.isLoggable(Level.FINER)) LOGGER.log(Level.FINER, "Retrieving secure property: "+securePropertyKey+"; from map: "+credentialStoreMapName);
      try
      {
        // A null credential leaves the file's value in place and only logs a warning; a credential
        // that is found replaces that value in the JSON.
        GenericCredential credential = getGenericCredential(credentialStoreMapName, securePropertyKey);
        if(credential == null)
        {
          if(LOGGER.isLoggable(Level.WARNING)) LOGGER.log(Level.WARNING, "Expected credential store to contain secure property: "+securePropertyKey+"; in map: "+credentialStoreMapName);
        }
        else
        {
          if(LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST, "Retrieved secure property: "+securePropertyKey+"; from map: "+credentialStoreMapName);
          // The cast expects a String, which is what constructCredential stores.
          String securePropertyValue = (String)credential.getCredential();
          securePropertiesJson.put(securePropertyKey, securePropertyValue);
        }
      }
      catch(JpsException e)
      {
        throw new ServiceLCMException("OBI-LCM-99999", e);
      }
    }
  }


  private Set<String> endpointKeys(File directoryToLook) throws ServiceLCMException
  {
    // A TreeSet gives sorted keys without duplicates, and this fixes the order of the maps built
    // by getEndpoints.
    TreeSet<String> result = new TreeSet<>();

    if(directoryToLook.exists())
    {
      // listFiles returns null on an I/O error or when the path is not a directory, and both cases
      // yield an empty set. Every entry in the folder, subfolders included, counts as a key.
      File[] endpoints = directoryToLook.listFiles();
      if(endpoints != null)
      {
        for(File file : endpoints)
        {
          result.add(file.getName());
        }
      }
    }

    return result;
  }

  private File getSIDir(String siKey)
  {
    return new File(serviceInstancesDir, siKey);
  }

  private File getSIEndpointsDir(String siKey)
  {
    // Example: siKey "si1" gives <sdd>/service_instances/si1/endpoints.
    return new File(getSIDir(siKey), "endpoints");
  }

  private GenericCredential getGenericCredential(final String credentialStoreMapName, 
                                                        final String securePropertyKey) throws JpsException
  {
    // PrivilegedAction.run cannot throw checked exceptions, so a JpsException is parked in this
    // one-element array and rethrown after doPrivileged returns.
    final JpsException[] jpsExceptionBox = new JpsException[1];
    GenericCredential credential = AccessController.doPrivileged(new PrivilegedAction<GenericCredential>()
    {
      @Override
      public GenericCredential run()
      {
        try
        {
          return credentialStoreFacade.getGenericCredential(credentialStoreMapName, securePropertyKey);
        }
        catch(JpsException e)
        {
          jpsExceptionBox[0] = e;
          return null;
        }
      }
    });
    // A null result with no parked exception means the facade found no credential.
    if(jpsExceptionBox[0] != null) throw jpsExceptionBox[0];
    return credential;
  }

  private void deleteCredential(final String credentialStoreMapName,
                                final String securePropertyKey) throws JpsException
  {
    // Uses the same exception-parking array as getGenericCredential, since run cannot throw the
    // JpsException.
    final JpsException[] jpsExceptionBox = new JpsException[1];
    AccessController.doPrivileged(new PrivilegedAction<GenericCredential>()
    {
      @Override
      public GenericCredential run()
      {
        try
        {
           credentialStoreFacade.deleteCredential(credentialStoreMapName, securePropertyKey);
           return null;
        }
        catch(JpsException e)
        {
          jpsExceptionBox[0] = e;
          return null;
        }
      }
    });
    if(jpsExceptionBox[0] != null) throw jpsExceptionBox[0];
  }

  private void setGenericCredential(final String credentialStoreMapName, 
                                    final String securePropertyKey,
                                    final GenericCredential credential) throws JpsException
  {
    // Uses the same exception-parking array; the stored exception is rethrown after doPrivileged
    // returns.
    final JpsException[] jpsExceptionBox = new JpsException[1];
    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        try
        {
          credentialStoreFacade.setGenericCredential(credentialStoreMapName, securePropertyKey, credential);
          return null;
        }
        catch(JpsException e)
        {
          jpsExceptionBox[0] = e;
          return null;
        }
      }
    });
    if(jpsExceptionBox[0] != null) throw jpsExceptionBox[0];
  }
}
