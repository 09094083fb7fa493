package oracle.bi.servicelcm_v2.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import oracle.bi.servicelcm_v2.domain.HasId;

/**
 * Base class concrete queries for Entities.
 * 
 *
 * @param <T> type
 * @param <I> id type
 * @param <Q> query type
 * @param <C> commit cache type
 * @param <PM> persistence manager type
 * @param <OnCreate> change on create event
 * @param <OnUpdate> change on update event
 * @param <OnDelete> change on delete event
 */
public class BaseQuery<T extends HasId<I>, 
	I, 
	Q extends QuerySpecification<T>, 
	C extends CommitCache<T, I, Q, PM, OnCreate, OnUpdate, OnDelete>, 
	PM extends PersistenceManager<T, I, Q>,
	OnCreate, OnUpdate, OnDelete> {
	
	@SuppressWarnings("javadoc")
	protected final C referenceCache; /* may be null */
	@SuppressWarnings("javadoc")
	protected final PM persistenceManager; /* may be null */
	@SuppressWarnings("javadoc")
	protected final Q specification;

	/**
	 * Exactly one source is allowed: either a commit cache or a persistence manager, never both
	 * and never neither.
	 */
	public BaseQuery(C commitCache, Q specification) {
		this(null, commitCache, specification);
	}

	public BaseQuery(PM persistenceManager, Q specification) {
		this(persistenceManager, null, specification);
	}

	protected BaseQuery(PM persistenceManager, C commitCache, Q specification) {
		if (persistenceManager == null && commitCache == null) {
			throw new IllegalArgumentException("Must specify persistenceManager or commitCache");
		} else if (persistenceManager != null && commitCache != null) {
			throw new IllegalArgumentException("Must not specify persistenceManager and commitCache");
		}

		// The specification is required. Which source is set decides how query() runs.
		this.specification = Objects.requireNonNull(specification);
		this.persistenceManager = persistenceManager;
		this.referenceCache = commitCache;
	}
	
	/**
	 * Executes the query and returns the collection of matching entities.
	 * Note that caller should not alter the returned collection.
	 */
	public List<T> query() {
		List<T> results;
		// The cache path merges uncommitted creates, updates and deletes with persisted results.
		if (referenceCache != null) {
			results = referenceCache.get(specification);
		} else {
			Collection<T> resultsCollection = persistenceManager.retrieveByQuery(specification);
			// A List from the persistence manager is returned as is, so the caller shares it. Any
			// other collection is copied into a new list.
			if (resultsCollection instanceof List) {
				results = (List<T>) resultsCollection;
			} else {
				return new ArrayList<T>(resultsCollection);
			}
		}
		
		/* TODO make read-only enforcer list */
		return results;
	}
	
	/**
	 * Executes the query and returns the first matching entity, or null if no
	 * match.
	 */
	public T queryFirst() {
		// "First" follows the order returned by query(). The specification imposes no ordering of
		// its own.
		List<T> results = query();
		if (results.isEmpty()) {
			return null;
		} else {
			return results.get(0);
		}
	}

	/**
	 * Executes the query and returns the match entity.
	 * 
	 * @return null if no match
	 * @throws IllegalStateException
	 *             if more than one match
	 */
	public T queryOne() {
		List<T> results = query();
		int count = results.size();
		if (count == 0) {
			return null;
		} else if (count == 1) {
			return results.get(0);
		} else {
			throw new IllegalStateException("Query expected to return 0 results: query=" + this + "; count=" + count);
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[specification=" + specification + "]";
	}
}
