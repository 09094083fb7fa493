package oracle.bi.servicelcm_v2.storage;

import oracle.bi.servicelcm_v2.domain.Builder;

/**
 * A Builder that can be set from a data representation
 */
public interface DataRepresentationAwareBuilder<T, D> extends Builder<T>
{
    /**
     * Names the data class that setValuesFromDataRepresentation accepts.
     */
    Class<D> getRepresentationClass();
    void setValuesFromDataRepresentation(D data);
}
