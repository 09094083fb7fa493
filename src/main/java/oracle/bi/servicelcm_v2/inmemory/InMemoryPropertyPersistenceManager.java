/*
 * Keeps config properties in a shared map keyed by their id and supplies the storage hooks that
 * the inherited base class calls. Create and update both overwrite by id without checking whether
 * the id is present. deleteForServiceInstance lets service instance removal clear all of an
 * instance's properties.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.AbstractPropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;

public class InMemoryPropertyPersistenceManager extends AbstractPropertyPersistenceManager<InMemoryServiceLcmApiImpl>
{
	private final Map<ConfigPropertyId, ConfigProperty> properties;

	public InMemoryPropertyPersistenceManager(InMemoryServiceLcmApiImpl serviceLcmApi,
			Map<ConfigPropertyId, ConfigProperty> properties)
	{
		super(InMemoryServiceLcmApiImpl.IN_MEMORY_BACKEND_NAME, serviceLcmApi);
		this.properties = properties;
	}

	@Override
	public void createNewImpl(ConfigProperty entity)
	{
		properties.put(entity.getId(), entity);
	}

	@Override
	public void updateExistingImpl(ConfigProperty entity)
	{
		properties.put(entity.getId(), entity);
	}

	@Override
	public void deleteExistingImpl(ConfigPropertyId id)
	{
		properties.remove(id);
	}

	@Override
	public void retrieveAllImpl(Consumer<ConfigProperty> consumer)
	{
		properties.values().forEach(consumer);
	}

	public void deleteForServiceInstance(String serviceInstanceKey)
	{
		// Matching ids are gathered first and deleted in a second pass, because removing entries
		// from a HashMap while iterating its entry set would throw
		// ConcurrentModificationException.
		Collection<ConfigPropertyId> toDelete = new ArrayList<>();
		for (Map.Entry<ConfigPropertyId, ConfigProperty> entry : properties.entrySet())
		{
			if (serviceInstanceKey.equals(entry.getValue().getServiceInstanceKey()))
			{
				toDelete.add(entry.getKey());
			}
		}

		// Each deletion goes through the inherited deleteExisting rather than removing from the
		// map directly.
		for (ConfigPropertyId referenceId : toDelete)
		{
			deleteExisting(referenceId);
		}
	}
}
