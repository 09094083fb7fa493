/*
 * Stores and reads the single pod record through a shared holder, rebuilding a Pod from its stored
 * data on each read. When the API allows pod auto-creation, a missing record is treated as
 * present: reads return a default created pod, and updates store the pod instead of failing.
 */
package oracle.bi.servicelcm_v2.inmemory;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.pod.PodData;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.internal.collection.Singleton;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;

public class InMemoryPodPersistenceManager implements PodPersistenceManager
{
	private final InMemoryServiceLcmApiImpl serviceLcmApi;
	private final Singleton<PodData> podDataHolder;

	public InMemoryPodPersistenceManager(
			InMemoryServiceLcmApiImpl serviceLcmApi,
			Singleton<PodData> podDataHolder)
	{
		this.serviceLcmApi = serviceLcmApi;
		this.podDataHolder = podDataHolder;
	}

	@Override
	public Pod getPod()
	{
		PodData podData = podDataHolder.get();
		// With no stored data and auto-creation off, no pod exists. With auto-creation on, a pod
		// built from builder defaults is returned without being stored.
		if (podData == null && !serviceLcmApi.isAutoCreatePod())
		{
			return null;
		}

		Pod.Builder builder = new Pod.Builder();
		builder.setCreated(true);
		builder.setServiceLcmApi(serviceLcmApi);
		if (podData != null)
		{
			builder.setValuesFromDataRepresentation(podData);
		}
		return builder.build();
	}

	@Override
	public void saveNewPod(Pod pod)
	{
		// Only the first save succeeds; a second save throws even when auto-creation is on.
		if (podDataHolder.get() != null)
		{
			throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.POD, null);
		}
		podDataHolder.set(pod.getStorageRepresenation());
	}

	@Override
	public void updateExistingPod(Pod pod)
	{
		if (podDataHolder.get() == null && !serviceLcmApi.isAutoCreatePod())
		{
			throw new NoSuchObjectException(PersistenceLayerObjectType.POD, null);
		}

		podDataHolder.set(pod.getStorageRepresenation());
	}
}
