/*
 * Keeps references as builders in a shared sorted map keyed by ReferenceId and serves the hook
 * methods of the inherited base class. Each read builds a fresh Reference from the stored builder,
 * and each write stores the builder returned by the reference's edit(). Unlike the property store,
 * create throws if the id already exists and update throws if it is missing.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.persistence.AbstractReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;

public class InMemoryReferencePersistenceManager extends AbstractReferencePersistenceManager<InMemoryServiceLcmApiImpl>
		implements ReferencePersistenceManager
{
	private final Map<ReferenceId, Reference.Builder> references;

	public InMemoryReferencePersistenceManager(InMemoryServiceLcmApiImpl serviceLcmApi,
			Map<ReferenceId, Reference.Builder> references)
	{
		super(InMemoryServiceLcmApiImpl.IN_MEMORY_BACKEND_NAME, serviceLcmApi);
		this.references = references;
	}

	@Override
	protected Reference retrieveByKeyImpl(ReferenceId referenceId)
	{
		// A missing id gives null rather than an exception.
		Reference.Builder builder = references.get(referenceId);
		if (builder == null)
		{
			return null;
		}
		return builder.build();
	}

	@Override
	protected void createNewImpl(Reference reference)
	{
		ReferenceId id = reference.getId();
		if (references.containsKey(id))
		{
			throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.REFERENCE, id);
		}
		references.put(id, reference.edit());
	}

	@Override
	public void updateExistingImpl(Reference reference)
	{
		ReferenceId key = reference.getId();
		if (!references.containsKey(key))
		{
			throw new NoSuchObjectException(PersistenceLayerObjectType.REFERENCE, key);
		}
		references.put(key, reference.edit());
	}

	@Override
	protected void retrieveAllImpl(Consumer<Reference> consumer)
	{
		// References reach the consumer in ReferenceId order, since the map is a TreeMap.
		for (Reference.Builder builder : references.values())
		{
			consumer.accept(builder.build());
		}
	}

	@Override
	protected void deleteExistingImpl(ReferenceId id)
	{
		references.remove(id);
	}

	public void deleteForServiceInstance(String serviceInstanceKey)
	{
		// Ids are collected before any deletion so the TreeMap is not changed during iteration,
		// which would throw ConcurrentModificationException. Each deletion then runs through the
		// inherited deleteExisting.
		Collection<ReferenceId> toDelete = new ArrayList<>();
		for (Map.Entry<ReferenceId, Reference.Builder> entry : references.entrySet())
		{
			if (serviceInstanceKey.equals(entry.getValue().getServiceInstanceKey()))
			{
				toDelete.add(entry.getKey());
			}
		}

		for (ReferenceId referenceId : toDelete)
		{
			deleteExisting(referenceId);
		}
	}
}
