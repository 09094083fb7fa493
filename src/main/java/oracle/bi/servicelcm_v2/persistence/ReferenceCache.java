package oracle.bi.servicelcm_v2.persistence;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bi.servicelcm_v2.callbacks.CompoundReferenceLifecycleListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceCreationListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceDeleteListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceUpdateListener;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * Cache of {@link Reference} objects. A combination of a cache from a database and the
 * corresponding update queue. Holds either Pod level or Service Instance level references,
 * depending on its namespace.
 * 
 *
 */
public class ReferenceCache
        extends
            CommitCache<Reference, ReferenceId, ReferenceQuerySpecification, ReferencePersistenceManager, ReferenceCreationListener, ReferenceUpdateListener, ReferenceDeleteListener> {

    /** namespace for this {@link ReferenceCache} */
    private final ServiceLcmNameSpace nameSpace;

    /**
     * Create empty {@link ReferenceCache} using the {@link ReferencePersistenceManager} provided
     * 
     */
    public ReferenceCache(final ReferencePersistenceManager persistenceManager,
            ServiceLcmNameSpace nameSpace) {
        // The cache starts with no elements. The namespace still decides which persisted
        // references getAllReferences fetches.
        this(persistenceManager, nameSpace, Collections.emptyMap());
    }

    /**
     * Create {@link ReferenceCache} with elements provided
     * 
     * @param persistenceManager
     *            nullable {@link ReferencePersistenceManager} to use for the cache
     * @param nameSpace
     *            {@link ServiceLcmNameSpace} of the cached references
     * @param references
     *            {@link Map} of {@link Reference} providing the elements to be cached
     */
    public ReferenceCache(final ReferencePersistenceManager persistenceManager,
            ServiceLcmNameSpace nameSpace,
            final Map<ReferenceId, Reference> references) {
        // persistenceManager may be null. getAllReferences then returns an empty map instead of
        // querying.
        super(persistenceManager, references);

        // The namespace must be pod level or service instance level, or getAllReferences throws.
        this.nameSpace = nameSpace;
    }

    /**
     * Retrieve all persisted references owned by the pod or service instance of this cache's
     * namespace
     * 
     * @return {@link Map} of the retrieved {@link Reference} objects keyed by id
     */
    public Map<ReferenceId, Reference> getAllReferences() {
        final ReferenceQuerySpecification query;
        // The query is chosen by namespace kind: references owned by the pod, or references owned
        // only by the service instance, with namespace part 1 passed to serviceInstanceOnly.
        if (nameSpace.isPod())
            query = ReferenceQuerySpecification.fromClauses(ReferenceOwnerQuery.pod());
        else if (nameSpace.isServiceInstance())
            query = ReferenceQuerySpecification
                    .fromClauses(ReferenceOwnerQuery.serviceInstanceOnly(nameSpace.getPart(1)));
        else
            throw new RuntimeException();

        final Collection<Reference> references;
        // With no persistence manager there is nothing to query, so the result is empty rather
        // than an error.
        if (this.persistenceManager == null)
            references = Collections.emptySet();
        else
            references = this.persistenceManager.retrieveByQuery(query);
        // The result reflects what the backend returns, not the entries held in this cache. If two
        // references share an id, the later one is kept.
        final Map<ReferenceId, Reference> result = new HashMap<>();
        for (Reference reference : references)
            result.put(reference.getId(), reference);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is decided by backend contents, so every equals call runs the namespace query
        // through the persistence manager.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReferenceCache other = (ReferenceCache) obj;
        // The result can differ between calls if the backend changes in the meantime.
        return getAllReferences().equals(other.getAllReferences());
    }

    @Override
    public int hashCode() {
        // This runs the same backend query as equals, so equal caches get equal hash codes as long
        // as the backend does not change between the two calls.
        return getAllReferences().hashCode();
    }

    /**
     * Invoke the {@link ReferenceDeleteListener#referenceWillDelete(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param deletion
     *            the {@link Reference} being deleted
     * @param listener
     *            nullable {@link ReferenceDeleteListener} to be notified of pending deletion
     */
    @Override
    protected void preCommitDelete(Reference deletion, ReferenceDeleteListener listener) {
        // Each commit hook below notifies the reference's internal listeners, plus the caller's
        // listener when one is given, through combineListener.
        combineListener(deletion, listener).referenceWillDelete(deletion);
    }

    /**
     * Invoke the {@link ReferenceDeleteListener#referenceDeleteFailed(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param deletion
     *            the {@link Reference} being deleted
     * @param listener
     *            nullable {@link ReferenceDeleteListener} to be notified of the failed deletion
     */
    @Override
    protected void failCommitDelete(Reference deletion, ReferenceDeleteListener listener) {
        combineListener(deletion, listener).referenceDeleteFailed(deletion);
    }

    /**
     * Invoke the {@link ReferenceDeleteListener#referenceDeleted(Reference)} method and a composite
     * of the internal listener on the {@link Reference} combined with the argument provided
     * 
     * @param deletion
     *            the {@link Reference} deleted
     * @param listener
     *            nullable {@link ReferenceDeleteListener} to be notified of successful deletion
     */
    @Override
    protected void postCommitDelete(Reference deletion, ReferenceDeleteListener listener) {
        combineListener(deletion, listener).referenceDeleted(deletion);
    }

    /**
     * Invoke the {@link ReferenceCreationListener#referenceWillCreate(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param creation
     *            the {@link Reference} being created
     * @param listener
     *            nullable {@link ReferenceCreationListener} to be notified of pending creation
     */
    @Override
    protected void preCommitCreate(Reference creation, ReferenceCreationListener listener) {
        combineListener(creation, listener).referenceWillCreate(creation);
    }

    /**
     * Invoke the {@link ReferenceCreationListener#referenceCreateFailed(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param creation
     *            the {@link Reference} being created
     * @param listener
     *            nullable {@link ReferenceCreationListener} to be notified of the failed creation
     */
    @Override
    protected void failCommitCreate(Reference creation, ReferenceCreationListener listener) {
        combineListener(creation, listener).referenceCreateFailed(creation);
    }

    /**
     * Invoke the {@link ReferenceCreationListener#referenceCreated(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param creation
     *            the {@link Reference} created
     * @param listener
     *            nullable {@link ReferenceCreationListener} to be notified of successful creation
     */
    @Override
    protected void postCommitCreate(Reference creation, ReferenceCreationListener listener) {
        combineListener(creation, listener).referenceCreated(creation);
    }

    /**
     * Invoke the {@link ReferenceUpdateListener#referenceWillUpdate(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param update
     *            the {@link Reference} being updated
     * @param listener
     *            nullable {@link ReferenceUpdateListener} to be notified of pending update
     */
    @Override
    protected void preCommitUpdate(Reference update, ReferenceUpdateListener listener) {
        combineListener(update, listener).referenceWillUpdate(update);
    }

    /**
     * On a failed update, invoke the {@link ReferenceUpdateListener#referenceUpdateFailed(Reference)}
     * method and a composite of the internal listener on the {@link Reference} combined with the
     * argument provided
     * 
     * @param update
     *            the {@link Reference} being updated
     * @param listener
     *            nullable {@link ReferenceUpdateListener} to be notified of the failed update
     */
    @Override
    protected void failCommitUpdate(Reference update, ReferenceUpdateListener listener) {
        combineListener(update, listener).referenceUpdateFailed(update);
    }

    /**
     * Invoke the {@link ReferenceUpdateListener#referenceUpdated(Reference)} method and a
     * composite of the internal listener on the {@link Reference} combined with the argument
     * provided
     * 
     * @param update
     *            the {@link Reference} updated
     * @param listener
     *            nullable {@link ReferenceUpdateListener} to be notified of successful update
     */
    @Override
    protected void postCommitUpdate(Reference update, ReferenceUpdateListener listener) {
        combineListener(update, listener).referenceUpdated(update);
    }

    /**
     * With no caller listener, only the reference's internal listeners are notified. Otherwise
     * both are wrapped in one compound listener.
     */
    private ReferenceUpdateListener combineListener(Reference reference, ReferenceUpdateListener listener) {
        if (listener == null)
            return reference.getInternalListeners();
        return CompoundReferenceLifecycleListener.from(reference.getInternalListeners(), listener);
    }

    /**
     * The overload is picked by the listener's static type. Each one follows the same null rule as
     * the update variant.
     */
    private ReferenceDeleteListener combineListener(Reference reference, ReferenceDeleteListener listener) {
        if (listener == null)
            return reference.getInternalListeners();
        return CompoundReferenceLifecycleListener.from(reference.getInternalListeners(), listener);
    }

    private ReferenceCreationListener combineListener(Reference reference, ReferenceCreationListener listener) {
        if (listener == null)
            return reference.getInternalListeners();
        return CompoundReferenceLifecycleListener.from(reference.getInternalListeners(), listener);
    }
}
