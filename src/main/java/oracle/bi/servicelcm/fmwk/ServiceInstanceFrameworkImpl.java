/*
 * Fans each service-instance and endpoint operation out to a list of lifecycle plugins, in the
 * list's order. Every constructor first validates the domain home and configures logging once per
 * class loader. It then sets JVM-wide system properties and stores the plugins. By default the
 * plugins are two built-in ones plus any found under the home directory, each initialised and
 * sorted by order(). Creation failures roll back through deletion, which runs the plugins in
 * reverse. Suspend, resume, lock and unlock are invoked by reflection and undo one another on
 * failure. Every failure reaches the caller wrapped in a ServiceLCMException with one fixed code.
 */
package oracle.bi.servicelcm.fmwk;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.coreplugins.DbPlugin;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.ctx.BarImportedContext;
import oracle.bi.servicelcm.obis.BIServerPlugin;
import oracle.bi.servicelcm.spi.BISILifecyclePlugin;
import oracle.bi.servicelcm.spi.PluginFinder;
import oracle.bi.servicelcm.util.LogConfig;

public final class ServiceInstanceFrameworkImpl implements ServiceInstanceFramework {

	private static Logger logger = Logger.getLogger(ServiceInstanceFrameworkImpl.class.getName());
	
	/**
	 * Static, so it is shared by all instances in the class loader; once set, later instances keep
	 * logging to the file under the first instance's domain home.
	 */
	private static AtomicBoolean CONFIGURED_LOGGING = new AtomicBoolean(false);
	
	private final File domainHome;
	/**
	 * Used in the order given: collectAllPlugins sorts by order(), but a list passed to the
	 * three-argument constructor is kept exactly as the caller built it.
	 */
	private final List<BISILifecyclePlugin> plugins;
	private final File oracleHome;
	
	
	public ServiceInstanceFrameworkImpl(File anOracleHome, File aDomainHome) {
		// Java evaluates constructor arguments first, so every plugin is created and initialised
		// before the delegated constructor validates either home.
		this(anOracleHome, aDomainHome, collectAllPlugins(anOracleHome, aDomainHome));
	}
	
	public ServiceInstanceFrameworkImpl(File anOracleHome, File aDomainHome, List<BISILifecyclePlugin> plgns) {
		oracleHome = Objects.requireNonNull(anOracleHome, "null oracleHome");
		domainHome = Objects.requireNonNull(aDomainHome, "null domainHome");
		// Runs before configureLogging, so a missing or invalid domain home fails before a log
		// file path is derived from it.
		validateDomainHome(aDomainHome);
		configureLogging();
        // Sets properties for the whole JVM and throws a RuntimeException if the expected config
        // file or directory is absent.
        checkSystemProperties();
		plugins = plgns;
	}    

	/**
	 * Initialise a new instance reading DOMAIN_HOME and ORACLE_HOME from the 
	 * system properties
	 */
	public ServiceInstanceFrameworkImpl() {
		// The home is the parent of the directory in oracle.bi.home.dir, e.g. /opt/home/bi gives
		// /opt/home; a single-name path gives a null parent, which the null check then rejects.
		this(sysPropFile("oracle.bi.home.dir").getParentFile(),
				sysPropFile("domain.home"));
	}

	@Override
	public void contributeToServiceInstance(BISIBaseContext ctx)throws ServiceLCMException {
		// Stops at the first plugin that fails, with no rollback of contributions already made;
		// checked and runtime failures alike are wrapped.
		for (BISILifecyclePlugin plugin : plugins) {
			try {
				plugin.contributeToServiceInstance(ctx);
			} catch (Exception e) {
				logger.log(Level.WARNING,""+plugin+ " failed to contribute to "+ctx.getKey(), e);
				throw new ServiceLCMException("OBI-LCM-99999", e);
			}
		}
	}
	
	@Override
	public void createServiceInstance(BISICreationContext ctx) throws ServiceLCMException {
		// Only a RuntimeException leads to cleanup, and that cleanup runs over every plugin,
		// including those never reached.
		try {
			for (BISILifecyclePlugin plugin : plugins) {
				logger.info("Invoking createServiceInstance on plugin " + details(plugin));
				plugin.createServiceInstance(ctx);
				logger.info("Finished invoking createServiceInstance on plugin " + details(plugin));
			}
		} catch (RuntimeException e) {
			logger.log(Level.SEVERE, "Problem encountered whilst creating SI with key: " + ctx.getKey(), e);
			logger.info("Will now attempt to clean up partially created SI");
			try {
				// If cleanup fails, that failure is only logged, and the caller still receives the
				// original cause.
				deleteServiceInstance(ctx);
			} catch (ServiceLCMException | RuntimeException f) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, 
						"Something went wrong trying to clean up after failed service creation.  " + 
					    "The following exception is a consequence of the initial failure (not the cause)", f);
			}
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}
	
    @Override
	public void deleteServiceInstance(BISIBaseContext ctx) throws ServiceLCMException {
    	
    	/* Even if part of cleanup fails we should still try to
    	 * clean up the other parts.  Take a copy of the plugin list
    	 * so that we can reverse its order */
    	List<BISILifecyclePlugin> reverse = new ArrayList<>();
    	// A copy, so sorting leaves the shared plugin order untouched for the other operations.
    	reverse.addAll(plugins);
    	
    	/* Reverse the order so that deleting clean up uses the opposite 
    	 * order to create */
    	Collections.sort(reverse, Collections.reverseOrder(new PluginComparator()));

    	// Holds only the first failure; it is thrown after every plugin has had its turn.
    	ServiceLCMException exception = null;
    	for (BISILifecyclePlugin plugin : reverse) {
    		try {
				logger.info("Invoking deleteServiceInstance on plugin " + details(plugin));
				// Deletion is carried out through each plugin's cleanupServiceInstance.
				plugin.cleanupServiceInstance(ctx);
				logger.info("Finished invoking deleteServiceInstance on plugin " + details(plugin));
			} catch (RuntimeException e) {
				// A later failure is logged at WARNING and then dropped.
				if (exception != null) {
					if (logger.isLoggable(Level.WARNING)) {
						String message = 
							"Problem encountered when cleaning up SI"
							+ " This exception will not be thrown because a previous"
							+ " plugin also threw an exception. Other plugins may"
							+ " still run after this one."
							+ " Plugin that failed: " + plugin.getClass().getName();
						logger.log(Level.WARNING, message, e);
					}
				} else {
					if (logger.isLoggable(Level.SEVERE)) {
						String message = 
							"Problem encountered when cleaning up SI"
							+ " Other plugins may still run after this one, but this"
							+ " exception will be thrown when they complete."
							+ " Plugin that failed: " + plugin.getClass().getName();
						logger.log(Level.SEVERE, message, e);
					}
					exception = new ServiceLCMException("OBI-LCM-99999", e);
				}
			}
		}
    	
    	if (exception != null) {
    		if (logger.isLoggable(Level.INFO)) {
    			logger.log(Level.INFO, "Plugins finished running, will now throw pending exception");
    		}
    		throw exception;
    	}
	}

    @Override
	public void suspendServiceInstance(BISIBaseContext ctx) throws ServiceLCMException {
		// Each of the four operations below names its opposite as the undo.
		invokeMethod("suspendServiceInstance", "resumeServiceInstance", ctx);
	}

	@Override
	public void resumeServiceInstance(BISIBaseContext ctx) throws ServiceLCMException {
		invokeMethod("resumeServiceInstance", "suspendServiceInstance", ctx);
	}

	@Override
	public void lockServiceInstance(BISIBaseContext ctx)throws ServiceLCMException {
		invokeMethod("lockServiceInstance", "unlockServiceInstance", ctx);
	}

	@Override
	public void unlockServiceInstance(BISIBaseContext ctx) throws ServiceLCMException {
		invokeMethod("unlockServiceInstance", "lockServiceInstance", ctx);
	}

	@Override
	public void quiesceServiceInstance(BISIBaseContext ctx) throws ServiceLCMException {
		// An empty undo name means a failure is not rolled back.
		invokeMethod("quiesceServiceInstance", "", ctx);
	}
	
	/**
	 * Add the provided {@link Endpoint}
	 */
	@Override
	public void addEndpoint(Endpoint connection) throws ServiceLCMException {
		try {
			// Runs the plugins in list order; the first failure stops the loop.
			for (BISILifecyclePlugin plugin : plugins) {
				logger.info("Invoking addEndpoint on plugin " + details(plugin));
				plugin.addEndpoint(connection);
				logger.info("Finished invoking addEndpoint on plugin " + details(plugin));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Guards against a null endpoint so the log message itself cannot fail.
			logger.log(Level.SEVERE,"problem encountered whilst adding endpoint with key: "+(connection==null?"null":connection.getKey()), e);
			logger.info("Will now attempt to clean up partially created endpoint" );
			// If this cleanup throws, that exception is only logged and the original failure
			// reaches the caller.
			try {
				deleteEndpoint(connection);
			} catch (ServiceLCMException | RuntimeException f) {
				logger.log(Level.SEVERE, "Something went wrong trying to clean up after failed endpoint addition", f);
			}
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}
	
	/**
	 * Replace the existing {@link Endpoint} with the provided {@link Endpoint} 
	 */
	@Override
	public void updateEndpoint(Endpoint existing, Endpoint updated) throws ServiceLCMException {
		try {
			// Each plugin receives only the updated endpoint.
			for (BISILifecyclePlugin plugin : plugins) {
				logger.info("Invoking updateEndpoint on plugin " + details(plugin));
				plugin.updateEndpoint(updated);
				logger.info("Finished invoking updateEndpoint on plugin " + details(plugin));
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE,"problem encountered whilst updating endpoint with key: "+(updated.getKey()), e);
			logger.info("Will now attempt to clean up partially updated endpoint");
			// Restore removes the updated endpoint and re-adds the existing one. A failure in
			// either is only logged, and the original exception is thrown.
			try {
				deleteEndpoint(updated);
				// Shares a try with deleteEndpoint, so if that delete throws, no plugin gets the
				// existing endpoint back.
				for (BISILifecyclePlugin plugin : plugins) {
					plugin.addEndpoint(existing);
				}
			} catch (Exception f) {
				logger.log(Level.SEVERE, "Something went wrong trying to restore endpoint after failed update", f);
			}
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}

	/**
	 * Tell the plugins a BAR has been imported
	 */
	@Override
	public void barImported(BarImportedContext ctx) throws ServiceLCMException {
		try {
			// Has no rollback: plugins already notified stay notified when a later one fails.
			for (BISILifecyclePlugin plugin : plugins) {
				logger.info("Invoking barImported on plugin " + details(plugin));
				plugin.barImported(ctx);
				logger.info("Finished invoking barImported on plugin " + details(plugin));
			}
		} catch (Exception firstException){
			logger.log(Level.SEVERE, "problem encountered whilst calling barImported ", firstException);
			throw new ServiceLCMException("OBI-LCM-99999", firstException);
		}
	}

	@Override
	public void deleteEndpoint(Endpoint endpoint) throws ServiceLCMException {
		try {
			// Also serves as cleanup for add and update; the first failing plugin stops the loop,
			// so later plugins are not called.
			for (BISILifecyclePlugin plugin : plugins) {
				logger.info("Invoking deleteEndpoint on plugin " + details(plugin));
				plugin.deleteEndpoint(endpoint);
				logger.info("Finished invoking deleteEndpoint on plugin " + details(plugin));
			}
		} catch (Exception firstException){
			logger.log(Level.SEVERE,"problem encountered whilst deleting endpoint with key: "+(endpoint.getKey()), firstException);
			throw new ServiceLCMException("OBI-LCM-99999", firstException);
		}
	}

	
	/**
	 * Looks up the named method on each plugin by reflection and calls it with ctx. On failure the
	 * undo method is applied by recursing with an empty undo name, so the recursion is only one
	 * level deep. The undo also reaches plugins after the one that failed.
	 */
	private void invokeMethod(String todoMethod, String undoMethod, BISIBaseContext  ctx) throws ServiceLCMException {
		for (BISILifecyclePlugin plugin : plugins) {
			logger.info("Invoking "+todoMethod+" on plugin " + details(plugin));

			try {
				// The lookup finds a public method whose single parameter type accepts ctx's
				// runtime class.
				Method method = findMethod(plugin.getClass(), todoMethod, ctx.getClass());
				// Any exception the plugin method throws arrives wrapped in
				// InvocationTargetException, and that is what starts the rollback.
				method.invoke(plugin, ctx);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {

				logger.log(Level.SEVERE, "Error while invoking "+todoMethod+" on Service Instance with key: " + ctx.getKey(), e);
				logger.info("Will now attempt to rollback");
				// invoke undo method
				if (!undoMethod.isEmpty()) {
					try {
						// The undo applies to every plugin in order, with no further rollback.
						invokeMethod(undoMethod, "", ctx);
					} catch (ServiceLCMException e2) {
						// Only the message of a rollback failure is logged; the exception thrown
						// is built from the original failure.
						logger.info(e2.getMessage());
					}
				}
				
				throw new ServiceLCMException("OBI-LCM-99999", e);

			}

			logger.info("Finished invoking "+todoMethod+"on plugin " + details(plugin));
		}
	}
	
	/**
	 * getMethods returns the public methods, inherited ones included, in no fixed order. A
	 * one-parameter method matches when its parameter type is ctx's class or a supertype of it. If
	 * several overloads match, the first one returned is used.
	 */
	private static Method findMethod(Class<?> cls, String name, Class<?> argType) throws NoSuchMethodException {
		for (Method m : cls.getMethods()) {
			Class<?>[] params = m.getParameterTypes();
			if (m.getName().equals(name) && params.length == 1 && params[0].isAssignableFrom(argType))
				return m;
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	/**
	 * Sets the flag only after LogConfig.configure() returns, so a configure that throws is
	 * attempted again by the next instance.
	 */
	private void configureLogging() {
		//  configure logging only once in the lifetime of the classloader
		if (!CONFIGURED_LOGGING.get()) {
			File log = new File(domainHome, "bisysman/log/bisi-lcm-manager.log");
			LogConfig lc = new LogConfig();
			lc.setLogFile(log);
			lc.configure();
			CONFIGURED_LOGGING.set(true);
		}
	}

	/**
	 * Built-in plugins come first and are already initialised. Each found plugin is initialised
	 * next, and the first failure aborts construction. The stable sort by order() then keeps
	 * built-ins ahead of found plugins that have the same order.
	 */
	private static List<BISILifecyclePlugin> collectAllPlugins(File anOracleHome, File aDomainHome) {
		List<BISILifecyclePlugin> result = new ArrayList<>();
		result.addAll(builtInPlugins(anOracleHome, aDomainHome));

		// Plugins are looked up under bi/plugins/servicelcm inside the home directory.
		PluginFinder finder = new PluginFinder(new File(anOracleHome, "bi/plugins/servicelcm"));

		List<BISILifecyclePlugin> foundPlugins  = finder.findPlugins();
		for (BISILifecyclePlugin foundPlugin : foundPlugins) {
			if (logger.isLoggable(Level.INFO))
				logger.log(Level.INFO, "Initialising plugin: "+ foundPlugin.getClass().getName());
			try {
				foundPlugin.init(anOracleHome, aDomainHome);
			} catch (RuntimeException e) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, "Failed to initialise plugin: "+ foundPlugin.getClass().getName(), e);
				throw e;
			}
		}
		result.addAll(foundPlugins);
		Collections.sort(result, new PluginComparator());
		return result;
    	
	}

	/**
	 * A missing property fails at once, with an error naming the key.
	 */
	private static File sysPropFile(String key) {
    	String path = System.getProperty(key);
    	if (path == null)
    		throw new RuntimeException("Failed to find system property with key: "+key);
    	return new File(path);
    				
    }
    
    /**
     * Overwrites domain.home with the absolute domain home and then checks the two config
     * locations. Because the properties are set in sequence, a missing jps file leaves domain.home
     * already set but the two later properties untouched.
     */
    private void checkSystemProperties() {
        System.setProperty("domain.home", domainHome.getAbsolutePath());
        logger.info("System Property domain.home was set to " + domainHome.getAbsolutePath());

        File jpsConfig = new File(domainHome, "config/fmwconfig/jps-config-jse.xml");
        if (!jpsConfig.exists())
            throw new RuntimeException("Failed to find jps config file at: "+jpsConfig.getAbsolutePath());
        
        System.setProperty("oracle.security.jps.config", jpsConfig.getAbsolutePath());
        logger.info("System Property oracle.security.jps.config was set to " + jpsConfig.getAbsolutePath());

        File biConfigDir = new File(domainHome, "config/fmwconfig/biconfig");
        if (!biConfigDir.exists())
            throw new RuntimeException("Failed to find BI config dir at: "+biConfigDir.getAbsolutePath());
        
        System.setProperty("oracle.bi.config.dir", biConfigDir.getAbsolutePath());
        logger.info("System Property oracle.bi.config.dir was set to " + biConfigDir.getAbsolutePath());

    }

	/**
	 * BIServerPlugin is added before DbPlugin; their final positions are set by the order() sort
	 * in collectAllPlugins.
	 */
	private static List<BISILifecyclePlugin> builtInPlugins(File anOracleHome, File aDomainHome) {
		List<BISILifecyclePlugin> result = new ArrayList<>();
		logger.info("Adding built in servicelcm plugin "+BIServerPlugin.class.getName());
		result.add(initPlugin(BIServerPlugin.class, anOracleHome, aDomainHome));
		
		logger.info("Adding built in servicelcm plugin "+DbPlugin.class.getName());
		result.add(initPlugin(DbPlugin.class, anOracleHome, aDomainHome));
		return result;
	}

	private static BISILifecyclePlugin initPlugin(Class<? extends BISILifecyclePlugin> cls, File anOracleHome, File aDomainHome) {
		BISILifecyclePlugin plugin = createPlugin(cls);
		plugin.init(anOracleHome, aDomainHome);
		return plugin;
	}

	private static BISILifecyclePlugin createPlugin(Class<? extends BISILifecyclePlugin> cls) {
		try {
			// Needs an accessible no-argument constructor; Class.newInstance lets an exception
			// from that constructor propagate unwrapped.
			return cls.newInstance();
		} catch (InstantiationException | IllegalAccessException e1) {
			throw new RuntimeException(e1);
		}
	}

    private String details(BISILifecyclePlugin plugin) {
    	// Produces text such as "a.b.SomePlugin with order 3" for the progress logs.
    	return ""+plugin.getClass().getName()+" with order "+plugin.order();
    }

	static class PluginComparator implements Comparator<BISILifecyclePlugin>, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(BISILifecyclePlugin o1, BISILifecyclePlugin o2) {
			// Delegates to the compareTo of whatever order() returns, so a plugin whose order() is
			// null causes a NullPointerException while sorting.
			return o1.order().compareTo(o2.order());
		}

    }
    
    private void validateDomainHome(File domainHome) {
    	if (!domainHome.exists())
    		throw new IllegalArgumentException("DOMAIN_HOME does not exist: "+domainHome);
    	if (!domainHome.isDirectory())
    		throw new IllegalArgumentException("DOMAIN_HOME is not a directory: "+domainHome);
    	// The same biconfig directory is checked again in checkSystemProperties, but an invalid
    	// domain home is rejected here with an IllegalArgumentException.
    	if (!new File(domainHome,"config/fmwconfig/biconfig").exists())
    		throw new IllegalArgumentException("DOMAIN_HOME does not appear to be valid: "+domainHome+", (looked for DOMAIN_HOME/config/fmwconfig/biconfig)");
    }
}
