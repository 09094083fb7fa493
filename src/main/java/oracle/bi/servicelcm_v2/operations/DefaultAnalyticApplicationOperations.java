/*
 * Carries out analytic application module and BAR work by delegating to the BAR library's
 * lifecycle objects, the BAR import/export helper and the metadata LCM facade, then converting the
 * results into this package's domain types. Each public operation logs its start, delegates, logs
 * and rethrows any runtime failure, and logs its completion. Checked library exceptions are
 * wrapped in unchecked ones. Association picks a service instance lifecycle by the engine version
 * in the domain configuration. Registration finds the new module by comparing the application
 * lists from before and after the import. Disassociation always throws.
 */
package oracle.bi.servicelcm_v2.operations;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import oracle.bi.bar.app.ApplicationLifecycle;
import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.exceptions.ImportBarException;
import oracle.bi.bar.exceptions.InvalidBarException;
import oracle.bi.bar.framework.ConfigFileUtility;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleFactory;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.metadata.lcm.api.MetadataLCMFacadeFactory;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.ctx.BarImportedContext;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.domain.BarExportSpecification;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedBarExportException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceInstanceLifeCycleException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.bar.BarApplicationLifeCycle;
import oracle.bi.servicelcm_v2.internal.bar.BarImportExport;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.legacyconversion.ServiceInstanceFrameworkCache;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyServiceInstanceImpl;

/**
 * [Internal].
 */
public final class DefaultAnalyticApplicationOperations implements AnalyticApplicationOperations {

    /**
     * Logger keyed by the message enum. Its texts come from the bundle class passed here, so each
     * call names a constant and supplies the arguments for that pattern.
     */
    private static final TranslatingLogger<AnalyticOperationsLogMessage> LOGGER =
            TranslatingLogger.getLogger(
                    DefaultAnalyticApplicationOperations.class,
                    AnalyticApplicationOperationsLogMessageResourceBundle.class);
    
    /**
     * These homes are fixed at construction and only importBar uses them. The other operations
     * take their homes from the pod, service instance or customisation they are given.
     */
    private final Path oracleHome;
    private final Path domainHome;
    
    public DefaultAnalyticApplicationOperations(
            Path oracleHome,
            Path domainHome) {
        // Null homes are rejected here with a NullPointerException that names the argument, rather
        // than failing later inside importBar.
        this.oracleHome = Objects.requireNonNull(oracleHome, "null oracleHome");
        this.domainHome = Objects.requireNonNull(domainHome, "null domainHome");
    }

    @Override
    public void associateAnalyticApplicationModule(
            AnalyticApplicationCustomisation fullSingleAnalyticServiceInstance,
            AnalyticApplicationModule analyticApplicationModule) {
        // The key is logged before any work starts, so the attempt is recorded even if it fails.
        LOGGER.fine(
                AnalyticOperationsLogMessage.ASSOCIATING_ANALYTIC_APPLICATION_MODULE,
                analyticApplicationModule.getKey());
        
        // All three values come from the customisation's service instance, not from the homes held
        // by this object.
        Path oracleHome1 = fullSingleAnalyticServiceInstance.getServiceInstance().getOracleHome();
        Path domainHome1 = fullSingleAnalyticServiceInstance.getServiceInstance().getDomainHome();
        ServiceInstance serviceInstance = fullSingleAnalyticServiceInstance.getServiceInstance();
        
        try {
            // Set SI context
            ServiceInstanceContext context = ServiceInstanceLifeCycleFactory.initLogAndSIContextForAssociateAppModule(
                domainHome1.toString(), serviceInstance.getKey(), analyticApplicationModule.getKey());
            // The engine version read from the domain's configuration decides which
            // ServiceInstanceLifeCycle implementation the factory returns. getSI reads this
            // version again for its own lifecycle.
            String lifecycleFactoryVersion = getLifecycleFactoryVersion(domainHome1);
            // Both the library-side service instance (from getSI) and the module (looked up under
            // the product home derived from the Oracle home) are resolved by key before
            // associateApplication runs.
            ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(lifecycleFactoryVersion, context);
            // Associate application
            siLifecycle.associateApplication(getSI(domainHome1, serviceInstance.getKey()),
                    getModule(BiPathDiscovery.deriveProductHomeFromOracleHome(oracleHome1), domainHome1, analyticApplicationModule.getKey()));
        } catch (ServiceInstanceLifeCycleException e) {
            // The checked lifecycle exception is wrapped in an unchecked one, so callers never see
            // ServiceInstanceLifeCycleException, and the completion message below is skipped.
            throw new UnexpectedServiceInstanceLifeCycleException(e);
        }
        
        LOGGER.info(AnalyticOperationsLogMessage.ASSOCIATED_ANALYTIC_APPLICATION_MODULE,
                analyticApplicationModule.getKey());
    }
    
    /**
     * Looks up one module's detail by key through an application lifecycle bound to the product
     * and domain homes. This builds the same kind of lifecycle as getApplicationLifeCycle, but
     * from a product home that is already derived.
     */
    private ApplicationModule getModule(Path productHome, Path domainHome, String moduleKey) {
        // The level check avoids building the concatenated message when FINER logging is off.
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.log(Level.FINER, "Retrieving Application Module: " + moduleKey + "; domainHome: " + domainHome);
        
        ApplicationLifecycle appLifecycle = BarApplicationLifeCycle.getApplicationLifeCycleImplWithApplicationModuleContext(productHome, domainHome); 
        return appLifecycle.listApplicationModuleDetail(moduleKey);        
    }
    
    /**
     * Fetches the BAR library's own service instance object for a key, using a lifecycle built
     * from a get-SI context and the domain's engine version. It passes the absolute domain path,
     * whereas the association context receives the path as given.
     */
    private oracle.bi.bar.si.ServiceInstance getSI(Path domainHome, String key) throws ServiceInstanceLifeCycleException {
        //  get context                        
        ServiceInstanceContext context = ServiceInstanceLifeCycleFactory.initLogAndSIContextForGetSI(domainHome.toAbsolutePath().toString(), key);
        //  get the service instance lifecycle implementation - using engine version
        ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(getLifecycleFactoryVersion(domainHome), context);
        //  get the instance
        oracle.bi.bar.si.ServiceInstance si = siLifecycle.getServiceInstance(key);
        return si;
    }

    @Override
    public void disassociateAnalyticApplicationModule(
            AnalyticApplicationCustomisation fullSingleAnalyticServiceInstance,
            AnalyticApplicationModule analyticApplicationModule) {
        LOGGER.fine(
                AnalyticOperationsLogMessage.DISASSOCIATING_ANALYTIC_APPLICATION_MODULE,
                analyticApplicationModule.getKey());
        // Logs the attempt and then always throws, so no disassociation takes place.
        throw new UnsupportedOperationException();
    }

    @Override
    public void importBar(
            ServiceInstance serviceInstance,
            AnalyticApplicationCustomisation fullSingleAnalyticServiceInstance, 
            BarImportSpecification barImportSpecification) {
        // The absolute form is used only in log messages. The import itself receives the path
        // exactly as the specification holds it.
        Path barLocation = barImportSpecification.getBarPath().toAbsolutePath();
        LOGGER.fine(AnalyticOperationsLogMessage.IMPORTING_BAR_FILE, barLocation, this.domainHome);

        try {
            // Imports into this object's domain home, not the service instance's. The three flags
            // choose which of the RPD, web catalog and JAZN contents to take from the BAR.
            BarImportExport.importBar(serviceInstance.getKey(),
                                                           this.domainHome,
                                                           barImportSpecification.isImportRpd(),
                                                           barImportSpecification.isImportWebcat(),
                                                           barImportSpecification.isImportJazn(),
                                                           barImportSpecification.getRpdPassword(),
                                                           barImportSpecification.getBarPath());
        } catch (RuntimeException e) {
            // Failures are logged at severe level with the location and domain, then rethrown
            // unchanged, so the post-import plugins below never run for a failed import.
            LOGGER.severe(e, AnalyticOperationsLogMessage.PROBLEM_IMPORTED_BAR_FILE, barLocation, this.domainHome);
            throw e;
        }
        LOGGER.fine(AnalyticOperationsLogMessage.IMPORTED_BAR_FILE, barLocation, this.domainHome);

        /*
         * Get the out of the box (OOTB) service instance framework to handle the
         * post import of the BAR service LCM.
         */
        ServiceInstanceFramework serviceInstanceFramework =
                ServiceInstanceFrameworkCache.getServiceInstanceFramework(this.oracleHome, this.domainHome);
        try {
            // The plugins get the same three flags as the import, with the service instance
            // adapted to the legacy type the framework takes.
            BarImportedContext ctx = new BarImportedContext(new LegacyServiceInstanceImpl(serviceInstance),
                                                            barImportSpecification.isImportRpd(),
                                                            barImportSpecification.isImportWebcat(),
                                                            barImportSpecification.isImportJazn()
                                                            );
            serviceInstanceFramework.barImported(ctx);
        } catch (ServiceLCMException e) {
            // A plugin failure surfaces as a plain RuntimeException after the BAR is already
            // imported, and nothing here reverses that import.
            throw new RuntimeException("Post import bar service LCM plugins failed", e);
        }
    }

    /**
     * Reads the engine version property from the configuration under the domain home.
     * ServiceInstanceLifeCycleFactory uses the returned string to choose its implementation.
     */
    private String getLifecycleFactoryVersion(Path domainHome) {
        
        return ConfigFileUtility.getConfigProperty(domainHome.toFile(),ConfigFileUtility.ENGINE_VERSION_PROPERTY);
    
    }

    @Override
    public void exportBar(
            ServiceInstance serviceInstance,
            AnalyticApplicationCustomisation fullSingleAnalyticServiceInstance, 
            BarExportSpecification barSpecification) {
        Path barPath = barSpecification.getBarPath();
        LOGGER.fine(AnalyticOperationsLogMessage.EXPORTING_BAR_FILE, barPath);
        try {
            // Unlike importBar, export works from the service instance's own domain home.
            BarImportExport.exportBar(serviceInstance.getKey(),
                                                           serviceInstance.getDomainHome(),
                                                           barSpecification.getApplicationName(),
                                                           barSpecification.getApplicationDescription(),
                                                           barSpecification.getApplicationVersion(),
                                                           barSpecification.isIncludeCatalogRuntime(),
                                                           barSpecification.getRpdPassword(),
                                                           barSpecification.getBarPath());
        } catch (IOException e) {
            // IOException, the only checked failure here, is wrapped in
            // UnexpectedBarExportException. Runtime failures are logged the same way but rethrown
            // as they are.
            LOGGER.severe(e, AnalyticOperationsLogMessage.PROBLEM_EXPORTING_BAR_FILE, barPath);
            throw new UnexpectedBarExportException(e);
        } catch (RuntimeException e) {
            LOGGER.severe(e, AnalyticOperationsLogMessage.PROBLEM_EXPORTING_BAR_FILE, barPath);
            throw e;
        }
        // Completion is logged at info level only when no exception escaped.
        LOGGER.info(AnalyticOperationsLogMessage.EXPORTED_BAR_FILE, barPath);
    }

    @Override
    public AnalyticApplicationModule registerAnalyticApplicationModule(Pod fullPod, Path path) {
        LOGGER.fine(AnalyticOperationsLogMessage.REGISTERING_ANALYTIC_APPLICATION_MODULE, path.toString());
        AnalyticApplicationModule result;
        try {
            try {
                ApplicationLifecycle appLifecycle = getApplicationLifeCycle(fullPod.getOracleHome(), fullPod.getDomainHome());
                // The new module is found by difference: the application list is read once before
                // and once after the import.
                List<ApplicationModule> applicationsBefore = appLifecycle.listApplications();
                appLifecycle.importApplication(path.toFile());
                List<ApplicationModule> applicationsAfter = appLifecycle.listApplications();
                // The newly registered module is the one not present before the import
                applicationsAfter.removeAll(applicationsBefore);
                // The assertion only runs when assertions are enabled. Without it, an import that
                // added nothing makes get(0) throw IndexOutOfBoundsException. An import that added
                // several modules returns whichever is first. For example, before [A, B] and after
                // [A, B, C] leaves [C]. Matching uses ApplicationModule's equals.
                assert applicationsAfter.size() == 1;
                ApplicationModule module = applicationsAfter.get(0);
                
                // Only the description, key and version are copied into the returned module.
                AnalyticApplicationModule.Builder builder = new AnalyticApplicationModule.Builder();
                builder.setDescription(module.getDescription());
                builder.setKey(module.getKey());
                builder.setModuleVersion(module.getModuleVersion());
                result = builder.build();
            } catch (ImportBarException | InvalidBarException e) {
                // The two checked import exceptions become unchecked, so the method needs no
                // throws clause. The outer handler logs any runtime failure from the block at fine
                // level and rethrows it unchanged.
                throw new UnexpectedServiceLcmException(e);
            }

        } catch (RuntimeException e) {
            LOGGER.fine(
                    e,
                    AnalyticOperationsLogMessage.PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE,
                    path.toString());
            throw e;
        }
        LOGGER.info(AnalyticOperationsLogMessage.REGISTERED_ANALYTIC_APPLICATION_MODULE, path.toString());
        return result;
    }

    /**
     * Builds the BAR library's application lifecycle for a domain, deriving the product home from
     * the Oracle home first.
     */
    private static ApplicationLifecycle getApplicationLifeCycle(Path oracleHome, Path domainHome) {
        Path productHome = BiPathDiscovery.deriveProductHomeFromOracleHome(oracleHome);
        return BarApplicationLifeCycle.getApplicationLifeCycleImplWithApplicationModuleContext(productHome, domainHome);
    }        

    @Override
    public List<AnalyticApplicationModule> listAnalyticApplicationModules(Pod fullPod) {
        LOGGER.info(AnalyticOperationsLogMessage.LISTING_ANALYTIC_APPLICATION_MODULES);
        List<AnalyticApplicationModule> result = new ArrayList<>();
        try {
            // Lists every module registered in the pod's domain and copies each one's key, version
            // and description. An empty list gives an empty result.
            List<ApplicationModule> list = getApplicationLifeCycle(fullPod.getOracleHome(), fullPod.getDomainHome()).listApplications();
            for (ApplicationModule module : list) {
                AnalyticApplicationModule.Builder builder = new AnalyticApplicationModule.Builder();
                builder.setKey(module.getKey());
                builder.setModuleVersion(module.getModuleVersion());
                builder.setDescription(module.getDescription());
                AnalyticApplicationModule temp = builder.build();
                result.add(temp);
            }

        } catch (RuntimeException e) {
            // A failure is logged at info level and rethrown unchanged.
            LOGGER.info(AnalyticOperationsLogMessage.PROBLEM_LISTING_ANALYTIC_APPLICATION_MODULES);
            throw e;
        }
        LOGGER.info(AnalyticOperationsLogMessage.LISTED_ANALYTIC_APPLICATION_MODULES, result.size());
        return result;
    }
    
    @Override
    public List<AnalyticApplicationModule> listAnalyticApplicationModules(ServiceInstance serviceInstance) {
        LOGGER.info(AnalyticOperationsLogMessage.LISTING_ANALYTIC_APPLICATION_MODULES);
        List<AnalyticApplicationModule> result = new ArrayList<>();
        try {
            // Unlike the pod overload, this asks the metadata LCM facade for the modules
            // associated with one service instance, passing an empty options map.
            List<oracle.bi.metadata.lcm.common.AnalyticApplicationModule> list = MetadataLCMFacadeFactory.getImpl().listAssociatedApplications
                (serviceInstance.getKey(), Collections.emptyMap())
                .getApplicationModuleList();
            
            for (oracle.bi.metadata.lcm.common.AnalyticApplicationModule module : list) {
                AnalyticApplicationModule.Builder builder = new AnalyticApplicationModule.Builder();
                // The facade's application key, version and description map onto the module's key,
                // version and description.
                builder.setKey(module.getApplicationKey());
                builder.setModuleVersion(module.getApplicationVersion());
                builder.setDescription(module.getApplicationDescription());
                AnalyticApplicationModule temp = builder.build();
                result.add(temp);
            }

        } catch (RuntimeException e) {
            LOGGER.info(AnalyticOperationsLogMessage.PROBLEM_LISTING_ANALYTIC_APPLICATION_MODULES);
            throw e;
        }
        LOGGER.info(AnalyticOperationsLogMessage.LISTED_ANALYTIC_APPLICATION_MODULES, result.size());
        return result;
    }
}
