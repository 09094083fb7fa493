/*
 * Adapts the v1 endpoint store to the v2 reference persistence interface. A reference in a pod
 * namespace maps to a global endpoint, and one in a service-instance namespace maps to an endpoint
 * scoped to that instance; getServiceInstanceKey makes this choice for the keyed operations. Reads
 * pass each endpoint through convertReference, which marks it as blob or metadata store when the
 * instance's stored store key equals the endpoint key. Writes check existence first, then store
 * the endpoint and, for instance-scoped references, record its store roles on the service instance
 * persistence manager. Backend ServiceLCMException failures are rethrown as v2 persistence
 * exceptions.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.util.function.Consumer;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointManager;
import oracle.bi.servicelcm.disk.SIPersistenceManager;
import oracle.bi.servicelcm.options.EndpointOptions;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.RetrievalFailureException;
import oracle.bi.servicelcm_v2.exceptions.StoreFailureException;
import oracle.bi.servicelcm_v2.legacyconversion.V1EndpointV2ReferenceConversion;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

class LegacyReferencePersistenceManager implements ReferencePersistenceManager
{

  /**
   * Used only by retrieveAll, to find the pod and list its service instance keys.
   */
  private final ServiceLcmApi serviceLcmApi;
  private final EndpointManager endpointManager;
  /**
   * Holds each service instance's blob and metadata store assignments; read in convertReference
   * and written by createNew and updateExisting.
   */
  private final SIPersistenceManager serviceInstancePersistenceManager;

  public LegacyReferencePersistenceManager(ServiceLcmApi serviceLcmApi, EndpointManager endpointManager,
      SIPersistenceManager serviceInstancePersistenceManager)
  {
    // Null collaborators fail here rather than on first use.
    Validation.notNull(serviceLcmApi, "Service LCM API");
    Validation.notNull(endpointManager, "Endpoint Manager");
    Validation.notNull(serviceInstancePersistenceManager, "Service Instance Persistence Manager");

    this.serviceLcmApi = serviceLcmApi;
    this.endpointManager = endpointManager;
    this.serviceInstancePersistenceManager = serviceInstancePersistenceManager;
  }

  @Override
  public Reference retrieveByKey(ReferenceId referenceId)
  {
    // A namespace that is neither pod nor service instance throws IllegalArgumentException here,
    // before the backend is touched.
    String serviceInstanceKey = getServiceInstanceKey(referenceId.getNameSpace());
    String referenceKey = referenceId.getKey();
    //@formatter:off
    try
    {
      Endpoint endpoint;
      // A null instance key means a pod-level reference, so the single-argument global lookup is
      // used.
      if (serviceInstanceKey == null)
      {
        endpoint = endpointManager.getEndpoint(referenceKey);
      }
      else
      {
        endpoint = endpointManager.getEndpoint(referenceKey, serviceInstanceKey);
      }
      if (endpoint == null)
      {
        // A missing reference yields null rather than NoSuchObjectException.
        return null;
      }
      return convertReference(endpoint);
    }
    catch (ServiceLCMException e)
    {
      // Only the reference key is carried on the exception; the ServiceLCMException is not
      // attached.
      throw new RetrievalFailureException(PersistenceLayerObjectType.REFERENCE, referenceKey);
    }
    //@formatter:on
  }

  /**
   * Rebuilds the endpoint options that v1 keeps outside the endpoint, so the resulting Reference
   * reports its store roles.
   */
  private Reference convertReference(Endpoint endpoint) throws ServiceLCMException
  {
    String serviceInstanceKey = endpoint.getServiceInstanceKey();
    String referenceKey = endpoint.getKey();
    EndpointOptions options = new EndpointOptions();
    // Global endpoints never get store flags, because the blob and metadata store settings are
    // looked up per service instance.
    if (serviceInstanceKey != null)
    {
      // equals is called on the endpoint key, so a null store key from the manager just counts as
      // no match. One endpoint can get both flags if it is both stores.
      if (referenceKey.equals(serviceInstancePersistenceManager.getBlobStore(serviceInstanceKey, null)))
      {
        options.withUseAsBlobStore(true);
      }
      if (referenceKey.equals(serviceInstancePersistenceManager.getMetadataStore(serviceInstanceKey, null)))
      {
        options.withUseAsMetadataStore(true);
      }
    }
    return V1EndpointV2ReferenceConversion.convertV1EndpointV2Reference(endpoint, options);
  }

  @Override
  public void createNew(Reference reference)
  {
    ReferenceId referenceId = reference.getId();
    ServiceLcmNameSpace referenceNameSpace = referenceId.getNameSpace();

    String serviceInstanceKey = getServiceInstanceKey(referenceNameSpace);
    String referenceKey = reference.getKey();

    // updateEndpoint below is also used for updates and would replace an existing endpoint, so
    // creation refuses an existing key instead.
    if (doesEndpointExist(serviceInstanceKey, referenceKey))
    {
      throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.REFERENCE, referenceId);
    }

    // Conversion runs outside the try, so its failures are not wrapped in StoreFailureException.
    Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
    EndpointOptions endpointOptions = V1EndpointV2ReferenceConversion.convertV2ReferenceV1EndpointOptions(reference);

    //@formatter:off
    try
    {
      if (serviceInstanceKey == null)
      {
        endpointManager.updateEndpoint(endpoint);
      }
      else
      {
        endpointManager.updateEndpoint(endpoint, serviceInstanceKey);
        // The store roles are only written when the flag is true; a false flag makes no call here.
        if (endpointOptions.useAsBlobStore())
        {
          serviceInstancePersistenceManager.setBlobStore(serviceInstanceKey, referenceKey, "");
        }
        if (endpointOptions.useAsMetadataStore())
        {
          serviceInstancePersistenceManager.setMetadataStore(serviceInstanceKey, referenceKey, "");
        }
      }
    }
    catch (ServiceLCMException e)
    {
      throw new StoreFailureException(PersistenceLayerObjectType.REFERENCE, referenceKey, "Failed to save to backend", e);
    }
    //@formatter:on
  }

  @Override
  public void updateExisting(Reference reference)
  {
    ReferenceId referenceId = reference.getId();
    ServiceLcmNameSpace referenceNameSpace = referenceId.getNameSpace();

    String serviceInstanceKey = getServiceInstanceKey(referenceNameSpace);
    String referenceKey = reference.getKey();

    // Mirrors createNew: updating requires the endpoint to exist, otherwise NoSuchObjectException.
    if (!doesEndpointExist(serviceInstanceKey, referenceKey))
    {
      throw new NoSuchObjectException(PersistenceLayerObjectType.REFERENCE, referenceKey);
    }

    Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
    EndpointOptions endpointOptions = V1EndpointV2ReferenceConversion.convertV2ReferenceV1EndpointOptions(reference);

    //@formatter:off
    try
    {
      if (serviceInstanceKey == null)
      {
        endpointManager.updateEndpoint(endpoint);
      }
      else
      {
        endpointManager.updateEndpoint(endpoint, serviceInstanceKey);
        if (endpointOptions.useAsBlobStore())
        {
          serviceInstancePersistenceManager.setBlobStore(serviceInstanceKey, referenceKey, "");
        }
        if (endpointOptions.useAsMetadataStore())
        {
          serviceInstancePersistenceManager.setMetadataStore(serviceInstanceKey, referenceKey, "");
        }
      }
    }
    catch (ServiceLCMException e)
    {
      throw new StoreFailureException(PersistenceLayerObjectType.REFERENCE, referenceKey, "Failed to save to backend");
    }
    //@formatter:on
  }

  @Override
  public void deleteExisting(ReferenceId referenceId)
  {
    ServiceLcmNameSpace nameSpace = referenceId.getNameSpace();
    String serviceInstanceKey = getServiceInstanceKey(nameSpace);
    String referenceKey = referenceId.getKey();
    //@formatter:off
    try
    {
      // No existence check is made first, so what happens for a missing key is up to the endpoint
      // manager.
      if (serviceInstanceKey == null)
      {
        endpointManager.deleteEndpoint(referenceKey);
      }
      else
      {
        endpointManager.deleteEndpoint(referenceKey, serviceInstanceKey);
      }
    }
    catch (ServiceLCMException e)
    {
      throw new PersistenceBackendException(PersistenceLayerObjectType.REFERENCE, referenceId, "Unable to delete reference", e);
    }
    //@formatter:on
  }

  /**
   * Existence means the matching lookup returns a non-null endpoint; lookup failures surface as
   * StoreFailureException because the callers are the create and update paths.
   */
  private boolean doesEndpointExist(String serviceInstanceKey, String referenceKey)
  {
    try
    {
      boolean doesEndpointExist;
      if (serviceInstanceKey == null)
      {
        doesEndpointExist = null != endpointManager.getEndpoint(referenceKey);
      }
      else
      {
        doesEndpointExist = null != endpointManager.getEndpoint(referenceKey, serviceInstanceKey);
      }
      return doesEndpointExist;
    }
    catch (ServiceLCMException e)
    {
      throw new StoreFailureException(PersistenceLayerObjectType.REFERENCE, referenceKey, "Failed during check for existing object");
    }
  }

  private void deleteEndpoint(String serviceInstanceKey, String referenceKey)
  {
    //@formatter:off
    try
    {
      if (serviceInstanceKey == null)
      {
        endpointManager.deleteEndpoint(referenceKey);
      }
      else
      {
        endpointManager.deleteEndpoint(referenceKey, serviceInstanceKey);
      }
    }
    catch (ServiceLCMException e)
    {
      throw new PersistenceBackendException(PersistenceLayerObjectType.REFERENCE, referenceKey, "Unable to delete");
    }
    //@formatter:on

  }

  /**
   * The pod check comes first. For a service instance namespace, part 1 is taken as the instance
   * key, the same part the property manager uses.
   */
  private String getServiceInstanceKey(ServiceLcmNameSpace referenceNameSpace)
  {
    if (referenceNameSpace.isPod())
    {
      return null;
    }
    if (referenceNameSpace.isServiceInstance())
    {
      return referenceNameSpace.getPart(1);
    }
    throw new IllegalArgumentException("Unhandled namespace: " + referenceNameSpace);
  }

  @Override
  public void retrieveByQuery(ReferenceQuerySpecification referenceQuerySpecification, Consumer<Reference> consumer)
  {
    // Filtering happens in memory over retrieveAll, so every query reads and converts every
    // endpoint.
    retrieveAll(result -> {
      if (referenceQuerySpecification.isMatch(result))
      {
        consumer.accept(result);
      }
    });
  }

  @Override
  public void retrieveAll(Consumer<Reference> consumer)
  {
    //@formatter:off
    try
    {
      // Global endpoints are emitted first, each converted without store flags since their
      // instance key is null.
      for (Endpoint endpoint : endpointManager.getEndpoints().values())
      {
        consumer.accept(convertReference(endpoint));
      }
      // Without a pod only the global endpoints are returned.
      Pod pod = serviceLcmApi.getPod();
      if (pod != null) 
      {
        for(String serviceInstance : serviceLcmApi.getServiceInstancePersistenceManager().listServiceInstanceKeys(pod))
        {
          for (Endpoint endpoint : endpointManager.getEndpoints(serviceInstance).values())
          {
            // From the per-instance listing, only endpoints carrying a service instance key are
            // passed on; any without one are left to the global pass above.
            if (endpoint.getServiceInstanceKey() != null)
            {
              consumer.accept(convertReference(endpoint));
            }
          }
        }
      }
    }
    catch (ServiceLCMException e)
    {
      // No single key applies to a full listing, so null is passed as the key.
      throw new RetrievalFailureException(PersistenceLayerObjectType.REFERENCE, null);
    }
    //@formatter:on
  }

  @Override
  public PersistenceLayerObjectType getPersistenceLayerObjectType()
  {
    return PersistenceLayerObjectType.REFERENCE;
  }

}
