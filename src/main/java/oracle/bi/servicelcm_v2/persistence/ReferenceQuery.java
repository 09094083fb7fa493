package oracle.bi.servicelcm_v2.persistence;

import java.util.List;

import oracle.bi.servicelcm_v2.callbacks.ReferenceCreationListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceDeleteListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceUpdateListener;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceView;
import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceViewAnnotationInterrogation;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQueryDimension;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * Concrete {@link Query} implementation for {@link Reference} domain entities
 */
public class ReferenceQuery
        extends
            BaseQuery<Reference, ReferenceId, ReferenceQuerySpecification, ReferenceCache, ReferencePersistenceManager, ReferenceCreationListener, ReferenceUpdateListener, ReferenceDeleteListener> {

    /**
     * Create {@link ReferenceQuery} using the {@link ReferenceCache} and {@link QuerySpecification}
     * provided
     * 
     * @param commitCache
     *            {@link ReferenceCache} to be filtered
     * @param specification
     *            {@link ReferenceQuerySpecification} being applied
     */
    public ReferenceQuery(final ReferenceCache commitCache, final ReferenceQuerySpecification specification) {
        // A query over the cache only; the persistence manager is null.
        this(null, commitCache, specification);
    }

    /**
     * Create {@link ReferenceQuery} using the {@link ReferencePersistenceManager} and
     * {@link QuerySpecification} provided
     * 
     * @param persistenceManager
     *            {@link ReferencePersistenceManager} to be used
     * @param specification
     *            {@link ReferenceQuerySpecification} being applied
     */
    public ReferenceQuery(final ReferencePersistenceManager persistenceManager,
            final ReferenceQuerySpecification specification) {
        // A query over the backend only; the cache is null.
        this(persistenceManager, null, specification);
    }

    /**
     * Create {@link ReferenceQuery} using the {@link ReferencePersistenceManager},
     * {@link ReferenceCache}, and {@link QuerySpecification} provided
     * 
     * @param persistenceManager
     *            {@link ReferencePersistenceManager} being used
     * @param commitCache
     *            {@link ReferenceCache} being filtered
     * @param specification
     *            {@link QuerySpecification} being applied
     */
    protected ReferenceQuery(final ReferencePersistenceManager persistenceManager,
            final ReferenceCache commitCache,
            final ReferenceQuerySpecification specification) {
        super(persistenceManager, commitCache, specification);
    }

    /**
     * Create a new {@link ReferenceQuery} with the clause provided added to this query's
     * specification
     * 
     * @param clause
     *            the clause to add
     * @return the new {@link ReferenceQuery}
     */
    public <T extends ReferenceQueryDimension<T>> ReferenceQuery addClause(final ReferenceQueryDimension<T> clause) {
        // A new query is returned that carries this query's persistence manager and cache along
        // with the extended specification.
        return new ReferenceQuery(persistenceManager, referenceCache, specification.addClause(clause));
    }

    public <V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> List<V> query(final Class<V> referenceViewClass) {
        // The view-type constraint is applied first, then each matching Reference is wrapped as
        // the requested view class.
        return ReferenceView.wrapReferences(referenceViewClass, addReferenceViewConstraint(referenceViewClass).query());
    }

    public <V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> V queryFirst(final Class<V> referenceViewClass) {
        // A null result is returned as null rather than being wrapped.
        final Reference reference = addReferenceViewConstraint(referenceViewClass).queryFirst();
        if (reference == null) {
            return null;
        }

        return ReferenceView.wrapReference(referenceViewClass, reference);
    }

    public <V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> V queryOne(final Class<V> referenceViewClass) {
        // A null result is returned as null. Any handling of several matches happens in queryOne,
        // before wrapping.
        final Reference reference = addReferenceViewConstraint(referenceViewClass).queryOne();
        if (reference == null) {
            return null;
        }

        return ReferenceView.wrapReference(referenceViewClass, reference);
    }

    /**
     * Restrict this query to references of the view type tagged on the class provided
     * 
     * @param referenceViewClass
     *            the {@link ReferenceView} class whose tag constrains the query
     * @return this query if the class has no tag, else a new constrained {@link ReferenceQuery}
     */
    private <V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> ReferenceQuery addReferenceViewConstraint(final Class<V> referenceViewClass) {
        final String nameTag = ReferenceViewAnnotationInterrogation.getReferenceViewTag(referenceViewClass);
        // A view class with no tag adds no constraint, so references of every view type can match.
        if (nameTag == null) {
            return this;
        }

        // The tag becomes a common-attribute clause on the view-type attribute, so only references
        // carrying that view type match.
        return this.addClause(ReferenceAttributeQuery.commonAttributeQuery(true, ReferenceView.getReferenceViewTypeAttribute(nameTag)));
    }

}
