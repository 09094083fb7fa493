/*
 * Part of the stand-in for the archive framework (oracle.bi.bar.app): the application life cycle
 * over the domain registry (see oracle.bi.bar.framework.BarRegistry and BarArchive).
 */
package oracle.bi.bar.app;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import oracle.bi.bar.exceptions.DeleteBarException;
import oracle.bi.bar.exceptions.ImportBarException;
import oracle.bi.bar.exceptions.InvalidBarException;
import oracle.bi.bar.framework.BarArchive;
import oracle.bi.bar.framework.BarRegistry;

/**
 * Each call loads the domain's BarRegistry again inside BarRegistry.LOCK, reads or changes its
 * live module list, and saves after a change. The domain comes from the context, so any call
 * before setContext throws IllegalStateException. Import adds a module only when its key is not
 * yet registered. Delete refuses a key that any service instance still lists. I/O failures surface
 * unchecked from the two listing calls and as the checked archive exceptions from import and
 * delete.
 */
class RegistryApplicationLifecycle implements ApplicationLifecycle
{
	private ApplicationModuleContext context;

	@Override
	public void setContext(ApplicationModuleContext context)
	{
		this.context = context;
	}

	private File domainHome()
	{
		if (context == null || context.getDomainHome() == null) {
			throw new IllegalStateException("No application module context set");
		}
		return new File(context.getDomainHome());
	}

	@Override
	public List<ApplicationModule> listApplications()
	{
		final List<ApplicationModule> list = new ArrayList<>();
		try {
			synchronized (BarRegistry.LOCK) {
				for (final BarRegistry.Module module : BarRegistry.load(domainHome()).modules()) {
					list.add(toModule(module));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	@Override
	public void importApplication(File bar) throws ImportBarException, InvalidBarException
	{
		final BarArchive archive;
		try {
			archive = BarArchive.read(bar);
		} catch (IOException e) {
			throw new ImportBarException("Cannot read archive: " + bar, e);
		}
		if (archive == null) {
			throw new InvalidBarException("Not an archive: " + bar);
		}
		if (archive.module == null || archive.module.key == null) {
			throw new InvalidBarException("The archive names no application module: " + bar);
		}
		try {
			synchronized (BarRegistry.LOCK) {
				final BarRegistry registry = BarRegistry.load(domainHome());
				if (registry.findModule(archive.module.key) != null) {
					throw new ImportBarException("Application module already registered: " + archive.module.key);
				}
				registry.modules().add(archive.module);
				registry.save();
			}
		} catch (IOException e) {
			throw new ImportBarException("Cannot register application module: " + archive.module.key, e);
		}
	}

	@Override
	public void deleteApplication(String key) throws DeleteBarException
	{
		try {
			synchronized (BarRegistry.LOCK) {
				final BarRegistry registry = BarRegistry.load(domainHome());
				final BarRegistry.Module module = registry.findModule(key);
				if (module == null) {
					throw new DeleteBarException("No such application module: " + key);
				}
				for (final BarRegistry.Instance instance : registry.instances()) {
					if (instance.modules.contains(key)) {
						throw new DeleteBarException("Application module " + key + " is associated with service instance "
								+ instance.key);
					}
				}
				registry.modules().remove(module);
				registry.save();
			}
		} catch (IOException e) {
			throw new DeleteBarException("Cannot deregister application module: " + key, e);
		}
	}

	@Override
	public ApplicationModule listApplicationModuleDetail(String key)
	{
		try {
			synchronized (BarRegistry.LOCK) {
				final BarRegistry.Module module = BarRegistry.load(domainHome()).findModule(key);
				return module == null ? null : toModule(module);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static ApplicationModule toModule(BarRegistry.Module module)
	{
		final ApplicationModule result = new ApplicationModule();
		result.setKey(module.key);
		result.setDescription(module.description);
		result.setModuleVersion(module.version);
		return result;
	}
}
