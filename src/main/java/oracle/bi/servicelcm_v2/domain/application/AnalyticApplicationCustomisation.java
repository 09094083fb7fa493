/*
 * Holds a customisation of an analytic application: a description tied to one service instance,
 * built through the nested Builder and edited by copying back into a new Builder. Module
 * association, module listing and BAR export and import are all handed to the analytic application
 * operations from the base class, passing this object or its service instance. The storage
 * representation carries only the description, so the service instance link must be supplied to
 * the builder separately. Equality, hashing and toString use the service instance's key rather
 * than the instance itself.
 */
package oracle.bi.servicelcm_v2.domain.application;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.BarExportSpecification;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;
import oracle.bi.servicelcm_v2.domain.ServiceLcmDomainObjectBase;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;
import oracle.bi.servicelcm_v2.storage.serviceinstance.ApplicationCustomisationData;

public class AnalyticApplicationCustomisation extends ServiceLcmDomainObjectBase implements
    Representable<AnalyticApplicationCustomisation, AnalyticApplicationCustomisation.Builder, ApplicationCustomisationData> {
  /**
   * Wrapped logger used only for the INFO messages around module association and BAR import.
   */
  private static final Logger LOGGER = ServiceLcmLogger.wrapLogger(Logger.getLogger(AnalyticApplicationCustomisation.class.getName()));

  /**
   * Owning service instance. It is passed to the BAR operations and module listing, and it is
   * compared only by its key.
   */
  private final ServiceInstance serviceInstance;

  private final String description;

  /**
   * Mutable staging object. build() copies both fields into a new customisation, so later setter
   * calls do not change objects already built.
   */
  static public class Builder extends ServiceLcmDomainObjectBase.Builder implements
      DataRepresentationAwareBuilder<AnalyticApplicationCustomisation, ApplicationCustomisationData> {
    private ServiceInstance serviceInstance;
    private String description;

    public Builder() {
      super();
    }

    /**
     * Used by edit(). The base fields are copied by the super constructor, then this class's two
     * fields are copied from the template.
     */
    public Builder(AnalyticApplicationCustomisation template) {
      super(template);
      setValuesFromTemplate(template);
    }

    private void setValuesFromTemplate(AnalyticApplicationCustomisation template) {
      this.serviceInstance = template.serviceInstance;
      this.description = template.description;
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
      this.serviceInstance = serviceInstance;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    @Override
    public AnalyticApplicationCustomisation build() {
      return new AnalyticApplicationCustomisation(this);
    }

    @Override
    public Class<ApplicationCustomisationData> getRepresentationClass() {
      return ApplicationCustomisationData.class;
    }

    @Override
    public void setValuesFromDataRepresentation(ApplicationCustomisationData data) {
      this.description = data.getDescription();

    }

  }

  public String getDescription() {
    return description;
  }

  public ServiceInstance getServiceInstance() {
    return serviceInstance;
  }

  /**
   * The fields are read from the builder once, here, so the object does not track the builder
   * afterwards.
   */
  public AnalyticApplicationCustomisation(Builder builder) {
    super(builder);
    this.serviceInstance = builder.serviceInstance;
    this.description = builder.description;
  }

  /**
   * The isLoggable guard skips building the message string when INFO is off. Association is
   * delegated with this object as the customisation.
   */
  public void associateAnalyticApplicationModule(AnalyticApplicationModule module) {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Associating of analytic module: " + module);
    }
    getAnalyticApplicationOperations().associateAnalyticApplicationModule(this, module);
  }

  public void disassociateAnalyticApplicationModule(AnalyticApplicationModule module) {
    getAnalyticApplicationOperations().disassociateAnalyticApplicationModule(this, module);
  }

  /**
   * Only the service instance is passed, not this customisation, so the result depends solely on
   * getServiceInstance().
   */
  public List<AnalyticApplicationModule> listAssociatedAnalyticApplicationModules() {
    return getAnalyticApplicationOperations().listAnalyticApplicationModules(getServiceInstance());
  }

  public void exportBAR(BarExportSpecification barSpecification) {
    getAnalyticApplicationOperations().exportBar(serviceInstance, this, barSpecification);
  }

  /**
   * The second message is logged only if importBar returns normally. If it throws, only the first
   * message appears.
   */
  public void importBAR(BarImportSpecification barSpecification) {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Importing BAR file into analytic application: " + barSpecification);
    }
    getAnalyticApplicationOperations().importBar(serviceInstance, this, barSpecification);
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Imported BAR file into analytic application: " + barSpecification);
    }
  }

  @Override
  public Builder edit() {
    return new AnalyticApplicationCustomisation.Builder(this);
  }

  @Override
  public ApplicationCustomisationData getStorageRepresenation() {
    return new ApplicationCustomisationData(description);
  }

  @SuppressWarnings("unused")
  @Override
  protected void doUpgradeTo(ServiceLcmApiVersion targetVersion) {
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    // Only the instance's key, as in equals: the instance's own hashCode covers this
    // customisation, so hashing the whole instance would recurse without end.
    result = prime * result + ((serviceInstance == null) ? 0 : serviceInstance.getKey().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof AnalyticApplicationCustomisation))
      return false;
    AnalyticApplicationCustomisation other = (AnalyticApplicationCustomisation) obj;
    if (description == null) {
      if (other.description != null)
        return false;
    } else if (!description.equals(other.description)) {
      return false;
    }
    if (serviceInstance == null) {
      if (other.serviceInstance != null)
        return false;
    } else if (other.serviceInstance == null || !serviceInstance.getKey().equals(other.serviceInstance.getKey())) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Prints only the instance key, for the same reason hashCode avoids the whole instance.
    return "AnalyticApplicationCustomisation [serviceInstance=" + (serviceInstance == null ? null : serviceInstance.getKey()) + ", description=" + description + "]";
  }

}
