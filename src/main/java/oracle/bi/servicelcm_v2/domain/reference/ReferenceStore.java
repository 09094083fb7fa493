/*
 * A reference container that can also write and is Persistent: it adds, updates and deletes
 * references by key, and supplies builders for new ones.
 */
package oracle.bi.servicelcm_v2.domain.reference;

import oracle.bi.servicelcm_v2.domain.Persistent;

public interface ReferenceStore extends Persistent, ReferenceContainer {
    /**
     * These overloads accept any ReferenceLike, such as a ReferenceView, and pass its underlying
     * Reference to the abstract methods below.
     */
    default void addNewReference(ReferenceLike reference) {
        addNewReference(reference.asReference());
    }
    default void updateExistingReference(ReferenceLike reference) {
        updateExistingReference(reference.asReference());
    }
    public void addNewReference(Reference reference);
    public void updateExistingReference(Reference reference);
    public void deleteReference(String referenceKey);
    public Reference.Builder createReferenceBuilder();
}
