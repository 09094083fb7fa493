/*
 * Represents a pod that owns service instances, its own references and config properties, and
 * registered analytic application modules. Reference and property changes are staged in two
 * caches. commit() saves the pod record, as new or as an update depending on the created flag, and
 * then commits both caches. Lookups by key go to the cache first and fall back to the API's
 * defaults. The Builder seeds from an existing pod, keeping only pod-namespace properties, and a
 * UUID is generated at construction when none is supplied.
 */
package oracle.bi.servicelcm_v2.domain.pod;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import oracle.bi.servicelcm_v2.domain.Editable;
import oracle.bi.servicelcm_v2.domain.Persistent;
import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;
import oracle.bi.servicelcm_v2.domain.ServiceLcmDomainObjectBase;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.properties.ConfigPropertyStore;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.ReferenceStore;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;
import oracle.bi.servicelcm_v2.persistence.PropertyCache;
import oracle.bi.servicelcm_v2.persistence.ReferenceCache;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceInstanceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.defaults.ConfigPropertyDefault;
import oracle.bi.servicelcm_v2.persistence.defaults.Default;
import oracle.bi.servicelcm_v2.persistence.defaults.ReferenceDefault;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;

/**
 * The BI Pod, or BI Domain. A Pod holds Service Instances, its own references and config
 * properties, and the analytic application modules registered with it.
 */
public final class Pod extends ServiceLcmDomainObjectBase implements Persistent,
    Representable<Pod, Pod.Builder, PodData>, Editable<Pod, Pod.Builder>, ReferenceStore,
    ConfigPropertyStore {

  /**
   * Logger taking message constants from PodLogMessage, translated through PodLogResourceBundle.
   */
  private static final TranslatingLogger<PodLogMessage> LOGGER = TranslatingLogger
      .getLogger(Pod.class.getName(), PodLogResourceBundle.class);

  /**
   * Built over the pod namespace. It holds the references staged by add, update and delete until
   * commit() calls its commit.
   */
  private final ReferenceCache referenceCache;

  private final PropertyCache propertyCache;

  /**
   * Chooses between saveNewPod and updateExistingPod in commit(). It is set before the save and
   * reverted if the save throws, so a failed first save is retried as a save.
   */
  private boolean created;

  /**
   * Fixed for the object's life. It is the only value in the storage representation.
   */
  private final UUID uuid;

  static public class Builder extends ServiceLcmDomainObjectBase.Builder implements
      DataRepresentationAwareBuilder<Pod, PodData> {
    /**
     * TreeMaps keep the staged ids ordered.
     */
    private Map<ConfigPropertyId, ConfigProperty> properties = new TreeMap<>();
    private Map<ReferenceId, Reference> references = new TreeMap<>();

    private boolean created;

    private UUID uuid;

    public Builder() {
    }

    public Builder(Pod template) {
      super(template);
      setValuesFromTemplate(template);
    }

    /**
     * Calls the base template copy first, then copies the caches' contents and the created flag so
     * an edited pod commits by update if the original was saved.
     */
    public void setValuesFromTemplate(Pod template) {
      super.setValuesFromTemplate(template);
      this.properties = template.propertyCache.getAllProperties();
      // The service instances' properties and the defaults are not the pod's to commit.
      this.properties.keySet().removeIf(id -> !id.getNameSpace().isPod());
      this.references = new TreeMap<>(template.referenceCache.getAllReferences());
      this.created = template.created;
      this.uuid = template.uuid;
    }

    public void setCreated(boolean created) {
      this.created = created;
    }

    public void setUuid(UUID uuid) {
      this.uuid = uuid;
    }

    @Override
    public Pod build() {
      return new Pod(this);
    }

    @Override
    public Class<PodData> getRepresentationClass() {
      return PodData.class;
    }

    @Override
    public void setValuesFromDataRepresentation(PodData data) {
      this.uuid = data.getUuid();

    }

  }

  /**
   * A supplied UUID is kept, otherwise a random one is drawn, so two pods built without one get
   * different UUIDs.
   */
  public Pod(Builder builder) {
    super(builder);
    if (builder.uuid!=null) {
      this.uuid = builder.uuid;
    } else {
      this.uuid = UUID.randomUUID();
    }
    // Both caches start from the builder's maps, and the reference cache is bound to the pod
    // namespace.
    referenceCache = new ReferenceCache(getReferencePersistenceManager(), ServiceLcmNameSpace
        .getPodNameSpace(), builder.references);
    propertyCache = new PropertyCache(getPropertyPersistenceManager(), builder.properties);
    created = builder.created;
  }

  public ServiceInstance getServiceInstance(String serviceInstanceKey) {
    return getServiceInstancePersistenceManager()
        .retrieveServiceInstance(this, serviceInstanceKey);
  }

  public ServiceInstanceQuery getServiceInstanceQuery() {
    return new ServiceInstanceQuery(getServiceInstancePersistenceManager(), this);
  }

  /**
   * The API is set before the template values are copied from this pod, then the pod itself is
   * recorded as the owner.
   */
  public ServiceInstance.Builder createServiceInstanceBuilder() {
    ServiceInstance.Builder builder = new ServiceInstance.Builder();
    builder.setServiceLcmApi(getServiceLcmApi());
    builder.setValuesFromTemplate(this);
    builder.setPod(this);
    return builder;
  }

  @Override
  public Reference.Builder createReferenceBuilder() {
    Reference.Builder referenceBuilder = new Reference.Builder();
    referenceBuilder.setServiceLcmApi(getServiceLcmApi());
    referenceBuilder.setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
    referenceBuilder.disallowNameSpaceChange();
    return referenceBuilder;
  }

  @Override
  public ConfigProperty.Builder createConfigPropertyBuilder() {
    ConfigProperty.Builder builder = new ConfigProperty.Builder();
    builder.setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
    builder.disallowNameSpaceChange();
    return builder;
  }

  @SuppressWarnings("unused")
  @Override
  protected void doUpgradeTo(ServiceLcmApiVersion targetVersion) {
  }

  public UUID getUuid() {
    return uuid;
  }

  @Override
  public void commit() {
    LOGGER.fine(PodLogMessage.COMMITTING_POD);
    try {
      if (created) {
        getPodPersistenceManager().updateExistingPod(this);
      } else {
        created = true;
        try {
          getPodPersistenceManager().saveNewPod(this);
        } catch (RuntimeException e) {
          created = false;
          throw e;
        }
      }
      referenceCache.commit();
      propertyCache.commit();
    } catch (RuntimeException e) {
      LOGGER.severe(e, PodLogMessage.PROBLEM_COMMITTING_POD);
      throw e;
    }
    LOGGER.info(PodLogMessage.COMMITTED_POD);
  }

  @Override
  public Reference getReference(String referenceKey) {
    LOGGER.finer(PodLogMessage.RETRIEVING_REFERENCE, referenceKey);
    Reference result;
    try {
      result = referenceCache.get(getExternalReferenceId(referenceKey));
    } catch (RuntimeException e) {
      LOGGER.severe(PodLogMessage.PROBLEM_RETRIEVING_REFERENCE, referenceKey);
      throw e;
    }
    if (result == null) {
      Default<ReferenceDefault> defaultData = getServiceLcmApi().getDefaults()
          .getReferenceDefaults().getOne(referenceKey);
      if (defaultData != null) {
        result = new Reference.Builder(defaultData).build();
      }
    }
    if (result != null) {
      LOGGER.fine(PodLogMessage.RETRIEVED_LOG_MESSAGE, referenceKey);
    } else {
      LOGGER.fine(PodLogMessage.NO_SUCH_REFERENCE, referenceKey);
    }
    return result;
  }

  /**
   * Pod-level ids always use the pod namespace, so a key here cannot address a service instance's
   * entry.
   */
  private ReferenceId getExternalReferenceId(String referenceKey) {
    return new ReferenceId(ServiceLcmNameSpace.getPodNameSpace(), referenceKey);
  }

  @Override
  public void addNewReference(Reference reference) {
    // Only this addition passes the service instance operations to the cache; the update and
    // delete calls below pass null.
    referenceCache.addNew(reference, getServiceInstanceOperations());
  }

  @Override
  public void addNewConfigProperty(ConfigProperty configProperty) {
    // Pod properties must not name a service instance. Such a property is refused before it
    // reaches the cache.
    if (configProperty.getServiceInstanceKey() != null) {
      throw new IllegalArgumentException(
          "Config Property has Service Instance key, but done expected: "
              + configProperty.getServiceInstanceKey());
    }
    propertyCache.addNew(configProperty, null);
  }

  @Override
  public ConfigProperty getConfigProperty(String propertyKey) {
    ConfigProperty result = propertyCache.get(getExternalConfigPropertyId(propertyKey));
    if (result != null) {
      return result;
    }
    Default<ConfigPropertyDefault> configPropertyDefault = getServiceLcmApi().getDefaults()
        .getConfigPropertyDefaults().getOne(propertyKey);
    if (configPropertyDefault == null) {
      return null;
    }
    return new ConfigProperty.Builder(configPropertyDefault).build();
  }

  @Override
  public void updateExistingReference(Reference reference) {
    referenceCache.updateExisting(reference, null);
  }

  @Override
  public void updateExistingConfigProperty(ConfigProperty property) {
    propertyCache.updateExisting(property, null);
  }

  @Override
  public void deleteReference(String referenceKey) {
    referenceCache.deleteExisting(getExternalReferenceId(referenceKey), null);
  }

  @Override
  public void deleteConfigProperty(String referenceKey) {
    propertyCache.deleteExisting(getExternalConfigPropertyId(referenceKey), null);
  }

  private ConfigPropertyId getExternalConfigPropertyId(String referenceKey) {
    return new ConfigPropertyId(ServiceLcmNameSpace.getPodNameSpace(), referenceKey);
  }

  /**
   * Registration is delegated with this pod. Failures are logged as severe with the path and
   * rethrown, and success is logged at info.
   */
  public AnalyticApplicationModule registerAnalyticApplicationModule(Path path) {
    LOGGER.fine(PodLogMessage.REGISTERING_ANALYTIC_APPLICATION_MODULE, path);
    AnalyticApplicationModule result;
    try {
      result = getAnalyticApplicationOperations().registerAnalyticApplicationModule(this, path);
    } catch (RuntimeException e) {
      LOGGER.severe(e, PodLogMessage.PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE, path);
      throw e;
    }
    LOGGER.info(PodLogMessage.REGISTERED_ANALYTIC_APPLICATION_MODULE, path);
    return result;
  }

  /**
   * Linear scan over the full module list. Returns the first module whose key equals the argument,
   * or null if none does.
   */
  public AnalyticApplicationModule getAnalyticApplicationModule(String analyticApplicationModuleKey) {
    for (AnalyticApplicationModule candidate : listAnalyticApplicationModules()) {
      if (candidate.getKey().equals(analyticApplicationModuleKey)) {
        return candidate;
      }
    }
    return null;
  }

  @Deprecated
  public List<AnalyticApplicationModule> listAnalyticApplicationModules() {
    return getAnalyticApplicationOperations().listAnalyticApplicationModules(this);
  }

  @Override
  public Builder edit() {
    return new Pod.Builder(this);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (created ? 1231 : 1237);
    result = prime * result + ((propertyCache == null) ? 0 : propertyCache.hashCode());
    result = prime * result + ((referenceCache == null) ? 0 : referenceCache.hashCode());
    result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof Pod))
      return false;
    Pod other = (Pod) obj;
    if (created != other.created)
      return false;
    if (propertyCache == null) {
      if (other.propertyCache != null)
        return false;
    } else if (!propertyCache.equals(other.propertyCache))
      return false;
    if (referenceCache == null) {
      if (other.referenceCache != null)
        return false;
    } else if (!referenceCache.equals(other.referenceCache))
      return false;
    if (uuid == null) {
      if (other.uuid != null)
        return false;
    } else if (!uuid.equals(other.uuid))
      return false;
    return true;
  }

  @Override
  public ReferenceQuery getReferenceQuery() {
    return new ReferenceQuery(referenceCache,
        ReferenceQuerySpecification.fromClauses(ReferenceOwnerQuery.pod()));
  }

  @Override
  public String toString() {
    return "Pod [" + "oracleHome=" + getOracleHome() + ", domainHome=" + getDomainHome()
        + ", uuid=" + uuid + "]";

  }

  @Override
  public ConfigPropertyQuery getConfigPropertyQuery() {
    return new ConfigPropertyQuery(propertyCache,
        ConfigPropertyQuerySpecification.fromClauses(ConfigPropertyOwnerQuery.pod()));
  }

  @Override
  public PodData getStorageRepresenation() {
    return new PodData(uuid);
  }

}
