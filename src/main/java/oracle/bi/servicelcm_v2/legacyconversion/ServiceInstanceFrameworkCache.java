/*
 * Keeps one legacy service instance framework per pair of Oracle Home and Domain Home directories,
 * created on first request and reused after that. Both paths are resolved to their real locations
 * before lookup. Lookup and creation happen under the class lock, which the testing hook also
 * takes when it swaps the factory and empties the cache. Creating more than one framework is
 * logged as a warning.
 */
package oracle.bi.servicelcm_v2.legacyconversion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFrameworkImpl;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class ServiceInstanceFrameworkCache {
	private static final Logger LOGGER 
		= ServiceLcmLogger.getLogger(ServiceInstanceFrameworkCache.class);
	
	/**
	 * Creation is behind this interface so tests can substitute their own frameworks through the
	 * testing hook.
	 */
	interface ServiceInstanceFrameworkFactory {
		ServiceInstanceFramework createFrameworkImpl(Path oracleHome, Path domainHome);
	}

	/**
	 * Map key that identifies a home pair by real paths rather than by how the caller spelled
	 * them.
	 */
	private static class Key {
		private final Path oracleHome;
		private final Path domainHome;
		
		/**
		 * Both paths must name existing directories; toRealPath then resolves links and relative
		 * parts, so for example a path ending in "oh/../oh" and the plain "oh" path produce equal
		 * keys.
		 */
		public Key(Path oracleHome, Path domainHome) {
			if (!Files.isDirectory(oracleHome)) {
				throw new IllegalArgumentException("No such directory: " + oracleHome);
			}
			if (!Files.isDirectory(domainHome)) {
				throw new IllegalArgumentException("No such directory: " + domainHome);
			}
			try {
				this.oracleHome = oracleHome.toRealPath();
			} catch (IOException e) {
				throw new UncheckedIOException("Unable to normalise Oracle Home: " + oracleHome,
						e);
			}
			try {
				this.domainHome = domainHome.toRealPath();
			} catch (IOException e) {
				throw new UncheckedIOException("Unable to normalise Domain Home: " + domainHome,
						e);
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((domainHome == null) ? 0 : domainHome.hashCode());
			result = prime * result
					+ ((oracleHome == null) ? 0 : oracleHome.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof Key))
				return false;
			Key other = (Key) obj;
			if (domainHome == null) {
				if (other.domainHome != null)
					return false;
			} else if (!domainHome.equals(other.domainHome))
				return false;
			if (oracleHome == null) {
				if (other.oracleHome != null)
					return false;
			} else if (!oracleHome.equals(other.oracleHome))
					return false;
			return true;
		}
	}
	
	private static final Map<Key, ServiceInstanceFramework> CACHED_FRAMEWORKS = new HashMap<>();
	
	/**
	 * The key is built, and its directory checks run, outside the lock; the lookup, creation and
	 * insertion then run as one step under the class lock, so two threads asking for the same
	 * homes get the same instance.
	 */
	public static ServiceInstanceFramework getServiceInstanceFramework(Path oracleHome, Path domainHome) {
		Key key = new Key(oracleHome, domainHome);
		synchronized(ServiceInstanceFrameworkCache.class) {
			ServiceInstanceFramework result = CACHED_FRAMEWORKS.get(key);
			if (result == null) {
				// The normalised paths from the key, not the caller's originals, are handed to the
				// factory.
				result = FACTORY.createFrameworkImpl(key.oracleHome, key.domainHome);
				CACHED_FRAMEWORKS.put(key, result);
				final int cachedItems = CACHED_FRAMEWORKS.size();
				// A single cached entry is the expected case and is logged at INFO; every entry
				// after that logs a WARNING with the current count.
				if (cachedItems == 1) {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.log(Level.INFO, "Created and cached ServiceInstanceFrameWork");
					}
				} else {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "There are " + cachedItems + " cached ServiceInstanceFrameWork objects. More than 1 is unusual");
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Production factory, converting the paths to files for the framework constructor.
	 */
	private static ServiceInstanceFrameworkFactory FACTORY = new ServiceInstanceFrameworkFactory() {
		@Override
		public ServiceInstanceFramework createFrameworkImpl(Path oracleHome, Path domainHome) {
			return new ServiceInstanceFrameworkImpl(oracleHome.toFile(), domainHome.toFile());
		}};
	
	/**
	 * Swaps the factory and empties the cache so frameworks made by the old factory are not
	 * returned; the previous factory is returned so a test can put it back.
	 */
	static synchronized ServiceInstanceFrameworkFactory setServiceInstanceFrameworkFactoryForTesting(ServiceInstanceFrameworkFactory factory) {
		ServiceInstanceFrameworkFactory result = FACTORY;
		FACTORY = factory;
		CACHED_FRAMEWORKS.clear();
		return result;
	}
}
