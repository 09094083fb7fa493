/*
 * Stand-in for the archive framework's service instance life cycle (oracle.bi.bar.si): creates,
 * reads and deletes registered service instances, associates application modules with them, and
 * exports and imports them as archives (format: oracle.bi.bar.framework.BarArchive).
 */
package oracle.bi.bar.si;

import java.io.File;

import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.bar.si.framework.plugin.MetadataPluginStatus;

public interface ServiceInstanceLifeCycle
{
	/** @throws ServiceInstanceLifeCycleException for an unknown key */
	ServiceInstance getServiceInstance(String key) throws ServiceInstanceLifeCycleException;

	/** Registers the instance; its key must be new. */
	void createServiceInstance(ServiceInstance serviceInstance) throws ServiceInstanceLifeCycleException;

	/** Removes the instance and its associations. */
	void deleteServiceInstance(ServiceInstance serviceInstance) throws ServiceInstanceLifeCycleException;

	/** Associates a registered module with the instance; no change when already associated. */
	void associateApplication(ServiceInstance serviceInstance, ApplicationModule module)
			throws ServiceInstanceLifeCycleException;

	/** Removes an existing association. */
	void deleteAppAssociation(ServiceInstance serviceInstance, ApplicationModule module)
			throws ServiceInstanceLifeCycleException;

	/**
	 * Same as importServiceInstance(key, bar, true), except that a failed import (incorrectpassword)
	 * throws, as the callers of this form read no status.
	 */
	MetadataPluginStatus importServiceInstance(String key, File bar) throws ServiceInstanceLifeCycleException;

	/**
	 * Imports an archive into the instance (registered first if it is not): the archive's modules are
	 * registered where unknown and associated with the instance, and the archive's instance
	 * description, if any, becomes the instance's. The password is the context's.
	 *
	 * @param replaceAssociations true to drop the instance's other associations, false to keep them
	 * @return success, or incorrectpassword (nothing changed) when the archive's password check fails
	 * @throws ServiceInstanceLifeCycleException when the file is missing, unreadable or not an archive
	 */
	MetadataPluginStatus importServiceInstance(String key, File bar, boolean replaceAssociations)
			throws ServiceInstanceLifeCycleException;

	/**
	 * Writes exactly one archive, exportDir/<key>.bar, of the instance (key, description, associated
	 * modules), naming the given module (or, when it has no key, the context's application, if any),
	 * with a password check when the context has a password.
	 */
	void exportServiceInstance(ServiceInstance serviceInstance, File exportDir, ApplicationModule module)
			throws ServiceInstanceLifeCycleException;
}
