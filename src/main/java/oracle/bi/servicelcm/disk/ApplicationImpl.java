/*
 * Maps one service instance's analytic application operations onto the BAR engine APIs. Each
 * association change gets a lifecycle implementation for the engine version read at construction,
 * then looks up the engine's own view of the instance and the module. Only after that does it
 * record the module in an in-memory list. BAR export and import go to BarImportExport for the
 * registered instance. registerWithServiceInstance must run first, since every operation needs the
 * instance key. Engine failures surface as ServiceLCMException with code OBI-LCM-99999.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import oracle.bi.bar.app.ApplicationLifecycle;
import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.framework.ConfigFileUtility;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleFactory;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.servicelcm.AnalyticApplication;
import oracle.bi.servicelcm.AnalyticApplicationModule;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.options.BarExportOptions;
import oracle.bi.servicelcm.options.BarImportExportOptions;
import oracle.bi.servicelcm.options.BarImportOptions;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedBarExportException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedBarImportException;
import oracle.bi.servicelcm_v2.internal.bar.BarApplicationLifeCycle;
import oracle.bi.servicelcm_v2.internal.bar.BarImportExport;

class ApplicationImpl implements AnalyticApplication {


    /**
     * Tracks only modules associated or disassociated through this object; it starts empty and is
     * not loaded from the engine.
     */
    private List<AnalyticApplicationModule> modules;
    private final File oracleHome;
    private final File domainHome;
    // engine version read from the domain config
    private final String lifecycleFactoryVersion;
    private ServiceInstance serviceInstance;


    ApplicationImpl(String siKey, File oracleHome, File domainHome) {
        this.oracleHome = oracleHome;
        this.domainHome = domainHome;
        modules = new LinkedList<>();
        ServiceInstanceContext ctx = new ServiceInstanceContext();
        ctx.setDomainHome(domainHome);
        lifecycleFactoryVersion = ConfigFileUtility.getConfigProperty(domainHome, ConfigFileUtility.ENGINE_VERSION_PROPERTY);
    }


    @Override
    public List<AnalyticApplicationModule> listAssociatedAnalyticApplicationModules() throws ServiceLCMException {
        // Returns the list itself rather than a copy, so the caller sees later associations, and
        // any change the caller makes alters this object's view.
        return modules;
    }


    @Override
    public void associateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException {
        try {
            // A fresh logging and lifecycle context is built for each call; the module is added
            // only after associateApplication returns, so a failed call leaves the list unchanged.
            ServiceInstanceContext ctx = ServiceInstanceLifeCycleFactory.initLogAndSIContextForAssociateAppModule(domainHome.getAbsolutePath(), getServiceInstanceKey(), module.getKey());
            ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(lifecycleFactoryVersion, ctx);
            siLifecycle.associateApplication(getSI(getServiceInstanceKey()), getModule(module.getKey()));
            modules.add(module);
        } catch (ServiceInstanceLifeCycleException e) {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    private String getServiceInstanceKey() {
        // Enforces the call order: every engine operation goes through this key, so all of them
        // throw until registerWithServiceInstance has supplied an instance.
        if(serviceInstance == null){
            throw new IllegalStateException("not registered to a Service Instance");
        }

        return serviceInstance.getKey();
    }


    @Override
    public void disassociateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException {
        try {
            final ServiceInstanceContext ctx = ServiceInstanceLifeCycleFactory.initLogAndSIContextForDeleteAppModAssociation(domainHome.getAbsolutePath(), getServiceInstanceKey(), module.getKey());
            final ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(lifecycleFactoryVersion, ctx);
            siLifecycle.deleteAppAssociation(getSI(getServiceInstanceKey()), getModule(module.getKey()));
            // remove relies on the module's equals; a module never added through this object is
            // just not found, and the list raises no error.
            modules.remove(module);

        } catch (ServiceInstanceLifeCycleException e) {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }


    }

    @Override
    public void exportBAR(File path, BarImportExportOptions options) throws ServiceLCMException {
        try {
            // Delegates to the BarExportOptions overload with a freshly constructed
            // BarExportOptions in place of the given argument, and rewraps its IOException as
            // ServiceLCMException.
            exportBAR(path, new BarExportOptions());
        } catch (IOException e) {
            throw new ServiceLCMException("OBI-LCM-99999", e);

        }
    }

    @Override
    public void exportBAR(File path, BarExportOptions options) throws ServiceLCMException, IOException {
        try {
            // Application name, description, version, catalog runtime flag and encryption password
            // are taken from the options, and path is passed as the archive location. Only
            // UnexpectedBarExportException is translated.
            BarImportExport.exportBar(getServiceInstanceKey(),
                                      domainHome.toPath(), options.getApplicationName(),
                                      options.getApplicationDesc(),
                                      options.getApplicationVersion(),
                                      options.isIncludeCatalogRuntimeInfo(),
                                      options.getEncryptionPasswd(),
                                      path.toPath());
        } catch (UnexpectedBarExportException e) {

            throw new ServiceLCMException("OBI-LCM-99999", e);

        }
    }

    @Override
    public void importBAR(File path, BarImportOptions options) throws ServiceLCMException, IOException {

        try {
            // The rpd, webcat and jazn flags and the decryption credentials pass straight through
            // for the registered instance. UnexpectedBarImportException becomes
            // ServiceLCMException, while IOException propagates unchanged.
            BarImportExport.importBar(getServiceInstanceKey(),
                    domainHome.toPath(),
                    options.isImportRpd(),
                    options.isImportWebcat(),
                    options.isImportJazn(),
                    options.getDecryptionCredentials(),
                    path.toPath());
        } catch (UnexpectedBarImportException e){
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }


    }

    private ApplicationModule getModule(String moduleKey) {
        // The product home is derived from the Oracle home on every call, and the module is looked
        // up by key, so the engine's module record is used rather than the caller's object.
        final ApplicationLifecycle appLifecycle = BarApplicationLifeCycle.getApplicationLifeCycleImplWithApplicationModuleContext(BiPathDiscovery.deriveProductHomeFromOracleHome(oracleHome.toPath()), domainHome.toPath());
        return appLifecycle.listApplicationModuleDetail(moduleKey);
    }

    private oracle.bi.bar.si.ServiceInstance getSI(String key) throws ServiceInstanceLifeCycleException {
        // The context is built for the registered instance's key while the lookup uses key; both
        // callers in this class pass that same key.
        ServiceInstanceContext ctx = ServiceInstanceLifeCycleFactory.initLogAndSIContextForGetSI(domainHome.getAbsolutePath(), getServiceInstanceKey());
        ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(lifecycleFactoryVersion, ctx);
        oracle.bi.bar.si.ServiceInstance si = siLifecycle.getServiceInstance(key);
        return si;
    }

    @Override
    public void registerWithServiceInstance(ServiceInstance serviceInstance) {
        // Replaces any earlier registration; later operations act on the new instance's key.
        this.serviceInstance = serviceInstance;
    }
}
