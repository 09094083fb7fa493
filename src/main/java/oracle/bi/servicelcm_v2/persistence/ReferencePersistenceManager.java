package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * Interface for a persistence backend for {@link Reference} domain objects.
 */
public interface ReferencePersistenceManager
        extends
            PersistenceManager<Reference, ReferenceId, ReferenceQuerySpecification> {

}
