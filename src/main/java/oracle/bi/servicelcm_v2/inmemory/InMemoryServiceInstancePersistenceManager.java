/*
 * Stores service instances as their storage data in a shared map keyed by service instance key,
 * and rebuilds ServiceInstance objects through the given pod on each read. Saving requires a new
 * key and updating requires an existing one; otherwise each throws. Deleting also calls the API's
 * reference and property managers, so one call removes the instance together with its references
 * and config properties.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.storage.ServiceInstanceData;

public class InMemoryServiceInstancePersistenceManager implements ServiceInstancePersistenceManager
{
	private final InMemoryServiceLcmApiImpl api;
	private final Map<String, ServiceInstanceData> serviceInstancesByKey;

	public InMemoryServiceInstancePersistenceManager(InMemoryServiceLcmApiImpl api,
			Map<String, ServiceInstanceData> serviceInstancesByKey)
	{
		this.api = api;
		this.serviceInstancesByKey = serviceInstancesByKey;
	}

	@Override
	public ServiceInstance retrieveServiceInstance(Pod pod, String serviceInstanceKey)
	{
		// An unknown key returns null rather than throwing.
		ServiceInstanceData data = serviceInstancesByKey.get(serviceInstanceKey);
		if (data == null)
		{
			return null;
		}

		ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
		builder.setValuesFromDataRepresentation(data);
		builder.setCreated();
		return builder.build();

	}

	@Override
	public void saveServiceInstance(Pod pod, ServiceInstance serviceInstance)
	{
		String serviceInstanceKey = serviceInstance.getKey();
		if (serviceInstancesByKey.containsKey(serviceInstanceKey))
		{
			throw new ObjectAlreadyExistsException(
					PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
		}

		ServiceInstanceData data = serviceInstance.getStorageRepresenation();
		serviceInstancesByKey.put(serviceInstanceKey, data);

	}

	@Override
	public void updateServiceInstance(Pod pod, ServiceInstance serviceInstance)
	{
		String serviceInstanceKey = serviceInstance.getKey();
		if (!serviceInstancesByKey.containsKey(serviceInstanceKey))
		{
			throw new NoSuchObjectException(
					PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
		}

		serviceInstancesByKey.put(serviceInstance.getKey(),
				serviceInstance.getStorageRepresenation());
	}

	@Override
	public void deleteServiceInstance(Pod pod, String serviceInstanceKey)
	{
		// References and properties for the key are removed before the existence check. They are
		// cleared even when the key is absent, and the call then throws.
		api.getReferencePersistenceManager().deleteForServiceInstance(serviceInstanceKey);
		api.getPropertyPersistenceManager().deleteForServiceInstance(serviceInstanceKey);

		if (serviceInstancesByKey.containsKey(serviceInstanceKey))
		{
			serviceInstancesByKey.remove(serviceInstanceKey);
		}
		else
		{
			throw new NoSuchObjectException(
					PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
		}
	}

	@Override
	public Set<String> listServiceInstanceKeys(Pod pod)
	{
		// A copy of the key set is returned, so callers can iterate it while instances are saved
		// or deleted, and changes to the copy do not touch the store.
		return new HashSet<>(serviceInstancesByKey.keySet());
	}
}
