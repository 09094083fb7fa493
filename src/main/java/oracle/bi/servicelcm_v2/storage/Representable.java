/*
 * Links an editable domain type to its builder and its storage data representation, which it
 * exposes.
 */
package oracle.bi.servicelcm_v2.storage;

import oracle.bi.servicelcm_v2.domain.Editable;

public interface Representable<T, B extends DataRepresentationAwareBuilder<T, D>, D extends DataRepresentation<T>> extends Editable<T, B>
{
    D getStorageRepresenation();
}
