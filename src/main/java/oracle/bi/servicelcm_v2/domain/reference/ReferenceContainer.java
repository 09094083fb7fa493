/*
 * Gives read access to references by key, plus a query object. The default getReferenceView looks
 * a reference up and wraps it in a typed ReferenceView subclass.
 */
package oracle.bi.servicelcm_v2.domain.reference;

import oracle.bi.servicelcm_v2.domain.reference.view.ReferenceView;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;

public interface ReferenceContainer {
    public Reference getReference(String referenceKey);
    public ReferenceQuery getReferenceQuery();

    /**
     * Returns null for an unknown key. Otherwise wrapReference may throw
     * MissingReferenceViewTagException if the stored reference lacks the view's tag attribute.
     */
    public default <V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> V getReferenceView(Class<V> referenceClass, String referenceKey) {
        Reference reference = getReference(referenceKey);
        if (reference == null) {
            return null;
        }
        return ReferenceView.wrapReference(referenceClass, reference);
    }

}
