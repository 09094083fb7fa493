/*
 * Bridges the service-instance lifecycle to the BAR metadata API by mapping each lifecycle
 * callback onto a ServiceInstanceLifeCycle call: create, contribute (read back), cleanup (delete),
 * module association and BAR import/export. init must run first, because it builds both lifecycle
 * objects that every other method uses. Most operations look up the metadata ServiceInstance by
 * key through getSI before acting on it. Module keys are resolved to ApplicationModule objects
 * through the separate ApplicationLifecycle. Checked ServiceInstanceLifeCycleException failures
 * are rethrown as RuntimeException, some with a message naming the instance and module or file.
 */
package oracle.bi.servicelcm.metadata;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import oracle.bi.bar.app.ApplicationLifecycle;
import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.si.ServiceInstance;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleImpl;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.servicelcm.BIModule;
import oracle.bi.servicelcm.BIServiceInstance;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.spi.DoNothingLifecyclePlugin;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.internal.bar.BarApplicationLifeCycle;

public class BARMetadataPlugin extends DoNothingLifecyclePlugin {

    private static Logger logger = Logger.getLogger(BARMetadataPlugin.class.getName());

    /**
     * Both lifecycle fields stay null until init runs, so calling any other method before init
     * fails with a NullPointerException.
     */
    private ServiceInstanceLifeCycle siLifecycle;
    private ApplicationLifecycle appLifecycle;

    @Override
    public void init(File oracleHome, File domainHome) {
        super.init(oracleHome, domainHome);
        // The metadata context uses the domain home as given and oracleHome/bi as its product
        // home.
        ServiceInstanceContext ctx = new ServiceInstanceContext();
        ctx.setDomainHome(domainHome);
        ctx.setProductHome(new File(oracleHome, "bi"));
        siLifecycle = new ServiceInstanceLifeCycleImpl(ctx);

        // The application lifecycle gets its product home from BiPathDiscovery rather than the
        // plain oracleHome/bi used just above.
        appLifecycle = BarApplicationLifeCycle.getApplicationLifeCycleImplWithApplicationModuleContext(BiPathDiscovery.deriveProductHomeFromOracleHome(oracleHome.toPath()), domainHome.toPath());
    }

    @Override
    public void contributeToServiceInstance(BISIBaseContext ctx) throws Exception {
        // Reads the stored instance back by key, copies its description onto the context's
        // instance, and attaches every associated module, each wrapped as a BIModule.
        ServiceInstance si = getSI(ctx.getKey());
        ctx.getServiceInstance().setDescription(si.getDescription());

        List<ApplicationModule> mods = si.getAssociatedApplications();
        // A null or empty association list leaves the analytic application unchanged.
        if (mods != null && !mods.isEmpty()) {
            for (ApplicationModule mod : mods) {
                ctx.getServiceInstance().getAnalyticApplication().associateAnalyticApplicationModule(new BIModule(mod));
            }
        }
    }

    /**
     * Shared lookup for every operation that needs an existing instance; a lookup failure surfaces
     * as ServiceInstanceLifeCycleException.
     */
    private ServiceInstance getSI(String key) throws ServiceInstanceLifeCycleException {
        ServiceInstance si = siLifecycle.getServiceInstance(key);
        return si;
    }

    @Override
    public void createServiceInstance(BISICreationContext ctx) {
        logger.info("About to call create service instance on the Metadata API");
        // The new metadata instance takes its key and owner from the context's instance and its
        // description from the creation options.
        ServiceInstance si = new ServiceInstance();
        si.setKey(ctx.getServiceInstance().getKey());
        si.setDescription(ctx.getOptions().getDescription());
        si.setOwner(ctx.getServiceInstance().getOwner());
        try {
            siLifecycle.createServiceInstance(si);
            logger.info("Successfully created Metadata Service Instance");
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void cleanupServiceInstance(BISIBaseContext ctx) {
        try {
            siLifecycle.deleteServiceInstance(getSI(ctx.getKey()));
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The module key is resolved to module details first, and the association is then recorded
     * against the looked-up instance.
     */
    public void addModule(BIServiceInstance si, String moduleKey) {
        try {
            siLifecycle.associateApplication(getSI(si.getKey()), getModule(moduleKey));
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException("Failed to add module: " + moduleKey + " to service instance: " + si.getKey(), e);
        }
    }

    public void removeModule(BIServiceInstance si, String moduleKey) {
        try {
            siLifecycle.deleteAppAssociation(getSI(si.getKey()), getModule(moduleKey));
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException("Failed to delete module: " + moduleKey + " from service instance: " + si.getKey(), e);
        }
    }

    public void importBar(BIServiceInstance si, File barFile) {
        try {
            // Unlike the other operations, import passes the raw key without first looking up an
            // existing instance.
            siLifecycle.importServiceInstance(si.getKey(), barFile);
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException("Failed to import bar: " + barFile.getAbsolutePath() + " into service instance: " + si.getKey(), e);
        }
    }

    public File exportBar(BIServiceInstance si, File exportDir) {
        try {
            siLifecycle.exportServiceInstance(getSI(si.getKey()), exportDir, null);
            // The returned path is built from the key, not taken from the export call; for key
            // "sales" and exportDir /tmp the result is /tmp/sales.bar.
            return new File(exportDir, si.getKey() + ".bar");
        } catch (ServiceInstanceLifeCycleException e) {
            throw new RuntimeException("Failed to export service instance: " + si.getKey(), e);
        }
    }

    private ApplicationModule getModule(String moduleKey) {
        // Returns the module details registered under the given key.
        return appLifecycle.listApplicationModuleDetail(moduleKey);
    }

    @Override
    public Integer order() {
        return 20;
    }

}
