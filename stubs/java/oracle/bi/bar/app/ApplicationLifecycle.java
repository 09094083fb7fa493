/*
 * Stand-in for the archive framework's application life cycle (oracle.bi.bar.app): registers,
 * lists and deregisters the application modules of the domain named by the context set first.
 */
package oracle.bi.bar.app;

import java.io.File;
import java.util.List;

import oracle.bi.bar.exceptions.DeleteBarException;
import oracle.bi.bar.exceptions.ImportBarException;
import oracle.bi.bar.exceptions.InvalidBarException;

public interface ApplicationLifecycle
{
	/** Names the domain to work on; must be called before the other methods. */
	void setContext(ApplicationModuleContext context);

	/** @return a new, mutable list of the registered modules, in registration order */
	List<ApplicationModule> listApplications();

	/**
	 * Registers the module named by a module archive.
	 *
	 * @throws InvalidBarException when the file is not an archive or names no module
	 * @throws ImportBarException when the file cannot be read, the module is already registered or the
	 *         registry cannot be written
	 */
	void importApplication(File bar) throws ImportBarException, InvalidBarException;

	/**
	 * Deregisters a module.
	 *
	 * @throws DeleteBarException when the module is unknown, still associated with a service
	 *         instance, or the registry cannot be written
	 */
	void deleteApplication(String key) throws DeleteBarException;

	/** @return the registered module with the key, or null */
	ApplicationModule listApplicationModuleDetail(String key);
}
