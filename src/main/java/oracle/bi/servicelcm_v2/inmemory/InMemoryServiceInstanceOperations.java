/*
 * Supplies the in-memory service instance operations, where the only real state is a shared map
 * from service instance key to its read-only flag. serviceInstanceCreated adds a key with false
 * and serviceInstanceDestroyed removes it. readOnly and isReadOnly therefore work only between
 * those two calls and throw NoSuchObjectException otherwise. Reference create, update and delete
 * notifications are logged at INFO. Suspend, SAR export and import, quiescing and the before and
 * failure hooks for references do nothing.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceCreationOptions;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceDeletionOptions;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;

public class InMemoryServiceInstanceOperations extends ServiceInstanceOperations
{
	private static final Logger LOGGER = Logger
			.getLogger(InMemoryServiceInstanceOperations.class.getName());

	private final Map<String, Boolean> serviceInstanceReadOnlyFlagsByKey;

	public InMemoryServiceInstanceOperations(Map<String, Boolean> serviceInstanceReadOnlyFlagsByKey)
	{
		this.serviceInstanceReadOnlyFlagsByKey = serviceInstanceReadOnlyFlagsByKey;
	}

	@Override
	public void referenceCreated(Reference reference)
	{
		// The level check skips building the message string when INFO is disabled.
		if (LOGGER.isLoggable(Level.INFO))
		{
			LOGGER.log(Level.INFO, "Reference created: " + reference);
		}
	}

	@Override
	public void referenceUpdated(Reference reference)
	{
		if (LOGGER.isLoggable(Level.INFO))
		{
			LOGGER.log(Level.INFO, "Reference updated: " + reference);
		}
	}

	@Override
	public void referenceDeleted(Reference reference)
	{
		if (LOGGER.isLoggable(Level.INFO))
		{
			LOGGER.log(Level.INFO, "Reference deleted: " + reference);
		}
	}

	/**
	 * Suspending or resuming has no effect here and does not touch the read-only flag.
	 */
	@Override
	public void suspend(ServiceInstance serviceInstance, boolean suspend)
	{
	}

	@Override
	public void exportSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
			throws SarExportFailed
	{
	}

	@Override
	public void importSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
			throws SarImportFailed
	{
	}

	@Override
	public void readOnly(ServiceInstance serviceInstance, boolean enable)
	{
		String key = serviceInstance.getKey();
		// The key must already be registered by serviceInstanceCreated; enabling read-only cannot
		// add a new entry.
		if (!serviceInstanceReadOnlyFlagsByKey.containsKey(key))
		{
			throw new NoSuchObjectException(
					PersistenceLayerObjectType.SERVICE_INSTANCE, key);
		}
		serviceInstanceReadOnlyFlagsByKey.put(key, enable);
	}

	@Override
	public boolean isReadOnly(ServiceInstance serviceInstance)
	{
		String key = serviceInstance.getKey();
		Boolean flag = serviceInstanceReadOnlyFlagsByKey.get(key);
		// A null from the map means the key was never created or has been destroyed. The flag is
		// unboxed only after this check.
		if (flag == null)
		{
			throw new NoSuchObjectException(PersistenceLayerObjectType.SERVICE_INSTANCE, key);
		}
		return flag;
	}

	@Override
	protected void quiesceImpl(ServiceInstance serviceInstance)
	{
	}

	@Override
	public void serviceInstanceCreated(ServiceInstance serviceInstance,
			ServiceInstanceCreationOptions options)
	{
		// A new instance starts writable; creating with an existing key resets its flag to false.
		serviceInstanceReadOnlyFlagsByKey.put(serviceInstance.getKey(), false);
	}

	@Override
	public void serviceInstanceDestroyed(ServiceInstance serviceInstance,
			ServiceInstanceDeletionOptions options)
	{
		// After removal, readOnly and isReadOnly throw for this key.
		serviceInstanceReadOnlyFlagsByKey.remove(serviceInstance.getKey());
	}


	@Override
	public void referenceWillCreate(Reference reference)
	{
	}

	@Override
	public void referenceCreateFailed(Reference reference)
	{
	}

	@Override
	public void referenceWillUpdate(Reference reference)
	{
	}

	@Override
	public void referenceUpdateFailed(Reference reference)
	{
	}

	@Override
	public void referenceWillDelete(Reference reference)
	{
	}

	@Override
	public void referenceDeleteFailed(Reference reference)
	{
	}
}
