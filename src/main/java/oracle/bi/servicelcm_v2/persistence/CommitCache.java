package oracle.bi.servicelcm_v2.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.HasId;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;

/**
 * An in-memory cache of updates to persisted objects.  Updates are captured and then applied at once
 * on {@link #commit()}.
 * <p>
 * It is designed to be called externally in this sequence:
 * <ol>
 * <li>New instance created w/ in-memory cache
 * <li>Queries run and populate cache, refer to {@link #get(Object)} and {@link #getFromOrThroughCache(Object)}.
 * <li>Updates maybe called
 * <li>Commit called
 * </ol>
 * Sub-classes are notified through the pre/fail/post commit hooks and are passed back a listener
 * of type C, U, or D given when the change was queued.
 * 
 *
 * @param <T> Domain type
 * @param <I> Id type
 * @param <Q> Query Specification type
 * @param <PM> Persistence Manager type
 * @param <C> Create listener type
 * @param <U> Update listener type
 * @param <D> Delete listener type
 */
abstract class CommitCache<T extends HasId<I>, I, Q extends QuerySpecification<T>, PM extends PersistenceManager<T, I, Q>, C, U, D> {
	
	private static final Logger LOGGER = Logger.getLogger(CommitCache.class.getName());
	
	/** Persistence manager; may be null. */
	protected final PM persistenceManager;
	
	/** All cached items.  For example, to call updates on them. */
	protected final Map<I, T> cachedItems;
	
	/** Objects get added here when {@link #addNew(HasId, Object)} */
	protected final Map<I, C> newItems;
	
	/** Objects get added here when {@link #updateExisting(HasId, Object)} */
	protected final Map<I, U> updatedItems;
	
	/** Objects get added here when {@link #deleteExisting(Object, Object)} */
	protected final Map<I, D> deletedItems;
	
	/**
	 * Creates the cache, categorizing the given items as new or updated depending on
	 * whether the persistence manager already has them.
	 */
	public CommitCache(PM persistenceManager, /* may be null */ 
			Map<I, T> items ) {
		
		// A missing persistence manager is only logged here. Reads then resolve through
		// cachedItems alone.
		if (persistenceManager == null && LOGGER.isLoggable(Level.WARNING)) {
			LOGGER.log(Level.WARNING, "No persistence manager configured: nothing will be saved");
		}
		
		this.persistenceManager = persistenceManager;
		
		// The given map is used as the cache itself, so later changes to it and to this cache are
		// shared.
		this.cachedItems = items;
		this.newItems = new LinkedHashMap<>();
		this.updatedItems = new LinkedHashMap<>();
		this.deletedItems = new LinkedHashMap<>();
				
		/* Categorize the existing ones */
		for (Map.Entry<I, T> entry : items.entrySet()) {
			I key = entry.getKey();
			if (persistenceManager == null || persistenceManager.retrieveByKey(key) == null) {
				/* Does NOT exist yet: new */
				newItems.put(key, null);
			} else {
				/* Does exist: updated */
				updatedItems.put(key, null);
			}
		}
	}

	/**
	 * Returns true if an object with the specified id exists (including 
	 * already loaded, or in the underlying persistence manager, even if
	 * it is not be loaded).
	 */
	public boolean has(I id) {
		/* TODO optimize */
		return get(id) != null;
	}

	/**
	 * Pending new or updated ids must be in cachedItems. Pending deletes read as absent even while
	 * still persisted. Anything else may be loaded and cached as a side effect.
	 */
	public T get(I id) {
		if (newItems.containsKey(id) || updatedItems.containsKey(id)) {
			/* Any new/updated items are in 'cachedItems' */
			return getFromCache(id);
		} else if (deletedItems.containsKey(id)) {
			return null;
		} else {
			return getFromOrThroughCache(id);
		}
	}
	
	/**
	 * Gets from shared {@link #cachedItems}, throwing exception if missing!  It is assummed that
	 * a value is present.
	 */
	private T getFromCache(I id) {
		// Only used for ids queued as new or updated, which always have a cachedItems entry. A
		// miss means that rule was broken.
		T result = cachedItems.get(id);
		
		if (result == null) {
			throw new IllegalStateException("Expected item in cache, but not found");
		}
		
		return result;
	}
	
	/**
	 * Looks in {@link #cachedItems} first, then {@link #getThroughCache(Object)}
	 */
	private T getFromOrThroughCache(I id) {
		T result = cachedItems.get(id);
		
		if (result != null) {
			return result;
		}
		
		return getThroughCache(id);
	}
	
	/**
	 * Attempts to retrieve the specified item using {@link PersistenceManager#retrieveByKey(Object)},
	 * placing it in the shared {@link #cachedItems}.
	 * @return null if not found.
	 */
	private T getThroughCache(I id) {
		T item;
		
		if (persistenceManager == null) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "No persistence manager!");
			}
			item = null;
		} else {
			item = persistenceManager.retrieveByKey(id);
		}
		
		// Misses are not cached, so each lookup of an unknown id asks persistence again.
		if (item != null) {
			cachedItems.put(id, item);
		}
		
		return item;
	}
	
	/**
	 * Gets the specified items, including new ones in cache.  Persisted items that match the
	 * query are returned in their updated (cached) version; deleted ones are excluded.
	 */
	public List<T> get(Q itemQuerySpecification) {
		Collection<T> uncached = persistenceManager == null ? new ArrayList<T>()
				: persistenceManager.retrieveByQuery(itemQuerySpecification);
		
		List<T> result = new ArrayList<>();

		// Persisted matches are swapped for their pending updated version, which is not checked
		// against the query again. Pending deletes are dropped.
		for (T candidate : uncached) {
			/* Its possible item may no longer match query, since our version is newer. */
			I itemKey = candidate.getId();
			
			if (deletedItems.containsKey(itemKey)) {
				continue;
			} else if (updatedItems.containsKey(itemKey)) {
				/* Any updates are in 'cachedItems' */
				result.add(cachedItems.get(itemKey));
			} else {
				result.add(candidate);
			}
		}
		
		// New items exist only in memory, so they are matched against the specification here. They
		// follow the persisted results, in insertion order.
		for (I candidateKey : newItems.keySet()) {
			T candidate = cachedItems.get(candidateKey);
			if (itemQuerySpecification.isMatch(candidate)) {
				result.add(candidate);
			}
		}

		return result;
	}
	
	/**
	 * Adds as part of next transaction, by calling {@link PersistenceManager#createNew(HasId)}.
	 */
	public void addNew(T item, C listener) {
		I id = item.getId();
		// A pending delete makes has() false, so an id can be deleted and then re-added in the
		// same batch. It then sits in both deletedItems and newItems.
		if (has(id)) {
			throw new ObjectAlreadyExistsException(persistenceManager.getPersistenceLayerObjectType(), id);
		}
		
		/* Add to end of new chain */
		cachedItems.put(id, item);
		newItems.put(id, listener);
	}
	
	/**
	 * Updates as part of next transaction, by calling {@link PersistenceManager#updateExisting(HasId)}.
	 */
	public void updateExisting(T item, U listener) {
		I id = item.getId();
		
		if (!has(id)) {
			throw new NoSuchObjectException(persistenceManager.getPersistenceLayerObjectType(), id);
		}
		// The latest version always replaces the cached one. An item that is still new stays
		// queued for create only, and the update listener is not kept.
		cachedItems.put(id, item);
		if (!newItems.containsKey(id)) {
			updatedItems.put(id, listener);
		}
	}
	
	/**
	 * Deletes as part of next transaction, by calling {@link PersistenceManager#deleteExisting(Object)}
	 * if the object is not new, otherwise merely removes from cache.
	 */
	public void deleteExisting(I id, D listener) {
		// A pending new item is simply dropped and never reaches persistence. Otherwise any
		// pending update is cancelled and the delete is queued. No existence check is done here.
		if (newItems.containsKey(id)) {
			/* remove from list */
			newItems.remove(id);
			cachedItems.remove(id);
		} else {
			updatedItems.remove(id);
			deletedItems.put(id, listener);
		}
	}
	
	/**
	 * Save all items in queues (when & as applicable).  Errors will propagate.
	 * <p>
	 * A failed create or update removes the item from the cache.
	 */
	public void commit() {
		// Deletes run first, so an id deleted and then re-added is removed from persistence before
		// it is created again. Each phase stops at its first failure and leaves the later phases
		// unrun.
		commitDeletes();
		commitNew();
		commitUpdated();
	}
	
	/**
	 * Commits create of all {@link #newItems}.  Whether successful or not, they
	 * are removed from the list.
	 */
	private void commitNew() {
		/* Save up items to clear committed */
		Set<I> commitedKeys = new HashSet<>(); /* they ones committed (or attempted) */
		
		try {
			for (Map.Entry<I, C> entry : newItems.entrySet()) {
				I key = entry.getKey();
				C listener = entry.getValue();
				T item = getFromCache(key);
				// The key is recorded before the pre-commit hook runs, so even a hook failure
				// dequeues this item.
				commitedKeys.add(key);
				
				try {
					preCommitCreate(item, listener);
					persistenceManager.createNew(item);
				} catch (RuntimeException ex) {
					// Errors from the failure hook or from invalidation are swallowed, so the
					// caller sees the pre-commit or persistence error.
					try {
						failCommitCreate(item, listener);
						invalidateCache(item);
					} catch (RuntimeException f) {
						/* the original exception is the one propagated */
					}
					
					throw ex;
				}
				
				postCommitCreate(item, listener);
			}
		} finally {
			/* Remove any we attempted */
			for (I commitedKey : commitedKeys) {
				newItems.remove(commitedKey);
			}
		}
	}
	
	/**
	 * Commits update of all {@link #updatedItems}.  Whether successful or not, they
	 * are removed from the list.
	 */
	private void commitUpdated() {
		/* Save up items to clear committed */
		Set<I> committedKeys = new HashSet<>();
		
		try {
			for (Map.Entry<I, U> entry : updatedItems.entrySet()) {
				I key = entry.getKey();
				U listener = entry.getValue();
				// Entries are read from cachedItems without a presence check. updateExisting and
				// the constructor are what put them there.
				T item = cachedItems.get(key);

				preCommitUpdate(item, listener);
				// Unlike creates and deletes, the key is recorded after the pre-commit hook. An
				// item whose hook throws therefore stays queued.
				committedKeys.add(key);
				
				try {
					persistenceManager.updateExisting(item);
				} catch (RuntimeException ex) {
					failCommitUpdate(item, listener);
					invalidateCache(item);
					
					throw ex;
				}
				
				postCommitUpdate(item, listener);
			}
		} finally {
			/* Remove any we attempted */
			for (I committedKey : committedKeys) {
				updatedItems.remove(committedKey);
			}
		}
	}
	
	/**
	 * Commits delete of all {@link #deletedItems}.  Whether successful or not, they
	 * are removed from the list.
	 */
	private void commitDeletes() {
		/* Save up items to clear committed */
		Set<I> committedKeys = new HashSet<>();
		
		try {
			for (Map.Entry<I, D> entry : deletedItems.entrySet()) {
				I key = entry.getKey();
				D listener = entry.getValue();
				// The key is recorded first, so a failing lookup or hook still dequeues the
				// delete.
				committedKeys.add(key);
				
				// The entity may be null if it is neither cached nor persisted. The hooks are
				// called with null in that case.
				T temp = getFromOrThroughCache(key);
				
				preCommitDelete(temp, listener);
				
				try {
					persistenceManager.deleteExisting(key);
				} catch (RuntimeException ex) {
					failCommitDelete(temp, listener);
					
					throw ex;
				}
				
				postCommitDelete(temp, listener);
			}
		} finally {
			/* Remove any we attempted */
			for (I committedKey : committedKeys) {
				deletedItems.remove(committedKey);
				// An id re-added as new keeps its cached version, because the create phase that
				// follows reads it from there.
				if (!newItems.containsKey(committedKey)) {
					cachedItems.remove(committedKey);
				}
			}
		}
	}
	
	/**
	 * Called (only) when create or update fails, to remove the cached version,
	 * so that it is reloaded on next access.
	 */
	private void invalidateCache(T item) {
		
		cachedItems.remove(item.getId());
	}
	
	/**
	 * Returns the change listener {@link #addNew(HasId, Object)} during a transaction.
	 * <p>
	 * By default, no hook is used.
	 */
	protected C getExtraCreateData(T entity) {
		return null;
	}
	
	/**
	 * Returns the change listener {@link #updateExisting(HasId, Object)} during a transaction.
	 * <p>
	 * By default, no hook is used.
	 */
	protected U getExtraUpdateData(T entity) {
		return null;
	}
	
	/**
	 * Returns the change listener {@link #deleteExisting(Object, Object)} during a transaction.
	 * <p>
	 * By default, no hook is used.
	 */
	protected D getExtraDeleteData(T entity) {
		return null;
	}
	
	/**
	 * Called before a new object is persisted.
	 * 
	 * @param entity Entity involved
	 * @param listener Change listener passed to {@link #addNew(HasId, Object)}
	 */
	protected abstract void preCommitCreate(T entity, C listener);
	
	/**
	 * Called when persisting a new object fails.
	 */
	protected abstract void failCommitCreate(T entity, C listener);
	
	/**
	 * Called after a new object was persisted.
	 */
	protected abstract void postCommitCreate(T entity, C listener);
	
	/**
	 * Called before an updated object is persisted.
	 * 
	 * @param entity Entity involved, taken from {@link #cachedItems}
	 * @param listener Change listener passed to {@link #updateExisting(HasId, Object)}
	 */
	protected abstract void preCommitUpdate(T entity, U listener);
	
	/**
	 * Called when persisting an updated object fails.
	 */
	protected abstract void failCommitUpdate(T entity, U listener);
	
	/**
	 * Called after an updated object was persisted.
	 */
	protected abstract void postCommitUpdate(T entity, U listener);
	
	/**
	 * Called before an object is deleted.
	 * 
	 * @param entity Entity involved; null if it could not be found
	 * @param listener Change listener passed to {@link #deleteExisting(Object, Object)}
	 */
	protected abstract void preCommitDelete(T entity, D listener);
	
	/**
	 * Called when deleting an object fails.
	 */
	protected abstract void failCommitDelete(T entity, D listener);
	
	/**
	 * Called after an object was deleted.
	 */
	protected abstract void postCommitDelete(T entity, D listener);
}
