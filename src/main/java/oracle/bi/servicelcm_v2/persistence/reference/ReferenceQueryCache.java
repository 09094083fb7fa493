package oracle.bi.servicelcm_v2.persistence.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;

/**
 * Keeps references by id, and for each cached query the ids it returned. Both maps are
 * unsynchronized HashMaps, so sharing one instance across threads needs outside locking.
 */
public class ReferenceQueryCache
{
    private final Map<ReferenceId, Reference> referencesByReferenceKey = new HashMap<>();
    private final Map<ReferenceQuerySpecification, Set<ReferenceId>> referenceKeysByReferenceQuery = new HashMap<>();

    public Reference getReference(ReferenceId referenceId)
    {
        return referencesByReferenceKey.get(referenceId);
    }

    /**
     * Returns null, not an empty collection, when no cached query can answer. An empty collection
     * means the answer is known to be empty.
     */
    public Collection<Reference> getReference(ReferenceQuerySpecification query)
    {
        Collection<Reference> result = new ArrayList<>();

        // tries to answer the query from cached query results as fast as we can

        // fast option one - two identical queries
        if (lookupFast(result, query)) return result;

        // slow option - loop through all more general queries than me to try to find a superset of results to filter down
        if (lookupSlow(result, query)) return result;

        // no result - so signal that the cache cannot answer this query yet
        return null;
    }

    // used to insert retrieved references
    public void insertRetrievedReference(Reference reference)
    {
        // Fills only the id map. No cached query's id set changes here.
        referencesByReferenceKey.put(reference.getId(), reference);
    }

    // used to process newly created references: adds them to every cached query they match
    public void insertCreatedReference(Reference reference)
    {
        referencesByReferenceKey.put(reference.getId(), reference);
        for (Map.Entry<ReferenceQuerySpecification, Set<ReferenceId>> entry : referenceKeysByReferenceQuery.entrySet())
        {
            if (entry.getKey().isMatch(reference))
            {
                entry.getValue().add(reference.getId());
            }
        }
    }

    public void insertQueriedReferences(ReferenceQuerySpecification query, Collection<Reference> references)
    {
        // References are stored before the query is registered, so every id in its set can be
        // resolved.
        Set<ReferenceId> keys = insertReferencesAndReturnKeys(references);
        insertQueriedBy(query, keys);
    }

    private boolean lookupFast(Collection<Reference> result, ReferenceQuerySpecification query)
    {
        Set<ReferenceId> referenceKeys = referenceKeysByReferenceQuery.get(query);
        if (referenceKeys == null) return false;

        // A null query skips filtering, since the cached ids are exactly this query's results.
        addMatchingReferencesToResults(null, result, referenceKeys);
        return true;
    }

    /**
     * The first cached query at least as general as this one is filtered through query.isMatch. Found
     * stays false only when none qualifies.
     */
    private boolean lookupSlow(Collection<Reference> result, ReferenceQuerySpecification query)
    {
        boolean found = false;
        for (Map.Entry<ReferenceQuerySpecification, Set<ReferenceId>> entry : referenceKeysByReferenceQuery.entrySet())
        {
            if (entry.getKey().isMoreGeneralThan(query))
            {
                found = true;
                addMatchingReferencesToResults(query, result, entry.getValue());
                break;
            }
        }

        return found;
    }

    /**
     * Cached queries at least as specific as the new one can be answered by filtering its results,
     * so they are dropped.
     */
    private void insertQueriedBy(ReferenceQuerySpecification query, Set<ReferenceId> references)
    {
        // remove already cached queries that I am more general than
        Set<ReferenceQuerySpecification> toRemove = new HashSet<>();
        for (ReferenceQuerySpecification cachedQuery : referenceKeysByReferenceQuery.keySet())
        {
            // isMoreSpecificThan includes EQUAL, so a cached query that compares equal is dropped
            // even if it is a different key.
            if (cachedQuery.isMoreSpecificThan(query))
            {
                toRemove.add(cachedQuery);
            }
        }

        // Removal happens after the scan because removing during keySet iteration would throw
        // ConcurrentModificationException.
        for (ReferenceQuerySpecification cachedQueryToRemove : toRemove)
        {
            referenceKeysByReferenceQuery.remove(cachedQueryToRemove);
        }

        // we don't check whether this query is already covered by a more general cached query

        // insert the new query
        referenceKeysByReferenceQuery.put(query, references);
    }

    private Set<ReferenceId> insertReferencesAndReturnKeys(Collection<Reference> references)
    {
        Set<ReferenceId> keys = new HashSet<>();
        for (Reference reference : references)
        {
            ReferenceId key = reference.getId();

            keys.add(key);

            // insert the reference into the main reference cache
            referencesByReferenceKey.put(key, reference);
        }
        return keys;
    }

    private void addMatchingReferencesToResults(ReferenceQuerySpecification query, Collection<Reference> result, Set<ReferenceId> referenceKeys)
    {
        for (ReferenceId key : referenceKeys)
        {
            Reference reference = referencesByReferenceKey.get(key);
            if (query == null || query.isMatch(reference))
            {
                result.add(reference);
            }
        }
    }

    /**
     * Wraps one dimension in a specification of that single clause.
     */
    public void insertByQuery(ReferenceQueryDimension<?> query, List<Reference> list)
    {
        insertQueriedReferences(ReferenceQuerySpecification.fromClauses(query), list);
    }

    public Collection<Reference> lookup(ReferenceQueryDimension<?> query)
    {
        return getReference(ReferenceQuerySpecification.fromClauses(query));
    }
}
