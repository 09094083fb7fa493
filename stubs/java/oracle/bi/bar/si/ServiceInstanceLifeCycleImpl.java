/*
 * Stand-in for the archive framework's service instance life cycle implementation
 * (oracle.bi.bar.si), working on the registry of the context's domain
 * (oracle.bi.bar.framework.BarRegistry) and on archives of the stand-in's format
 * (oracle.bi.bar.framework.BarArchive). The archives carry no repository, catalog or security
 * content, so the import flags of the context select nothing.
 */
package oracle.bi.bar.si;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.framework.BarArchive;
import oracle.bi.bar.framework.BarRegistry;
import oracle.bi.bar.shared.ImportAPFStatus;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.bar.si.framework.plugin.MetadataPluginStatus;

/**
 * Each registry access loads the context's domain registry anew while holding BarRegistry.LOCK,
 * and each change is saved before the lock is released, so calls through this class don't
 * interleave their read-modify-write and nothing is cached between calls. Module keys that are
 * associated with an instance but not registered come back as modules that carry only the key.
 * Import reads the archive and checks the context's password before taking the lock; on a mismatch
 * it returns incorrectpassword with the registry untouched, and the two-argument form turns that
 * status into an exception. Export fills the archive under the lock but creates the directory and
 * writes the file after releasing it.
 */
public class ServiceInstanceLifeCycleImpl implements ServiceInstanceLifeCycle
{
	private static final Logger LOGGER = Logger.getLogger(ServiceInstanceLifeCycleImpl.class.getName());

	private final ServiceInstanceContext context;

	public ServiceInstanceLifeCycleImpl(ServiceInstanceContext context)
	{
		this.context = Objects.requireNonNull(context, "null context");
	}

	private BarRegistry load() throws ServiceInstanceLifeCycleException
	{
		final File domainHome = context == null ? null : context.getDomainHome();
		try {
			return BarRegistry.load(domainHome);
		} catch (IOException e) {
			throw new ServiceInstanceLifeCycleException("Cannot read the archive registry of " + domainHome, e);
		}
	}

	private static void save(BarRegistry registry) throws ServiceInstanceLifeCycleException
	{
		try {
			registry.save();
		} catch (IOException e) {
			throw new ServiceInstanceLifeCycleException("Cannot write the archive registry", e);
		}
	}

	private static BarRegistry.Instance instance(BarRegistry registry, String key) throws ServiceInstanceLifeCycleException
	{
		final BarRegistry.Instance instance = registry.findInstance(key);
		if (instance == null) {
			throw new ServiceInstanceLifeCycleException("No such service instance: " + key);
		}
		return instance;
	}

	private static String key(ServiceInstance serviceInstance) throws ServiceInstanceLifeCycleException
	{
		if (serviceInstance == null || serviceInstance.getKey() == null) {
			throw new ServiceInstanceLifeCycleException("No service instance key given");
		}
		return serviceInstance.getKey();
	}

	private static String moduleKey(ApplicationModule module) throws ServiceInstanceLifeCycleException
	{
		if (module == null || module.getKey() == null) {
			throw new ServiceInstanceLifeCycleException("No application module given");
		}
		return module.getKey();
	}

	private static ApplicationModule toModule(BarRegistry.Module module)
	{
		final ApplicationModule result = new ApplicationModule();
		result.setKey(module.key);
		result.setDescription(module.description);
		result.setModuleVersion(module.version);
		return result;
	}

	@Override
	public ServiceInstance getServiceInstance(String key) throws ServiceInstanceLifeCycleException
	{
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			final BarRegistry.Instance instance = instance(registry, key);
			final ServiceInstance result = new ServiceInstance();
			result.setKey(instance.key);
			result.setDescription(instance.description);
			result.setOwner(instance.owner);
			for (final String moduleKey : instance.modules) {
				final BarRegistry.Module module = registry.findModule(moduleKey);
				result.getAssociatedApplications().add(module != null ? toModule(module)
						: toModule(new BarRegistry.Module(moduleKey, null, null)));
			}
			return result;
		}
	}

	@Override
	public void createServiceInstance(ServiceInstance serviceInstance) throws ServiceInstanceLifeCycleException
	{
		final String key = key(serviceInstance);
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			if (registry.findInstance(key) != null) {
				throw new ServiceInstanceLifeCycleException("Service instance already exists: " + key);
			}
			final BarRegistry.Instance instance = new BarRegistry.Instance();
			instance.key = key;
			instance.description = serviceInstance.getDescription();
			instance.owner = serviceInstance.getOwner();
			registry.instances().add(instance);
			save(registry);
		}
		LOGGER.fine("Created service instance " + key);
	}

	@Override
	public void deleteServiceInstance(ServiceInstance serviceInstance) throws ServiceInstanceLifeCycleException
	{
		final String key = key(serviceInstance);
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			registry.instances().remove(instance(registry, key));
			save(registry);
		}
		LOGGER.fine("Deleted service instance " + key);
	}

	@Override
	public void associateApplication(ServiceInstance serviceInstance, ApplicationModule module)
			throws ServiceInstanceLifeCycleException
	{
		final String key = key(serviceInstance);
		final String moduleKey = moduleKey(module);
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			final BarRegistry.Instance instance = instance(registry, key);
			if (registry.findModule(moduleKey) == null) {
				throw new ServiceInstanceLifeCycleException("No such application module: " + moduleKey);
			}
			if (!instance.modules.contains(moduleKey)) {
				instance.modules.add(moduleKey);
				save(registry);
			}
		}
	}

	@Override
	public void deleteAppAssociation(ServiceInstance serviceInstance, ApplicationModule module)
			throws ServiceInstanceLifeCycleException
	{
		final String key = key(serviceInstance);
		final String moduleKey = moduleKey(module);
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			final BarRegistry.Instance instance = instance(registry, key);
			if (!instance.modules.remove(moduleKey)) {
				throw new ServiceInstanceLifeCycleException("Application module " + moduleKey
						+ " is not associated with service instance " + key);
			}
			save(registry);
		}
	}

	@Override
	public MetadataPluginStatus importServiceInstance(String key, File bar) throws ServiceInstanceLifeCycleException
	{
		final MetadataPluginStatus status = importServiceInstance(key, bar, true);
		if (!status.isStatus()) {
			throw new ServiceInstanceLifeCycleException("Import of " + bar + " into " + key + " failed: "
					+ status.getStatusCodeDescription());
		}
		return status;
	}

	@Override
	public MetadataPluginStatus importServiceInstance(String key, File bar, boolean replaceAssociations)
			throws ServiceInstanceLifeCycleException
	{
		if (key == null) {
			throw new ServiceInstanceLifeCycleException("No service instance key given");
		}
		if (bar == null) {
			throw new ServiceInstanceLifeCycleException("No archive given");
		}
		final BarArchive archive;
		try {
			archive = BarArchive.read(bar);
		} catch (IOException e) {
			throw new ServiceInstanceLifeCycleException("Cannot read archive: " + bar, e);
		}
		if (archive == null) {
			throw new ServiceInstanceLifeCycleException("Not an archive: " + bar);
		}
		if (!archive.checkPassword(context.getPassword())) {
			final MetadataPluginStatus status = new MetadataPluginStatus(ImportAPFStatus.incorrectpassword,
					"The password does not match the archive's password");
			status.getErrorMessages().add("Incorrect password for archive " + bar.getName());
			return status;
		}
		final MetadataPluginStatus status = new MetadataPluginStatus(ImportAPFStatus.success, "Archive imported");
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			BarRegistry.Instance instance = registry.findInstance(key);
			if (instance == null) {
				instance = new BarRegistry.Instance();
				instance.key = key;
				registry.instances().add(instance);
				status.getWarningMessages().add("Service instance " + key + " was not registered; registered it");
			}
			if (archive.instanceDescription != null) {
				instance.description = archive.instanceDescription;
			}
			final List<String> modules = replaceAssociations ? new ArrayList<String>() : new ArrayList<>(instance.modules);
			for (final BarRegistry.Module module : archive.instanceModules) {
				if (module.key == null) {
					continue;
				}
				if (registry.findModule(module.key) == null) {
					registry.modules().add(module);
				}
				if (!modules.contains(module.key)) {
					modules.add(module.key);
				}
			}
			instance.modules = modules;
			save(registry);
		}
		LOGGER.fine("Imported archive " + bar + " into service instance " + key);
		return status;
	}

	@Override
	public void exportServiceInstance(ServiceInstance serviceInstance, File exportDir, ApplicationModule module)
			throws ServiceInstanceLifeCycleException
	{
		final String key = key(serviceInstance);
		final File dir = exportDir != null ? exportDir
				: context.getExportDir() == null ? null : new File(context.getExportDir());
		if (dir == null) {
			throw new ServiceInstanceLifeCycleException("No export directory given");
		}
		final BarArchive archive = new BarArchive();
		synchronized (BarRegistry.LOCK) {
			final BarRegistry registry = load();
			final BarRegistry.Instance instance = instance(registry, key);
			archive.instanceKey = instance.key;
			archive.instanceDescription = instance.description;
			for (final String moduleKey : instance.modules) {
				final BarRegistry.Module registered = registry.findModule(moduleKey);
				archive.instanceModules.add(registered != null ? registered : new BarRegistry.Module(moduleKey, null, null));
			}
		}
		if (module != null && module.getKey() != null) {
			archive.module = new BarRegistry.Module(module.getKey(), module.getDescription(), module.getModuleVersion());
		} else if (context.getApplicationName() != null) {
			archive.module = new BarRegistry.Module(context.getApplicationName(), context.getApplicationDescription(),
					context.getApplicationVersion());
		}
		archive.setPassword(context.getPassword());
		final File target = new File(dir, key + ".bar");
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create directory " + dir);
			}
			archive.write(target);
		} catch (IOException e) {
			throw new ServiceInstanceLifeCycleException("Cannot write archive: " + target, e);
		}
		LOGGER.fine("Exported service instance " + key + " to " + target);
	}
}
