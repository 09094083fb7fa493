/*
 * Manages one BI pod rooted at a domain home. Analytic application modules go through a BAR
 * application lifecycle, endpoints through an endpoint manager, and service instances through a
 * persistence manager plus a service instance framework. The persisted key set decides which
 * service instances exist and how many count toward the configured limit. Each lookup rebuilds the
 * instance from its key and lets the framework contribute to it. Creation persists a record and
 * then runs framework creation and the initial import, deleting the record if any later step
 * fails.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import oracle.bi.bar.app.ApplicationLifecycle;
import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.exceptions.DeleteBarException;
import oracle.bi.bar.exceptions.ImportBarException;
import oracle.bi.bar.exceptions.InvalidBarException;
import oracle.bi.servicelcm.AnalyticApplicationModule;
import oracle.bi.servicelcm.BIModule;
import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointManager;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm.internal.serviceinstance.ServiceInstanceCommon;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.DeletionOptions;
import oracle.bi.servicelcm.util.LogConfig;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.internal.bar.BarApplicationLifeCycle;

public final class PodImpl implements Pod
{   
    /**
     * Shared by every instance in the class loader. It is read and set only inside the
     * synchronized configureLogging, so two constructors racing cannot both configure logging.
     */
    private static AtomicBoolean CONFIGURED_LOGGING = new AtomicBoolean(false);
    private static Logger logger = Logger.getLogger(PodImpl.class.getName());
    private final File                         domainHome;
    private final File                         oracleHome;
    private final ApplicationLifecycle         appLifecycle;
    private final ServiceInstanceFramework     siFramework;
    private final EndpointManager              endpointManager;
    /**
     * Its key set is the only test of whether a service instance exists, and its size is what
     * creation compares against the limit.
     */
    private final SIPersistenceManager         siPersistence;
    
    

    
    
    /**
     * Logging is set up from domainHome after the domain home is validated. The application
     * lifecycle is bound to the product home, which is derived from oracleHome.
     */
    PodImpl(File domainHome, File oracleHome, EndpointManager endpointManager, ServiceInstanceFramework siFramework, SIPersistenceManager siPersistence)
        throws ServiceLCMException
    {
        this.domainHome = domainHome;
        // If validation throws, configureLogging is never reached and the flag stays false, so a
        // later pod with a valid domain home still sets up logging.
        validateDomainHome(domainHome);
        configureLogging(domainHome);
        this.oracleHome = oracleHome;
        this.endpointManager = endpointManager;
        this.siFramework = siFramework;
        this.siPersistence = siPersistence;
        this.appLifecycle = BarApplicationLifeCycle.getApplicationLifeCycleImplWithApplicationModuleContext(BiPathDiscovery.deriveProductHomeFromOracleHome(oracleHome.toPath()), domainHome.toPath());
    }


    @Override
    public AnalyticApplicationModule registerAnalyticApplicationModule(URI path)
        throws ServiceLCMException
    {
        // A URI that is not a file URI makes the File constructor throw IllegalArgumentException
        // rather than a ServiceLCMException.
        File module = new File(path);
        if (!module.exists())
            throw new ServiceLCMException("OBI-LCM-00006", module.getAbsolutePath());
        
        try {
            // The new module is found by snapshotting before and after the import and removing the
            // old entries, which relies on ApplicationModule equality. For example, before [A, B]
            // and after [A, B, C] leaves [C].
            List<ApplicationModule> list1 = appLifecycle.listApplications();
            appLifecycle.importApplication(module);
            List<ApplicationModule> list2 = appLifecycle.listApplications();
            list2.removeAll(list1);
            // The assert runs only with assertions enabled; otherwise the first remaining entry is
            // returned.
            assert(list2.size() == 1);
            return new BIModule(list2.get(0));
            
        } catch (ImportBarException | InvalidBarException e) {
             throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }


    @Override
    public void deregisterAnalyticApplicationModule(String key)
        throws ServiceLCMException
    {
        // An unknown key is a silent no-op; no error is raised.
        if (getAnalyticApplicationModule(key) != null) {
            try {
                appLifecycle.deleteApplication(key);
            } catch (DeleteBarException e) {
                throw new ServiceLCMException("OBI-LCM-99999", e);
            }
        }
    }


    @Override
    public AnalyticApplicationModule getAnalyticApplicationModule(String key)
        throws ServiceLCMException
    {
        BIModule biModule = null;
        // A null detail for an unknown key makes this method return null rather than throw.
        ApplicationModule module = appLifecycle.listApplicationModuleDetail(key);
        if (module != null)
            biModule = new BIModule(module);
        return biModule;
    }


    @Override
    public List<AnalyticApplicationModule> listAnalyticApplicationModules()
        throws ServiceLCMException
    {
        List<ApplicationModule> list = appLifecycle.listApplications();
        List<AnalyticApplicationModule> appModules = new ArrayList<AnalyticApplicationModule>();
        for (ApplicationModule module : list)
            appModules.add(new BIModule(module));
        return appModules;
    }


    @Override
    public ServiceInstance createServiceInstance(String key, String owner, CreationOptions options)
        throws ServiceLCMException
    {
        logger.info("About to create a new BI Service Instance with key: " + key);
        // The limit is read from the domain configuration on every call. With a limit of 5 and 5
        // persisted keys, creation fails with OBI-LCM-00002 and "5".
        int limit = getServiceInstanceLimit();
        int numServices = siPersistence.getServiceInstanceKeys().size();
        if (numServices >= limit)
            throw new ServiceLCMException("OBI-LCM-00002", Integer.toString(limit));
         
        // A new instance starts with exactly one owner, the caller-supplied one.
        List<String> owners = new ArrayList<String>();
        owners.add(owner);

        // Persists the record; a failure here (such as an existing key) leaves the store as it was.
        ApplicationImpl app                   = new ApplicationImpl(key, oracleHome, domainHome);
        ServiceInstanceImpl si                = new ServiceInstanceImpl(key, owners, options, app, DirectoryUtils.serviceInstanceDir(domainHome, key), endpointManager, siFramework, siPersistence, domainHome, oracleHome);
        try {
            BISICreationContext ctx               = new BISICreationContext(si);            
            // The context gets the count of instances that existed before this one.
            ctx.setNumberOfExistingInstances(numServices);
            ctx.setOnline(options.isOnline());
            ctx.setOptions(options);
            // The framework creation runs before the initial import, so the import works on an
            // instance the framework has already set up.
            siFramework.createServiceInstance(ctx);
            ServiceInstanceCommon.performInitialImport(oracleHome, si, options);            
        } catch (Exception e) {
            // Any failure after the record is saved removes it. This stops a
            // half-created instance from counting toward the limit or appearing in listings.
            siPersistence.deleteServiceInstance(key);
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }     

        logger.info("Successfully created new Service Instance " + key);
        // Returning through getServiceInstance gives the caller the same framework-contributed
        // view that later lookups produce.
        return getServiceInstance(key);
    }


    @Override
    public void deleteServiceInstance(String key)
        throws ServiceLCMException
    {
        // Uses default deletion options.
        deleteServiceInstance(key, new DeletionOptions());
    }

    @Override
    public void deleteServiceInstance(String key, DeletionOptions options)
        throws ServiceLCMException
    {
        logger.info("About to delete BI Service Instance with key: " + key);
        // For an unknown key nothing is deleted, yet the success message is still logged.
        if (siPersistence.getServiceInstanceKeys().contains(key)) {
            try {
                BISIBaseContext ctx = new BISIBaseContext(getServiceInstance(key));
                ctx.setOnline(options.isOnline());
                siFramework.deleteServiceInstance(ctx);
            } catch (RuntimeException e) {
                // Only runtime exceptions are wrapped. A ServiceLCMException from the lookup or
                // the framework passes through unchanged, and the finally block still removes the
                // record.
                throw new ServiceLCMException("OBI-LCM-99999", e);
            } finally {  
                siPersistence.deleteServiceInstance(key);
            }
        }
        logger.info("Successfully deleted BI Service Instance with key: " + key);
    }

  
    @Override
    public ServiceInstance getServiceInstance(String key)
        throws ServiceLCMException
    {
        if (!siPersistence.getServiceInstanceKeys().contains(key))
            throw new ServiceLCMException("OBI-LCM-00003", key);
        // A fresh object is built on every call, with no cache. This constructor takes no owners
        // or options, unlike the one used at creation.
        ServiceInstanceImpl si = new ServiceInstanceImpl(key, new ApplicationImpl(key, oracleHome, domainHome), DirectoryUtils.serviceInstanceDir(domainHome, key), endpointManager, siFramework, siPersistence, domainHome, oracleHome);
        BISIBaseContext ctx               = new BISIBaseContext(si);
        // The framework may add to the instance, and the result is whatever the context holds
        // afterwards.
        siFramework.contributeToServiceInstance(ctx);
        return ctx.getServiceInstance();
    }

    @Override
    public List<ServiceInstance> listServiceInstances()
        throws ServiceLCMException
    {
        List<ServiceInstance> serviceinstances = new ArrayList<ServiceInstance>();
        // One failing lookup aborts the whole listing. A key removed between reading the set and
        // the lookup raises OBI-LCM-00003.
        for (String key : siPersistence.getServiceInstanceKeys())
            serviceinstances.add(getServiceInstance(key));
        return serviceinstances;
    }


    @Override
    public void addEndpoint(Endpoint endpoint) throws ServiceLCMException
    {
        endpointManager.addEndpoint(endpoint);
    }

    @Override
    public Endpoint getEndpoint(String key) throws ServiceLCMException
    {
        return endpointManager.getEndpoint(key);
    }


    @Override
    public Endpoint updateEndpoint(Endpoint connection)
        throws ServiceLCMException
    {
        // Only an existing endpoint can be updated; a missing key gives OBI-LCM-00051.
        Endpoint ep = getEndpoint(connection.getKey());
        if (ep == null)
            throw new ServiceLCMException("OBI-LCM-00051", connection.getKey());
        // Replacement is a delete followed by an add. If addEndpoint throws, the old endpoint has
        // already been removed.
        deleteEndpoint(connection.getKey());
        addEndpoint(connection);
        // Returns the endpoint as read back from the manager, not the argument.
        return getEndpoint(connection.getKey());
    }


    @Override
    public Endpoint deleteEndpoint(String key) throws ServiceLCMException
    {
        return endpointManager.deleteEndpoint(key);
    }

    @Override
    public Map<String, Endpoint> listEndpoints() throws ServiceLCMException
    {
        return endpointManager.getEndpoints();
    }

    @Override
    public URI getPodURI() throws ServiceLCMException
    {
        // The pod URI is the directory that holds the service instances under the domain home.
        return DirectoryUtils.getServiceInstancesDir(domainHome).toURI();
    }  
    
  
    
 
    private void validateDomainHome(File domainHome)
        throws ServiceLCMException
    {
        if (!domainHome.exists())
            throw new ServiceLCMException("OBI-LCM-99999", "DOMAIN_HOME does not exist: " +domainHome);
        if (!domainHome.isDirectory())
            throw new ServiceLCMException("OBI-LCM-99999", "DOMAIN_HOME is not a directory: " +domainHome);
        // The biconfig directory is the marker that distinguishes a BI domain from any other
        // directory. All three checks report OBI-LCM-99999 with a specific message.
        if (!(new File(domainHome, "config/fmwconfig/biconfig").exists()))
            throw new ServiceLCMException("OBI-LCM-99999", "DOMAIN_HOME does not appear to be valid: " +domainHome
                + ", (looked for DOMAIN_HOME/config/fmwconfig/biconfig)");

    }


    private int getServiceInstanceLimit()
        throws ServiceLCMException
    {
        try {        
            // A Management object is built on the domain home for each call. Any failure to read
            // the configuration is wrapped as OBI-LCM-99999.
            oracle.bi.base.lcm.api.Management mgmt = new oracle.bi.base.lcm.api.Management(domainHome.toPath()); 
            return mgmt.getConfig().getServiceInstanceLimit();
        } catch (Exception e) {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }


    private static synchronized void configureLogging(File dir)
    {
        if (!CONFIGURED_LOGGING.get()) {
            File log = new File(dir, "bisysman/log/bisi-lcm-manager.log");
            LogConfig lc = new LogConfig();
            lc.setLogFile(log);
            lc.configure();
            // The flag is set only after configure returns, so if configuration throws, the next
            // construction tries again.
            CONFIGURED_LOGGING.set(true);
        }
    }
}
