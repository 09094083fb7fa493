/*
 * Holds the backing collections for the in-memory persistence layer: a pod holder plus maps for
 * config properties, reference builders, service instance read-only flags and service instance
 * data. Each getter hands out the live collection. The managers built from one instance therefore
 * read and write the same state, and passing one instance to several API builders lets them share
 * it.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import oracle.bi.servicelcm_v2.domain.pod.PodData;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.internal.collection.Singleton;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.storage.ServiceInstanceData;

/**
 * This is a holder of objects that are used to store in-memory implementations of persistent data.
 */
public class InMemoryData
{
	private final Singleton<PodData> podData;
	private final Map<ConfigPropertyId, ConfigProperty> configPropertyData;
	private final Map<ReferenceId, Reference.Builder> referenceData;
	private final Map<String, Boolean> serviceInstanceReadOnlyFlagsByKey;
	private final Map<String, ServiceInstanceData> serviceInstancesByKey;

	public InMemoryData()
	{
		podData = new Singleton<>();
		configPropertyData = new HashMap<>();
		// A TreeMap without a comparator keeps references sorted by ReferenceId, so the ids must
		// be mutually comparable. Iteration over references follows that order, while the hash
		// maps have no order.
		referenceData = new TreeMap<>();
		serviceInstanceReadOnlyFlagsByKey = new HashMap<>();
		serviceInstancesByKey = new HashMap<>();
	}

	public Singleton<PodData> getPodData()
	{
		return podData;
	}

	public Map<ConfigPropertyId, ConfigProperty> getConfigPropertyData()
	{
		return configPropertyData;
	}

	public Map<ReferenceId, Reference.Builder> getReferenceData()
	{
		return referenceData;
	}

	public Map<String, Boolean> getServiceInstanceReadOnlyFlagsByKey()
	{
		return serviceInstanceReadOnlyFlagsByKey;
	}

	public Map<String, ServiceInstanceData> getServiceInstanceDataByKey()
	{
		return serviceInstancesByKey;
	}
}
