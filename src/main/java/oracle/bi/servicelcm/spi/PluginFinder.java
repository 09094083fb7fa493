/*
 * Discovers BISILifecyclePlugin implementations packaged as jar files in one directory. The
 * constructor builds a URLClassLoader over the .jar files in that directory, or an empty loader if
 * the directory is missing. findPlugins runs ServiceLoader through that loader and returns the
 * instances it yields.
 */
package oracle.bi.servicelcm.spi;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class PluginFinder {

	private static Logger logger = ServiceLcmLogger.getLogger(PluginFinder.class);

	private File jarDir;

	private URLClassLoader loader;

	public PluginFinder(File pluginJarDir) {
		this.jarDir = pluginJarDir;
		if (this.jarDir == null) {
			throw new NullPointerException("Jar Dir cannot be null");
		}
		if (this.jarDir.exists()) {
			this.loader = createLoader(jarDir);
		} else {
			logger.warning("No Service LCM Plugin Directory at: "+this.jarDir.getAbsolutePath());
			// create an empty loader
			this.loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
				public URLClassLoader run() {
					return new URLClassLoader(new URL[]{}, PluginFinder.class.getClassLoader());
				}
			});
		}
	}

	private URLClassLoader createLoader(File dir) {
		try {
			File[] flist = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// The suffix match is case-insensitive on the path, so both a.jar and B.JAR
					// are taken. Subdirectories are not searched.
					return file.getPath().toLowerCase().endsWith(".jar");
				}
			});
			URL[] urls = new URL[flist.length];
			for(int i = 0; i < flist.length;i++) {
				logger.info("Found servicelcm plugin jar: "+flist[i]);
				urls[i] = flist[i].toURI().toURL();
			}
			// Parents the loader to the loader of this class, so plugin classes resolve
			// BISILifecyclePlugin to the same interface this code uses.
			URLClassLoader ucl = new URLClassLoader(urls, PluginFinder.class.getClassLoader());
			return ucl;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<BISILifecyclePlugin> findPlugins() {
		List<BISILifecyclePlugin> result = new ArrayList<BISILifecyclePlugin>();
		// The directory is checked again at call time, so one removed after construction yields an
		// empty list.
		if (!jarDir.exists()) {
			logger.info("BI Service Instance Lifecycle Plugin Jar Directory does not exist at: "+this.jarDir.getAbsolutePath());
			logger.info("Therefore no extra Service Instance Lifecyle plugins will be loaded...");
			return result;
		}
		// ServiceLoader reads META-INF/services entries visible through the loader, its parent
		// included, and instantiates each provider as the iterator advances. The list keeps
		// discovery order and is not sorted by order().
		ServiceLoader<BISILifecyclePlugin> sl = ServiceLoader.load(BISILifecyclePlugin.class, loader);
		Iterator<BISILifecyclePlugin> apit = sl.iterator();
		while (apit.hasNext()) {
			BISILifecyclePlugin plugin = apit.next();
			String name = plugin.getClass().getName();
			logger.fine("Loaded Service Instance LCM Plugin: "+name);
			result.add(plugin);
		}
		return result;
	}

}
