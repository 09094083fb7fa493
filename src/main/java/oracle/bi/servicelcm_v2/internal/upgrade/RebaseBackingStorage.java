/*
 * Copies service lifecycle state from a file-based store into a database store.
 * getRebaseBackingStorage builds a legacy API over the source homes and a database API over the
 * destination homes, and keeps the source pod manager and four destination persistence managers.
 * Callers run rebaseRequired and, only if it returns true, rebaseFromFileStorageToDatabase. That
 * method writes the pod's properties and references, then each service instance with its own
 * properties and references, and saves the pod last. The command-line entry and the two-path
 * methods pass the same homes as source and destination.
 */
package oracle.bi.servicelcm_v2.internal.upgrade;

import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.internal.logging.LoggingConfig;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyServiceLcmApi;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;

public class RebaseBackingStorage
{
  /**
   * The only source manager kept; every other source value is reached through the queries of the
   * pod it returns.
   */
  private final PodPersistenceManager sourcePodPersistenceManager;
  /**
   * Its getPod returning non-null is read as a finished rebase, and its saveNewPod is the final
   * write of a rebase.
   */
  private final PodPersistenceManager destinationPodPersistenceManager;
  private final ServiceInstancePersistenceManager destinationServiceInstancePersistenceManager;
  private final PropertyPersistenceManager destinationPropertyPersistenceManager;
  private final ReferencePersistenceManager destinationReferencePersistenceManager;
  
  /**
   * Exits with status 1 on a wrong argument count and -1 on any exception; otherwise it returns
   * normally, whether or not a rebase ran.
   */
  public static void main(String[] args)
  {
    // configure logging
    LoggingConfig.basicConfig();

    // Accepts only two or three arguments, so for example a lone oracle home prints the usage
    // text.
    if ((args.length < 2) || (args.length > 3))
    {
      System.out.println("usage : args <oracle home> <domain home> [check only]");
      System.out.println("   where oracle home = newly installed (upgraded) binaries,");
      System.out.println("         domain home = existing domain (file based service state),");
      System.out.println("          check only = true|false (check if rebase is required)");
      System.exit(1);
    }
    Path oh = Paths.get(args[0]);
    Path dh = Paths.get(args[1]);
    boolean checkOnly = false;
    if (args.length == 3)
    {
      // Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes" gives
      // false and the rebase runs if required.
      checkOnly = Boolean.valueOf(args[2]);
    }
    try
    {
      boolean required = RebaseBackingStorage.isFmwRebaseBackingStoreRequired(oh, dh);
      System.out.println("Rebase " + (required ? "is" : "is NOT") + " required");

      // With check only set, the check's result is printed and nothing is written.
      if (required && !checkOnly)
      {
        RebaseBackingStorage.fmwRebaseBackingStore(oh, dh);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /**
   * Converts each string with Paths.get and defers to the Path overload.
   */
  @Deprecated
  public static void rebaseBackingStorage(
      String sourceOracleHome,
      String sourceDomainHome,
      String destinationOracleHome,
      String destinationDomainHome
  )
  {
    RebaseBackingStorage.rebaseBackingStorage(
        Paths.get(sourceOracleHome),
        Paths.get(sourceDomainHome),
        Paths.get(destinationOracleHome),
        Paths.get(destinationDomainHome)
    );
  }

  /**
   * Unlike the FMW methods, this lets source and destination homes differ.
   */
  @Deprecated
  public static void rebaseBackingStorage(
      Path sourceOracleHome,
      Path sourceDomainHome,
      Path destinationOracleHome,
      Path destinationDomainHome
  )
  {
    RebaseBackingStorage rebase = getRebaseBackingStorage(sourceOracleHome, sourceDomainHome, destinationOracleHome, destinationDomainHome);
    if (rebase.rebaseRequired())
    {
      rebase.rebaseFromFileStorageToDatabase();
    }
  }

  /**
   * Builds both APIs from scratch on every call, including the destination setting that
   * initializes the database when required.
   */
  public static boolean isFmwRebaseBackingStoreRequired(
      Path oh,
      Path dh
  )
  {
    System.out.println("isFmwRebaseBackingStoreRequired(" + oh.toString() + ", " + dh.toString() + ")");
    RebaseBackingStorage rebase = getRebaseBackingStorage(oh, dh, oh, dh);
    return rebase.rebaseRequired();
  }

  /**
   * Checks again on its own fresh instance, so a call after a completed rebase writes nothing.
   */
  public static void fmwRebaseBackingStore(
      Path oh,
      Path dh
  )
  {
    System.out.println("fmwRebaseBackingStore(" + oh.toString() + ", " + dh.toString() + ")");
    RebaseBackingStorage rebase = getRebaseBackingStorage(oh, dh, oh, dh);
    if (rebase.rebaseRequired())
    {
      rebase.rebaseFromFileStorageToDatabase();
    }
  }
  
  /**
   * Both builders must be configured before build, because each built API supplies the persistence
   * managers handed to the constructor.
   */
  public static RebaseBackingStorage getRebaseBackingStorage(
      Path sourceOracleHome,
      Path sourceDomainHome,
      Path destinationOracleHome,
      Path destinationDomainHome
  )
  {
    // construct legacy (file based) service lcm as the source
    LegacyServiceLcmApi.Builder sourceApiBuilder = new LegacyServiceLcmApi.Builder();
    sourceApiBuilder.setOracleHome(sourceOracleHome);
    sourceApiBuilder.setDomainHome(sourceDomainHome);
    
    // construct database service lcm as the destination
    DatabaseServiceLcmApi.Builder destinationApiBuilder = new DatabaseServiceLcmApi.Builder();
    destinationApiBuilder.setOracleHome(destinationOracleHome);
    destinationApiBuilder.setDomainHome(destinationDomainHome);
    // With automatic pod creation off, the destination should gain a pod only through the
    // saveNewPod at the end of a rebase; rebaseRequired depends on that.
    destinationApiBuilder.setAutoCreatePod(false);
    // The database of a domain that kept its state in files may have no schema yet.
    destinationApiBuilder.setInitializeDbIfRequired(true);

    // The casts fail with ClassCastException if a builder returns a type other than
    // ServiceLcmApiImplementation, whose accessors supply the persistence managers.
    ServiceLcmApiImplementation sourceApi = (ServiceLcmApiImplementation) sourceApiBuilder.build();
    ServiceLcmApiImplementation destinationApi = (ServiceLcmApiImplementation) destinationApiBuilder.build();
    
    // specify persistence managers
    PodPersistenceManager sourcePodPersistenceManager = sourceApi.getPodPersistenceManager();
    PodPersistenceManager destinationPodPersistenceManager = destinationApi.getPodPersistenceManager();
    ServiceInstancePersistenceManager destinationServiceInstancePersistenceManager = destinationApi.getServiceInstancePersistenceManager();
    PropertyPersistenceManager destinationPropertyPersistenceManager = destinationApi.getPropertyPersistenceManager();
    ReferencePersistenceManager destinationReferencePersistenceManager = destinationApi.getReferencePersistenceManager();
    
    return new  RebaseBackingStorage(
      sourcePodPersistenceManager,
      destinationPodPersistenceManager,
      destinationServiceInstancePersistenceManager,
      destinationPropertyPersistenceManager,
      destinationReferencePersistenceManager
    );
  }

  /**
   * Package-private, so managers can also be supplied directly instead of through
   * getRebaseBackingStorage.
   */
  RebaseBackingStorage(
      PodPersistenceManager sourcePodPersistenceManager,
      PodPersistenceManager destinationPodPersistenceManager,
      ServiceInstancePersistenceManager destinationServiceInstancePersistenceManager,
      PropertyPersistenceManager destinationPropertyPersistenceManager,
      ReferencePersistenceManager destinationReferencePersistenceManager
  )
  {
    this.sourcePodPersistenceManager = sourcePodPersistenceManager;
    this.destinationPodPersistenceManager = destinationPodPersistenceManager;
    this.destinationServiceInstancePersistenceManager = destinationServiceInstancePersistenceManager;
    this.destinationPropertyPersistenceManager = destinationPropertyPersistenceManager;
    this.destinationReferencePersistenceManager = destinationReferencePersistenceManager;
  }

  /**
   * Returns false when the source has no service instances, properties or references, or when the
   * destination already has a pod. The pod is saved last, so a run that fails partway leaves no
   * pod behind and later calls still return true.
   */
  public boolean rebaseRequired()
  {
    // The source pod is dereferenced without a null check, so the legacy API must return one.
    Pod pod = sourcePodPersistenceManager.getPod();
    // does the source have any non-pod values
    if (pod.getServiceInstanceQuery().query().isEmpty()
        && pod.getConfigPropertyQuery().query().isEmpty()
        && pod.getReferenceQuery().query().isEmpty()
    )
    {
      System.out.println("Nothing to rebase; no legacy service lcm state");
      return false;
    }
    // has the destination already been rebased
    if (destinationPodPersistenceManager.getPod() != null)
    {
      System.out.println("Rebased Pod exists; will not re-run rebase operation");
      return false;
    }
    return true;
  }

  /**
   * Does no check of its own, so callers run rebaseRequired first. The pod is saved after
   * everything else, because rebaseRequired takes its presence for a finished rebase.
   */
  public void rebaseFromFileStorageToDatabase()
  {
    // get source data
    Pod pod = sourcePodPersistenceManager.getPod();
    // migrate rest of data
    rebasePod(pod);

    // create new pod on destination
    destinationPodPersistenceManager.saveNewPod(pod);
  }

  /**
   * Properties and references owned by the pod are written before any service instance.
   */
  private void rebasePod(Pod pod)
  {
    // pod config properties are persisted first
    rebaseConfigProperties(pod.getConfigPropertyQuery());

    // pod references are persisted second
    rebaseReferences(pod.getReferenceQuery());

    // service instances are persisted last
    rebaseServiceInstances(pod);
  }

  /**
   * Each service instance is written whole, with its properties and references, before the next
   * one starts.
   */
  private void rebaseServiceInstances(Pod pod)
  {
    for (ServiceInstance serviceInstance : pod.getServiceInstanceQuery().query())
    {
      rebaseServiceInstance(pod, serviceInstance);
    }
  }

  /**
   * The instance is saved with its pod before its own properties and references are written.
   */
  private void rebaseServiceInstance(Pod pod, ServiceInstance serviceInstance)
  {
    // persist service instance first
    destinationServiceInstancePersistenceManager.saveServiceInstance(pod, serviceInstance);

    // service instance properties are persisted after the service instance
    ConfigPropertyQuery configPropertyQuery = serviceInstance.getConfigPropertyQuery().addClause(ConfigPropertyOwnerQuery.serviceInstance());
    rebaseConfigProperties(configPropertyQuery);

    // service instance references are persisted last
    ReferenceQuery referenceQuery = serviceInstance.getReferenceQuery().addClause(ReferenceOwnerQuery.serviceInstance());
    rebaseReferences(referenceQuery);
  }

  private void rebaseConfigProperties(ConfigPropertyQuery configPropertyQuery)
  {
    // Each entry is written with createNew, one call per item; an empty query writes nothing.
    for (ConfigProperty configProperty : configPropertyQuery.query())
    {
      destinationPropertyPersistenceManager.createNew(configProperty);
    }
  }

  private void rebaseReferences(ReferenceQuery referenceQuery)
  {
    // Same pattern as rebaseConfigProperties, using the reference manager.
    for (Reference reference : referenceQuery.query())
    {
      destinationReferencePersistenceManager.createNew(reference);
    }
  }

}
