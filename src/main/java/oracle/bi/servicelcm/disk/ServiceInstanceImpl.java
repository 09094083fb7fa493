/*
 * Represents one disk-backed BI service instance, keeping its owners, description and properties
 * in memory and writing each change through SIPersistenceManager before updating the in-memory
 * copy. Endpoint operations are scoped by this instance's key: each one is stored through
 * EndpointManager, reported to ServiceInstanceFramework, and tied to the metadata and blob store
 * pointers kept in persistence. Lifecycle calls (suspend, lock, quiesce) wrap the instance in a
 * new BISIBaseContext and pass it to the framework. Wallet operations resolve a client wallet
 * directory from the domain home and the key through DbConfigDirs, and SAR export and import are
 * handed to ServiceInstanceImplSarMethods.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.AnalyticApplication;
import oracle.bi.servicelcm.BIServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointManager;
import oracle.bi.servicelcm.coreplugins.DbConfigDirs;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.disk.dbaccess.LocalAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.NoAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.UnreadableWalletException;
import oracle.bi.servicelcm.disk.dbaccess.WalletManager;
import oracle.bi.servicelcm.disk.dbaccess.WalletProperties;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm.internal.serviceinstance.ServiceInstanceCommon;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.EndpointOptions;
import oracle.bi.servicelcm.options.SIExportOptions;
import oracle.bi.servicelcm.options.SIImportOptions;

import org.apache.commons.io.FileUtils;

/**
 * An implementation of {@link BIServiceInstance}.
 */
@SuppressWarnings("PMD.PreserveStackTrace")
public final class ServiceInstanceImpl extends BIServiceInstance {

	private static final String RPD = "RPD";

	private static final Logger LOGGER = Logger.getLogger(ServiceInstanceImpl.class.getName());

	private final String key;
	/**
	 * Ordered list of owners; the first entry is the one getOwner reports, and setOwner appends
	 * rather than replaces.
	 */
	private List<String> owners;
	private String description = "";
	private AnalyticApplication app;
	private final File rootDirectory;
	/**
	 * Insertion-ordered copy of the properties, so details() prints them in the order they were
	 * loaded or first set.
	 */
	private Map <String, String> properties;
	private final ServiceInstanceFramework fmwk;
	private final EndpointManager endpointManager;
	private final SIPersistenceManager siPersistence;
	/**
	 * Held only in memory: no persistence call reads or writes it, and as a set it drops duplicate
	 * component names.
	 */
	private Set<String> systemComponents = new HashSet<>();

	// Helper object that has domain home and product home specific setup
	private final ServiceInstanceCommon serviceInstanceCommon;

	/**
	 * Constructs a new service instance.
	 *
	 * @param key service instance key
	 * @param owners list of service instance owners
	 * @param options creation options
	 * @param app optional analytic application for ths service instance
	 * @param rootDirectory root directory
	 * @param endpointManager endpoints manager
	 * @param fmwk fmwk
	 * @param siPersistence service instance persistence manager
	 * @param domainHome the domain home
	 * @param oracleHome the oracle home
	 * @throws oracle.bi.servicelcm.ServiceLCMException if creation fails
	 */
	ServiceInstanceImpl(String key, List<String> owners, CreationOptions options, AnalyticApplication app, File rootDirectory, EndpointManager endpointManager,
            ServiceInstanceFramework fmwk, SIPersistenceManager siPersistence, File domainHome, File oracleHome) throws ServiceLCMException {
		super(rootDirectory);

		// Both homes are checked before any field is set or anything is persisted, so a bad
		// argument leaves no stored record.
		if (domainHome == null) {
            throw new IllegalArgumentException("domainHome: null");
        }

		if (oracleHome == null) {
            throw new IllegalArgumentException("oracleHome: null");
        }

        this.key = key;
		// Copied, so later changes to the caller's list do not reach this instance and setOwner
		// can always append.
		this.owners = new ArrayList<>(owners);
		this.description = options.getDescription();
		this.properties = new LinkedHashMap<>(options.getProperties());
		this.rootDirectory = rootDirectory;
		this.fmwk = fmwk;
		this.endpointManager = endpointManager;
		this.app = app;
		this.siPersistence = siPersistence;
		this.serviceInstanceCommon = new ServiceInstanceCommon(oracleHome, domainHome);

		if (app != null) {
			// The application is registered before the save call below, so it already refers to
			// this instance if saving then throws.
			app.registerWithServiceInstance(this);
		}

		// Persist service instance
		siPersistence.saveServiceInstance(key, owners, options);
	}

	/**
	 * Constructs a new service instance from persistent store.
	 *
	 * @param key service instance key
	 * @param app optional analytic application for ths service instance
	 * @param rootDirectory root directory
	 * @param endpointManager endpoints manager
	 * @param fmwk fmwk
	 * @param siPersistence service instance persistence manager
	 * @param domainHome the domain home
	 * @param oracleHome the oracle home
	 * @throws oracle.bi.servicelcm.ServiceLCMException if creation fails
	 */
	ServiceInstanceImpl(String key, AnalyticApplication app, File rootDirectory, EndpointManager endpointManager,
            ServiceInstanceFramework fmwk, SIPersistenceManager siPersistence, File domainHome, File oracleHome) throws ServiceLCMException {
		super(rootDirectory);

		if (domainHome == null) {
            throw new IllegalArgumentException("domainHome: null");
        }

		if (oracleHome == null) {
            throw new IllegalArgumentException("oracleHome: null");
        }

		this.key = key;
		// Unlike the creating constructor, the list returned by persistence is kept as is, and
		// setOwner appends to it directly.
		this.owners = siPersistence.getOwners(key);
        final CreationOptions options = siPersistence.getServiceInstanceCreationOptions(key);
        this.description = options.getDescription();
		this.properties = new LinkedHashMap<>(options.getProperties());
		this.rootDirectory = rootDirectory;
		this.fmwk = fmwk;
		this.endpointManager = endpointManager;
		this.app = app;
		this.siPersistence = siPersistence;
		this.serviceInstanceCommon = new ServiceInstanceCommon(oracleHome, domainHome);

		if (app != null) {
			app.registerWithServiceInstance(this);
		}
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String desc) {

		try {
			// Persistence is written first, so if it fails the exception surfaces as an unchecked
			// RuntimeException and the in-memory description keeps its old value.
			siPersistence.setDescription(key, desc);
		} catch (ServiceLCMException e) {
			throw new RuntimeException(e);
		}

		description = desc;

	}

	@Override
    public String getOwner() {
        // With no owners this returns an empty string rather than null.
        return (owners.size() > 0) ? owners.get(0) : "";
    }

    public List<String> getOwners() {
        return Collections.unmodifiableList(owners);
	}

	@Override
    public void setOwner(String owner) {

        try {
            siPersistence.setOwner(key, owner);
        }
        catch (ServiceLCMException e) {
            throw new RuntimeException(e);
        }

        // The new owner goes to the end of the list. For example, with owners ["a"], setOwner("b")
        // leaves getOwner() returning "a". Duplicates are not filtered.
        owners.add(owner);
    }

	@Override public List<String> getSystemComponents() {

		// Copies the set into a new list on each call, so the result is a snapshot whose order
		// follows HashSet iteration, not insertion order.
		List<String> components = new ArrayList<String>();
		components.addAll(systemComponents);
		return Collections.unmodifiableList(components);
	}

	@Override
	public void setSystemComponents(List<String> systemComponents) {
		// Adds to the existing set instead of replacing it, so a component can only be added
		// through this method, never removed.
		this.systemComponents.addAll(systemComponents);
	}

	@Override
	public File getRootDirectory() {
		return rootDirectory;
	}

	@Override public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	@Override
	public Map<String, String> getPropeties() {
		return getProperties();
	}

	@Override
	public String getProperty(String key) {
		// The parameter hides the key field, so this looks up a property name, not the service
		// instance key.
		return properties.get(key);
	}

	public void setPropeties(Map<String, String> props) {

		// Each entry is persisted one at a time through setProperty, which also updates the map.
		// If one entry fails, the entries before it are already stored and the rest are not.
		for(Map.Entry<String, String> prop : props.entrySet()) {

			String key = prop.getKey();
			String val = prop.getValue();

			setProperty(key, val);
		}

		// Repeats puts that setProperty has already made; the map's contents are the same either
		// way.
		properties.putAll(props);
	}

	@Override
	public void setProperty(String name, String value) {

		try {
			siPersistence.setProperty(key, name, value);
		} catch (ServiceLCMException e) {
			throw new RuntimeException(e);
		}

		properties.put(name, value);
	}

	@Override
	public AnalyticApplication getAnalyticApplication() {
		return app;
	}

	@Override
	public void suspend(Boolean suspend) throws ServiceLCMException {
		// The Boolean is unboxed here, so a null argument throws NullPointerException before any
		// framework call.
		if (suspend) {
			fmwk.suspendServiceInstance(new BISIBaseContext(this));
		} else {
			fmwk.resumeServiceInstance(new BISIBaseContext(this));
		}
	}

	@Override
	public void readOnly(Boolean enable) throws ServiceLCMException {
		if (enable) {
			fmwk.lockServiceInstance(new BISIBaseContext(this));
		} else {
			fmwk.unlockServiceInstance(new BISIBaseContext(this));
		}
	}

	@Override
	public void quiesce(int timeout) throws ServiceLCMException {
		BISIBaseContext ctx = new BISIBaseContext(this);
		// The timeout travels to the framework on the context object; this method does not
		// interpret it.
		ctx.setTimeout(timeout);
		fmwk.quiesceServiceInstance(ctx);
	}

	@Override
	public void exportSAR(File path, SIExportOptions options) throws ServiceLCMException {
		// Needs only the two homes and the key; the instance's in-memory fields are not passed.
		ServiceInstanceImplSarMethods.exportSAR(path, options, getDomainHome(), getProductHome(), key);
	}

	@Override
	public void importSAR(File path, SIImportOptions options) throws ServiceLCMException {
		ServiceInstanceImplSarMethods.importSAR(path, options, getDomainHome(), getProductHome(), key);
	}

	@Override
	public void addEndpoint(Endpoint endpoint) throws ServiceLCMException {
		// The persisted endpoint returned by the two-argument form is discarded.
		addEndpoint(endpoint, new EndpointOptions());
	}

	@Override
	public Endpoint addEndpoint(Endpoint endpoint, EndpointOptions options) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Adding endpoint: " + endpoint + "; options: " + options);
		}

		try {

			// Stamps this instance's key on the caller's endpoint object, or throws if it carries
			// another instance's key, before anything is stored.
			addServiceInstanceKey(endpoint);
			endpointManager.addEndpoint(endpoint,key);
			try {

				//Set it as a Metadata store
				if (options.useAsMetadataStore()) {
					// An empty component name sets the instance-wide store pointer; rollback and
					// deleteEndpoint clear that same "" pointer.
					setMetadataStore(endpoint.getKey(), "");
				}

				//Set it as a Blob store
				if (options.useAsBlobStore()) {
					setBlobStore(endpoint.getKey(), "");
				}
				// Reads the stored copy back so the framework and the caller get what persistence
				// holds rather than the argument object.
				Endpoint persistedEndpoint = getEndpoint(endpoint.getKey());
				if (persistedEndpoint == null) {
					throw new RuntimeException("Internal error: Failed to retrieved persisted endpoint");
				}
				fmwk.addEndpoint(persistedEndpoint);
				return persistedEndpoint;
			} catch (Exception e) {
				// Roll back
				if (options.useAsMetadataStore()
						&& endpoint.getKey().equalsIgnoreCase(siPersistence.getMetadataStore(key, ""))) {
					siPersistence.deleteMetadataStore(key, "");
				}
				if (options.useAsBlobStore()
						&& endpoint.getKey().equalsIgnoreCase(siPersistence.getBlobStore(key, ""))) {
					siPersistence.deleteBlobStore(key, "");
				}
				endpointManager.deleteEndpoint(endpoint.getKey(), key);
				// Roll back by clearing a metadata or blob store pointer set to this endpoint and
				// removing the endpoint record stored above, so a failure in store setup, lookup or
				// framework registration leaves no record behind; the original exception is rethrown
				// unchanged.
				throw e;
			}
		} catch (RuntimeException | ServiceLCMException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to add endpoint", e);
			}

			throw e;
		}
	}

	@Override
	public Endpoint getEndpoint(String name) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Getting endpoint: " + name);
		}
		try {
			// A missing endpoint comes back as null rather than an exception; updateEndpoint,
			// deleteEndpoint and addEndpoint all check for that.
			return endpointManager.getEndpoint(name,key);
		} catch (ServiceLCMException | RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to get endpoint", e);
			}
			throw e;
		}
	}

	@Override
	public Collection<Endpoint> getEndpoints(Collection<String> attributes) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Getting endpoints: " + attributes);
		}
		try {
			return endpointManager.getEndpoints(attributes,key);
		} catch (ServiceLCMException | RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to get endpoints", e);
			}
			throw e;
		}
	}

	@Override
	public Endpoint updateEndpoint(Endpoint connection) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Updating endpoint: " + connection);
		}
		try {
			// The stored version is fetched before anything changes so the framework receives both
			// the old and new values.
			Endpoint existing = getEndpoint(connection.getKey());

			if (existing == null) {
				// OBI-LCM-00051 is raised with the endpoint key when no endpoint with that key
				// exists for this instance.
				throw new ServiceLCMException("OBI-LCM-00051", connection.getKey());
			}
			addServiceInstanceKey(connection);
			// The framework is told about the change before the new version is written, so a
			// framework failure leaves the stored endpoint untouched.
			fmwk.updateEndpoint(existing, connection);
			return endpointManager.updateEndpoint(connection, key);
		} catch (ServiceLCMException | RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to update endpoints", e);
			}

			throw e;
		}
	}

	/**
	 * Ensures that the connection has the service instance key set.
	 *
	 * <p>If the the connection does not have a key it is set to this service instances key.
	 * If the key has been previously set then it must match this service instances key.</p>
	 *
	 * @param connection connection to check and then update if necessary.
	 * @throws RuntimeException if a different service instance key is already set on the connection.
	 */
	private void addServiceInstanceKey(Endpoint connection) {
		// Mutates the argument; callers see the key set on their own Endpoint object after the
		// call.
		if (connection.getServiceInstanceKey() == null) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Added service instance key to connection");
			}
			connection.setServiceInstanceKey(key);
		} else if (!key.equals(connection.getServiceInstanceKey())) {
			final String message = "Service instance key on connection (\""
					+ connection.getServiceInstanceKey()
					+ "\") does not match service instance (\""
					+ key
					+ "\")";

			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, message);
			}

			throw new RuntimeException(message);
		}
	}

	@Override
	public Endpoint deleteEndpoint(String endpointKey) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Deleting endpoint: " + endpointKey);
		}
		try {
			Endpoint persisted = getEndpoint(endpointKey);
			if (persisted == null) {
				// Deleting an unknown key is not an error; null tells the caller nothing was
				// removed.
				return null;
			}
			// The framework is notified first, then store pointers and finally the record are
			// removed, so a failed framework call leaves everything in place.
			fmwk.deleteEndpoint(persisted);
			String mStore = siPersistence.getMetadataStore(key,"");
			// equalsIgnoreCase returns false on a null pointer, so an unset store never matches.
			if (endpointKey.equalsIgnoreCase(mStore)) {
				siPersistence.deleteMetadataStore(key,"");
			}
			String bStore = siPersistence.getBlobStore(key,"");
			if (endpointKey.equalsIgnoreCase(bStore)) {
				siPersistence.deleteBlobStore(key,"");
			}
			return endpointManager.deleteEndpoint(endpointKey,key);
		} catch (ServiceLCMException | RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to delete endpoint", e);
			}
			throw e;
		}
	}

	@Override
	public Map<String, Endpoint> listEndpoints() throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Listing endpoints");
		}
		try {
			return endpointManager.getEndpoints(key);
		} catch (ServiceLCMException | RuntimeException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Failed to get list endpoints", e);
			}
			throw e;
		}
	}

	@Override
	public void setMetadataStore(String endpointKey, String componentName) throws ServiceLCMException {
		siPersistence.setMetadataStore(key, endpointKey, componentName);
	}

	@Override
	public Endpoint getMetadataStore(String componentName) throws ServiceLCMException {
		// Two-step lookup: the pointer gives an endpoint key, which is then resolved and may still
		// be null if that endpoint is gone.
		String endpointkey = siPersistence.getMetadataStore(key, componentName);
		if ( endpointkey != null) {
			return getEndpoint(endpointkey);
		} else {
			return null;
		}
	}

	@Override
	public void setBlobStore(String endpointKey, String componentName) throws ServiceLCMException {
		siPersistence.setBlobStore(key, endpointKey, componentName);

	}

	@Override
	public Endpoint getBlobStore(String componentName) throws ServiceLCMException {
		String endpointkey = siPersistence.getBlobStore(key, componentName);
		if ( endpointkey != null) {
			return getEndpoint(endpointkey);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("BIServiceInstance [");
		sb.append("key=" + getKey());
		sb.append(", description=" + description);
		try {
			// A ServiceLCMException while listing modules is swallowed below, so toString never
			// fails and the modules part is simply left out.
			if(getAnalyticApplication() != null && getAnalyticApplication().listAssociatedAnalyticApplicationModules() != null) {
				sb.append(", modules=" + getAnalyticApplication().listAssociatedAnalyticApplicationModules());
			}
		} catch (ServiceLCMException e) {
		}
		if (getSystemComponents()!= null && !getSystemComponents().isEmpty()) {
			sb.append(", systemComponents=" + getSystemComponents());
		}
		sb.append("]");
		return sb.toString();
	}

	public String details() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Details for BI Service Instance with key: " + getKey());
		sb.append("\nDescription: " + description);
		try {
			// Falls back to the absolute path when canonical resolution fails, so details() always
			// prints a root directory.
			sb.append("\nRoot Directory: " + getRootDirectory().getCanonicalPath());
		} catch (IOException e) {
			sb.append("\nRoot Directory: " + getRootDirectory().getAbsolutePath());
		}
		try {
			if(getAnalyticApplication() != null && getAnalyticApplication().listAssociatedAnalyticApplicationModules() != null) {
				sb.append("\nModules: " + getAnalyticApplication().listAssociatedAnalyticApplicationModules());
			}
		} catch (ServiceLCMException e) {
		}
		if (getSystemComponents()!= null && !getSystemComponents().isEmpty()) {
			sb.append("\nSystem Components: " + getSystemComponents());
		}

		// Properties
		if(getProperties() != null && !getProperties().isEmpty()) {
			// The loop variable hides the key field, so these lines print property names, not the
			// instance key.
			for(String key : getProperties().keySet()) {
				sb.append("\n" + key + ": " + getProperty(key));
			}
		}
		return sb.toString();
	}

	@Override
	public WalletProperties getWalletProperties(final File sourceDirectory)
    throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException
	{
		// Reads only the given directory; no instance state or installed wallet is involved.
		WalletManager walletManager = new WalletManager();
		return walletManager.getWalletProperties(sourceDirectory);
	}

	@Override
	public WalletProperties installOracleWallet(final File sourceDirectory)
    throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException
	{
		WalletManager walletManager = new WalletManager();
		final DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), getKey());
		// The destination is derived from the domain home and this instance's key, so each
		// instance gets its own client wallet directory.
		final File destinationWallet = dbConfigDirs.getClientWalletDir();
		final WalletProperties ret = walletManager.storeValidatedWallet(sourceDirectory, destinationWallet);

		LOGGER.fine("installed oracle wallet from " + sourceDirectory.getAbsolutePath());

		return ret;
	}

	@Override
	public void exportOracleWallet(final File destinationDir) throws IOException {
		Objects.requireNonNull(destinationDir, "null destinationDir");

		LOGGER.fine("Export oracle wallet to " + destinationDir.getAbsolutePath());

		// Get the current wallet directory
		WalletManager walletManager = new WalletManager();
		final DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), getKey());
		final File clientWallet = dbConfigDirs.getClientWalletDir();
		try {
			// Existence is checked first so a missing wallet fails with IllegalStateException
			// before any copy is attempted.
			if (!walletManager.walletExists(clientWallet)) {
				throw new IllegalStateException("Wallet does not exist at "
						+ clientWallet.getAbsolutePath());
			}
		} catch (UnreadableWalletException e) {
			// The wallet path is included in the message; the UnreadableWalletException itself is
			// not attached as a cause.
			throw new RuntimeException("Unable to read wallet at "
					+ clientWallet.getAbsolutePath());
		}

		walletManager.copyWallet(clientWallet,destinationDir);
	}

	@Override
	public boolean hasOracleWallet() {
		WalletManager walletManager = new WalletManager();
		final DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), getKey());
		final File clientWallet = dbConfigDirs.getClientWalletDir();
		try {
			// An unreadable wallet is reported as an unchecked exception rather than as false.
			return walletManager.walletExists(clientWallet);
		} catch (UnreadableWalletException e) {
			throw new RuntimeException("Unable to read wallet at "
					+ clientWallet.getAbsolutePath());
		}
	}

	@Override
	public void deleteOracleWallet() {
		final DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), getKey());
		final File clientWallet = dbConfigDirs.getClientWalletDir();
		// When the directory is absent nothing happens, so repeated calls do not throw.
		if (clientWallet.exists()) {
			try {
				FileUtils.deleteDirectory(clientWallet);
				LOGGER.fine("Deleted oracle wallet");
			} catch (IOException e) {
				throw new RuntimeException("Unable to delete wallet at "
						+ clientWallet.getAbsolutePath());
			}
		}
	}

	private File getDomainHome() {
		return serviceInstanceCommon.getDomainHome();
	}

	private File getProductHome() {
		return serviceInstanceCommon.getProductHome();
	}

	@Override
	public void performPostBarImportActions() throws ServiceLCMException {
		// Delegates to the endpoint manager with this instance's key; this class keeps no state
		// for the import.
		endpointManager.postBarImportAction(key);
	}

}
