package oracle.bi.servicelcm_v2.domain.serviceinstance;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.domain.Persistent;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;
import oracle.bi.servicelcm_v2.domain.ServiceLcmDomainObjectBase;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.properties.ConfigPropertyStore;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.ReferenceStore;
import oracle.bi.servicelcm_v2.exceptions.QuiesceTimeoutException;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.exceptions.UpdateOnReadOnlyServiceException;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.internal.util.StringUtils;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;
import oracle.bi.servicelcm_v2.persistence.PropertyCache;
import oracle.bi.servicelcm_v2.persistence.ReferenceCache;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;
import oracle.bi.servicelcm_v2.storage.ServiceInstanceData;

/**
 * An instance of an analytic application.
 */
public final class ServiceInstance extends ServiceLcmDomainObjectBase implements Persistent, Representable<ServiceInstance, ServiceInstance.Builder, ServiceInstanceData>, ReferenceStore, ConfigPropertyStore {

  /**
   * Message texts come from ServiceInstanceLogResourceBundle, so every ServiceInstanceLogMessage
   * constant logged here needs an entry there.
   */
  private static final TranslatingLogger<ServiceInstanceLogMessage> LOGGER = TranslatingLogger.getLogger(ServiceInstance.class.getName(), ServiceInstanceLogResourceBundle.class);

  /**
   * The maximum length of a service instance key.
   */
  public static final int MAX_SERVICE_INSTANCE_KEY_LENGTH = 32;

  /**
   * Validate a service instance key
   * 
   * @param key
   *          the key to validate
   */
  public static void validateServiceInstanceKey(String key) {
    // Uses the 32 character limit above. Builder.setKey and the ServiceInstance constructor both
    // run this check.
    Validation.notBadKey(key, MAX_SERVICE_INSTANCE_KEY_LENGTH, "Service Instance Key");
  }

  /**
   * Validate an owner
   *
   * @param serviceOwner
   *          the owner to validate
   */
  public static void validateServiceOwner(String serviceOwner) {
    Validation.notNullOrEmptyString(serviceOwner, "Service Instance owner");
  }

  /**
   * Validate a list of owners
   *
   * @param serviceOwners
   *          the List owners who owns this Service Instance
   */
  public static void validateServiceOwners(Collection<String> serviceOwners) {
    // An empty collection passes. A null collection throws NullPointerException from the loop, and
    // the first bad owner stops the check.
    for (String serviceOwner : serviceOwners) {
      validateServiceOwner(serviceOwner);
    }
  }

  /**
   * Validate a description
   * 
   * @param description
   *          the description to validate
   */
  public static void validateDescription(String description) {
    // any description is ok
  }


  /**
   * Holds builder state for the service instance domain object
   * 
   * 
   */
  public static class Builder extends ServiceLcmDomainObjectBase.Builder implements DataRepresentationAwareBuilder<ServiceInstance, ServiceInstanceData> {

    private Pod pod;

    private String key;

    private Set<String> owners;

    private Map<ConfigPropertyId, ConfigProperty> properties;

    private AnalyticApplicationCustomisation.Builder analyticApplicationCustomisationBuilder;

    private Map<ReferenceId, Reference> references;

    private String description;

    private ServiceInstanceCreationOptions.Builder creationOptionsBuilder;

    /**
     * 
     */
    public Builder() {
      super();
      // LinkedHashSet keeps owners in insertion order and silently drops duplicates.
      owners = new LinkedHashSet<String>();
      // TreeMap keeps properties sorted by ConfigPropertyId, which therefore has to be Comparable
      // for put to succeed.
      properties = new TreeMap<ConfigPropertyId, ConfigProperty>();
      references = new HashMap<ReferenceId, Reference>();
      // A fresh builder carries creation options, so the built instance counts as not yet created
      // until setCreated clears them.
      creationOptionsBuilder = new ServiceInstanceCreationOptions.Builder();
      analyticApplicationCustomisationBuilder = new AnalyticApplicationCustomisation.Builder();
    }

    /**
     * Copy constructor
     * 
     * @param template
     *          template to use
     */
    public Builder(ServiceInstance template) {
      super(template);
      setValuesFromTemplate(template);
    }

    public void setValuesFromTemplate(ServiceInstance template) {
      this.pod = template.pod;
      this.key = template.key;
      // Owners from the template go into a LinkedHashSet, so their iteration order here is the
      // template's insertion order.
      this.owners = new LinkedHashSet<String>(template.owners);
      this.analyticApplicationCustomisationBuilder = template.analyticApplicationCustomisation.edit();
      this.references = template.referenceCache.getAllReferences();
      this.properties = template.propertyCache.getAllProperties();
      // The store's other owners and the defaults are not this instance's to commit.
      this.properties.keySet().removeIf(id -> !id.getNameSpace().isServiceInstance(template.key));
      this.description = template.description;
      // A null creationOptions on the template means it is already created, and the copy keeps
      // that state.
      this.creationOptionsBuilder = (template.creationOptions == null ? null : template.creationOptions.edit());

      // Goes through the override below so the customisation builder taken from the template also
      // receives the API.
      setServiceLcmApi(template.getServiceLcmApi());
      super.setValuesFromTemplate(template);
    }

    @Override
    public void setServiceLcmApi(ServiceLcmApiImplementation serviceLcmApi) {
      // Keeps the nested customisation builder on the same API as this builder. The base copy
      // constructor calls this before the customisation builder exists; setValuesFromTemplate
      // then calls it again once the builder is set.
      if (analyticApplicationCustomisationBuilder != null)
        analyticApplicationCustomisationBuilder.setServiceLcmApi(serviceLcmApi);
      super.setServiceLcmApi(serviceLcmApi);
    }

    @Override
    public void setValuesFromTemplate(ServiceLcmDomainObjectBase template) {
      // A ServiceInstance argument resolves to the more specific overload above; this one copies
      // base state only.
      super.setValuesFromTemplate(template);
    }

    @Override
    public void setValuesFromDataRepresentation(ServiceInstanceData data) {
      // Only key, owners, description and customisation come from stored data. Pod, references,
      // properties and the created state must be set separately.
      setKey(data.getKey());
      setOwners(data.getOwners());
      setDescription(data.getDescription());
      analyticApplicationCustomisationBuilder.setValuesFromDataRepresentation(data.getAnalyticApplicationCustomisation());
    }

    /**
     * Set the unique key for this service instance
     * 
     * @param key
     *          the key
     */
    public void setKey(String key) {
      validateServiceInstanceKey(key);
      // The key is validated here so a bad key fails early. The constructor checks again because
      // the key may never have been set.
      this.key = key;
    }

    /**
     * Set the collection of owners overriding any already set
     *
     * @param owners
     *          the owners of this Service Instance
     */
    public void setOwners(Collection<String> owners) {
      // Owners are not validated one by one here; the ServiceInstance constructor checks them at
      // build time. A null argument throws NullPointerException.
      this.owners = new LinkedHashSet<String>(owners);
    }

    /**
     * Add an owner to the list of owners
     *
     * @param owner
     *          one of the owners of this Service Instance
     */
    public void addOwner(String owner) {
      validateServiceOwner(owner);
      // Adding an owner that is already present has no effect.
      this.owners.add(owner);
    }

    /**
     * Set the description for this service instance
     *
     * @param description
     *          the description
     */
    public void setDescription(String description) {
      validateDescription(description);
      this.description = description;
    }

    /**
     * Add a collection of new owners for the Service Instance
     *
     * @param owners
     *          the owners of the Service Instance
     */
    public void addOwners(List<String> owners) {
      for (String owner : owners) {
        this.addOwner(owner);
      }
    }

    public void setPod(Pod pod) {
      this.pod = pod;
    }

    /**
     * Indicates that this is an already-created Service Instance
     */
    public void setCreated() {
      // With no creation options, the built instance takes the existing-instance paths: commit
      // updates instead of saving, and destroy notifies operations. setInitialBar and setIsOnline
      // must be called before this.
      this.creationOptionsBuilder = null;
    }

    /**
     * Add a config property to a Service Instance
     * 
     * @param key
     *          the key
     * @param value
     *          the value
     */
    public void addConfigProperty(String key, String value) {
      ConfigProperty.Builder builder = new ConfigProperty.Builder();
      // Uses the key held at call time, so setKey must come first or the property carries a null
      // instance key.
      builder.setServiceInstanceKey(this.key);
      builder.setKey(key);
      builder.setValue(value);
      addConfigProperty(builder.build());
    }

    /**
     * Add a config property
     * 
     * @param configProperty
     *          the config property
     */
    public void addConfigProperty(ConfigProperty configProperty) {
      // A property with the same id replaces the earlier one.
      properties.put(configProperty.getId(), configProperty);
    }

    public void setInitialBar(Path bar) {
      // Requires creation options, so this fails after setCreated or on a builder copied from an
      // already-created instance.
      creationOptionsBuilder.setInitialBar(bar);
    }

    public void setIsOnline(boolean isOnline) {
      creationOptionsBuilder.setIsOnline(isOnline);
    }

    public void setCreateObis(boolean createObis) {
      creationOptionsBuilder.setCreateObis(createObis);
    }

    @Override
    public ServiceInstance build() {
      return new ServiceInstance(this);
    }

    @Override
    public Class<ServiceInstanceData> getRepresentationClass() {
      return ServiceInstanceData.class;
    }
  }


  private final Pod pod;

  private final String key;

  private final AnalyticApplicationCustomisation analyticApplicationCustomisation;

  private final ReferenceCache referenceCache;

  private final PropertyCache propertyCache;

  private final Set<String> owners;

  private String description;
  private boolean isDestroyed = false;

  @Deprecated
  private Wallet wallet;

  /**
   * Non-null only until the first successful save in commit; while set, the instance has not been
   * persisted.
   */
  private ServiceInstanceCreationOptions creationOptions;


  /**
   * Get the unique key for this service instance
   * 
   * @return the key
   */
  public String getKey() {
    return key;
  }


  /**
   * Full constructor
   * 
   * @param builder
   *          builder from which to take state
   */
  public ServiceInstance(Builder builder) {
    super(builder);

    // The key and owners are checked again here because setOwners and setValuesFromTemplate skip
    // per-value validation.
    validateServiceInstanceKey(builder.key);
    validateServiceOwners(builder.owners);

    this.pod = builder.pod;
    this.key = builder.key;
    if (builder.analyticApplicationCustomisationBuilder == null)
      this.analyticApplicationCustomisation = null;
    else {
      // This instance is handed to the customisation before owners, description and caches are
      // assigned. The customisation must not read those fields while it is being built.
      builder.analyticApplicationCustomisationBuilder.setServiceInstance(this);
      this.analyticApplicationCustomisation = builder.analyticApplicationCustomisationBuilder.build();
    }
    // Copies the owners so later changes to the builder do not reach this instance.
    this.owners = new LinkedHashSet<String>(builder.owners);
    this.description = builder.description;

    ServiceLcmNameSpace nameSpace = ServiceLcmNameSpace.getServiceInstanceNameSpace(key);

    // The reference cache is scoped to the namespace derived from this key.
    referenceCache = new ReferenceCache(getReferencePersistenceManager(), nameSpace, builder.references);
    propertyCache = new PropertyCache(getPropertyPersistenceManager(), builder.properties);
    creationOptions = (builder.creationOptionsBuilder == null ? null : builder.creationOptionsBuilder.build());
  }

  public Set<String> getOwners() {
    // Returns the internal set, so changes made by the caller change this instance and its
    // hashCode.
    return owners;
  }

  /**
   * Add an owner to the list of owners
   *
   * @param owner
   *          one of the owners of this Service Instance
   */
  public void addOwner(String owner) {
    // Unlike Builder.addOwner, this does not validate the owner.
    this.owners.add(owner);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Suspend or resume the service instance
   * 
   * @param suspend
   *          <code>true</code> to suspend, <code>false</code> to resume
   * 
   * @see #quiesce()
   */
  public void suspend(boolean suspend) {
    getServiceInstanceOperations().suspend(this, suspend);
  }

  /**
   * Enable or disable read only mode for the service instance
   * 
   * @param enable
   *          <code>true</code> to enable read only mode, <code>false</code> to disable it
   * 
   * @see #quiesce()
   */
  public void readOnly(boolean enable) {
    getServiceInstanceOperations().readOnly(this, enable);
  }

  /**
   * Quiesce the service instance, waiting as long as necessary for the service instance to become totally quiesced.
   * 
   * @throws RuntimeException
   *           if a quiesce timeout is reported
   */
  public void quiesce() {
    try {
      // A timeout of 0 means an indefinite wait, so a timeout exception is not expected; it is
      // wrapped unchecked.
      quiesce(0);
    } catch (QuiesceTimeoutException e) {
      // a timeout of 0 asks for an indefinite wait
      throw new RuntimeException(e);
    }
  }

  /**
   * Quiesce the service instance waiting for a specified duration for the service instance to become totally quiesced.
   * <p>
   * This method has the same behaviour as {@link #quiesce()} if you specify a timeout of 0.
   * </p>
   * 
   * @param timeoutMillis
   *          the timeout (milliseconds) for waiting
   * 
   * @exception QuiesceTimeoutException
   *              if a timeout period was specified and the timeout exceeded during quiescing
   * 
   * @see #quiesce()
   */
  public synchronized void quiesce(int timeoutMillis) throws QuiesceTimeoutException {
    // Synchronized, so concurrent quiesce calls on one instance run one at a time. suspend and
    // readOnly are not synchronized.
    getServiceInstanceOperations().quiesce(this, timeoutMillis);
  }

  /**
   * Export a SAR file
   * <p>
   * Any password in the SAR Specification is cleared for safety.
   * </p>
   * 
   * @param sarSpecification
   *          specifies information regarding the export, including the file to write
   * 
   * @exception SarExportFailed
   *              if the export failed to complete
   */
  public void exportSar(SarSpecification sarSpecification) throws SarExportFailed {
    Path sarPath = sarSpecification.getPath();

    LOGGER.log(Level.FINE, ServiceInstanceLogMessage.EXPORTING_SAR, sarPath);

    try {
      getServiceInstanceOperations().exportSar(this, sarSpecification);
    }
    catch (SarExportFailed | RuntimeException e) {
      // The original exception is rethrown after logging. The success message below is logged only
      // on normal completion.
      LOGGER.log(Level.SEVERE, e, ServiceInstanceLogMessage.PROBLEM_EXPORTING_SAR, sarPath);
      throw e;
    }
    finally {
      // Runs on success and on failure, so the password never outlives the call.
      sarSpecification.clearPassword();
    }

    LOGGER.log(Level.INFO, ServiceInstanceLogMessage.EXPORTED_SAR, sarPath);
  }

  /**
   * Import a sar file into this service instance
   * <p>
   * Any password in the SAR Specification is cleared for safety.
   * </p>
   * 
   * @param sarSpecification
   *          the SAR specification
   * 
   * @throws SarImportFailed
   *           if the SAR could not be imported
   */
  public void importSAR(SarSpecification sarSpecification) throws SarImportFailed {
    try {
      // Import failures are not logged here, unlike export failures.
      getServiceInstanceOperations().importSar(this, sarSpecification);
    }
    finally {
      sarSpecification.clearPassword();
    }
  }

  // ------------------------------------------------------------------------
  // Configuration/References
  // ------------------------------------------------------------------------

  @Override
  public Reference getReference(String referenceKey) {
    
    // check if they have been cached already 

    Reference result = referenceCache.get(getExternalReferenceId(referenceKey));
    if (result != null) {
      return result;
    }
    

    // The pod is consulted only when this instance has no reference under the key, so an instance
    // reference overrides a pod reference with the same key. The pod must be set for this
    // fallback.
    result = pod.getReference(referenceKey);

    return result;
  }

  @Override
  public ReferenceQuery getReferenceQuery() {
    // The query spans both pod-level and instance-level references.
    return new ReferenceQuery(referenceCache, ReferenceQuerySpecification.fromClauses(ReferenceOwnerQuery.podOrServiceInstance(key)));
  }

  @Override
  public ConfigPropertyQuery getConfigPropertyQuery() {
    return new ConfigPropertyQuery(propertyCache, ConfigPropertyQuerySpecification.fromClauses(ConfigPropertyOwnerQuery.podOrServiceInstance(key)));
  }

  @Override
  public void addNewReference(Reference reference) {
    // References must belong to this instance. Builders from createReferenceBuilder already carry
    // the right key.
    if (!key.equals(reference.getServiceInstanceKey()))
      throw new IllegalArgumentException("Reference has incorrect instance key: " + reference.getServiceInstanceKey() + "; should be: " + key);

    referenceCache.addNew(reference, getServiceInstanceOperations());
  }

  @Override
  public void updateExistingReference(Reference reference) {
    referenceCache.updateExisting(reference, getServiceInstanceOperations());
  }

  @Override
  public void deleteReference(String referenceKey) {
    referenceCache.deleteExisting(getExternalReferenceId(referenceKey), getServiceInstanceOperations());
  }

  @Override
  public ConfigProperty getConfigProperty(String propertyKey) {
    ConfigProperty result = propertyCache.get(getExternalPropertyId(propertyKey));
    if (result != null) {
      return result;
    }

    result = pod.getConfigProperty(propertyKey);

    return result;
  }

  @Override
  public void addNewConfigProperty(ConfigProperty configProperty) {
    if (!key.equals(configProperty.getServiceInstanceKey()))
      throw new IllegalArgumentException("ConfigProperty has wrong Service Instance key: expected " + StringUtils.quoteAndEscapeString(key) + "; but got " + StringUtils.quoteAndEscapeString(configProperty
                                                                                                                                                                            .getServiceInstanceKey()));
    propertyCache.addNew(configProperty, null);
  }


  @Override
  public void updateExistingConfigProperty(ConfigProperty configProperty) {
    propertyCache.updateExisting(configProperty, null);
  }

  @Override
  public void deleteConfigProperty(String propertyKey) {
    propertyCache.deleteExisting(getExternalPropertyId(propertyKey), null);
  }

  @Override
  public void commit() {
    // Committing after destroy is rejected before anything is written.
    if (isDestroyed)
      throw new IllegalStateException("Cannot commit: This Service Instance has been destroyed");

    if (creationOptions != null) {
      try {
        this.getServiceInstancePersistenceManager().saveServiceInstance(pod, this);
        // The options are kept locally for the callback. The field is cleared before the callback
        // runs, so if serviceInstanceCreated throws, the next commit takes the update path instead
        // of saving again.
        ServiceInstanceCreationOptions creationOptions = this.creationOptions;
        this.creationOptions = null; // it's been created.
        getServiceInstanceOperations().serviceInstanceCreated(this, creationOptions);
        if (LOGGER.isLoggable(Level.INFO))
          LOGGER.log(Level.INFO, ServiceInstanceLogMessage.CREATED_SERVICE_INSTANCE, key);
      } catch (RuntimeException e) {
        throw e;
      }
    } else {
      // An existing instance in read-only mode fails here, before any update or cache commit.
      if (getServiceInstanceOperations().isReadOnly(this))
        throw new UpdateOnReadOnlyServiceException(key);
      this.getServiceInstancePersistenceManager().updateServiceInstance(pod, this);
    }

    // The caches are committed only after the instance record has been saved or updated. If that
    // step throws, the caches are not committed.
    referenceCache.commit();
    propertyCache.commit();
  }

  /**
   * Destroy this service instance using the default deletion options.
   * <p>
   * Any failure while destroying the service instance will be thrown after the persistence information has been removed.
   * </p>
   * 
   * @see #destroy(ServiceInstanceDeletionOptions)
   */
  public void destroy() {
    destroy(ServiceInstanceDeletionOptions.DEFAULT_OPTIONS);
  }

  /**
   * Destroy this service instance using the given deletion options.
   * <p>
   * Any failure while destroying the service instance will be thrown after the persistence information has been removed.
   * </p>
   * 
   * @param options
   *          the destruction options
   * 
   * @see #destroy()
   */
  public void destroy(ServiceInstanceDeletionOptions options) {
    // Calling destroy again is a no-op.
    if (isDestroyed)
      return; // nothing to do

    // An instance that was never committed has nothing persisted, so only the flag is set.
    if (creationOptions == null) {
      try {
        getServiceInstanceOperations().serviceInstanceDestroyed(this, options);
      }
      finally {
        // The persistence record is deleted even if the operations call fails. That failure then
        // propagates with isDestroyed still false, so a retry repeats both steps.
        this.getServiceInstancePersistenceManager().deleteServiceInstance(this.getPod(), this.getKey());
      }
    }

    isDestroyed = true;

    if (LOGGER.isLoggable(Level.INFO))
      LOGGER.log(Level.INFO, ServiceInstanceLogMessage.DESTROYED_SERVICE_INSTANCE, key);
  }

  @Override
  protected void doUpgradeTo(ServiceLcmApiVersion targetVersion) {
    // nothing
  }

  public AnalyticApplicationCustomisation getAnalyticApplication() {
    return analyticApplicationCustomisation;
  }

  @Override
  public Reference.Builder createReferenceBuilder() {
    // The key is preset and the namespace locked so the built reference passes the key check in
    // addNewReference.
    Reference.Builder referenceBuilder = new Reference.Builder();
    referenceBuilder.setServiceLcmApi(this.getServiceLcmApi());
    referenceBuilder.setServiceInstanceKey(this.key);
    referenceBuilder.disallowNameSpaceChange();
    return referenceBuilder;
  }

  @Override
  public ConfigProperty.Builder createConfigPropertyBuilder() {
    ConfigProperty.Builder builder = new ConfigProperty.Builder();
    builder.setServiceInstanceKey(this.key);
    builder.disallowNameSpaceChange();
    return builder;
  }

  /**
   * Set the wallet attached to this ServiceInstance
   * 
   * @param wallet
   *          the wallet
   */
  @Deprecated
  public void setWallet(Wallet wallet) {
    this.wallet = wallet;
  }

  /**
   * Get the wallet attached to this ServiceInstance
   * 
   * @return the wallet
   */
  @Deprecated
  public Wallet getWallet() {
    return wallet;
  }

  // ------------------------------------------------------------------------
  // Standard methods
  // ------------------------------------------------------------------------


  @Override
  public Builder edit() {
    return new Builder(this);
  }

  @Override
  public ServiceInstanceData getStorageRepresenation() {
    // Pod, references, properties, creation options and the wallet are not part of the stored
    // form.
    return new ServiceInstanceData(
        key,
        description,
        this.getDomainHome(),
        this.getOracleHome(),
        owners,
        analyticApplicationCustomisation.getStorageRepresenation());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Covers the same fields as equals; the wallet, isDestroyed and creationOptions are left out.
    // description and owners can change after construction, which changes the hash of an instance
    // already held in a hash-based collection.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((analyticApplicationCustomisation == null) ? 0 : analyticApplicationCustomisation.hashCode());
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    result = prime * result + ((owners == null) ? 0 : owners.hashCode());
    result = prime * result + ((pod == null) ? 0 : pod.hashCode());
    result = prime * result + ((propertyCache == null) ? 0 : propertyCache.hashCode());
    result = prime * result + ((referenceCache == null) ? 0 : referenceCache.hashCode());
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // The class is final, so the instanceof check cannot admit a subclass with different equality.
    if (!(obj instanceof ServiceInstance))
      return false;
    ServiceInstance other = (ServiceInstance) obj;
    if (analyticApplicationCustomisation == null) {
      if (other.analyticApplicationCustomisation != null)
        return false;
    }
    else if (!analyticApplicationCustomisation.equals(other.analyticApplicationCustomisation))
      return false;
    if (description == null) {
      if (other.description != null)
        return false;
    }
    else if (!description.equals(other.description))
      return false;
    if (key == null) {
      if (other.key != null)
        return false;
    }
    else if (!key.equals(other.key))
      return false;
    if (owners == null) {
      if (other.owners != null)
        return false;
    }
    else if (!owners.equals(other.owners))
      return false;
    if (pod == null) {
      if (other.pod != null)
        return false;
    }
    else if (!pod.equals(other.pod))
      return false;
    if (propertyCache == null) {
      if (other.propertyCache != null)
        return false;
    }
    else if (!propertyCache.equals(other.propertyCache))
      return false;
    if (referenceCache == null) {
      if (other.referenceCache != null)
        return false;
    }
    else if (!referenceCache.equals(other.referenceCache))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // The caches are left out of the text, although equals compares them.
    return "ServiceInstance [pod=" + pod + ", key=" + key + ", analyticApplicationCustomisation=" + analyticApplicationCustomisation + ", owners=" + owners + ", description="
           + description
           + "]";
  }

  // ------------------------------------------------------------------------
  // Private methods
  // ------------------------------------------------------------------------


  private ReferenceId getExternalReferenceId(String referenceKey) {
    // Built from this instance's key, so lookups never reach pod-level entries through the cache.
    return new ReferenceId(ServiceLcmNameSpace.getServiceInstanceNameSpace(key), referenceKey);
  }


  private ConfigPropertyId getExternalPropertyId(String referenceKey) {
    return new ConfigPropertyId(ServiceLcmNameSpace.getServiceInstanceNameSpace(key), referenceKey);
  }


  public Pod getPod() {
    return this.pod;
  }
}
