/*
 * Narrows QueryDimension to Reference records and adds no members.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

public interface ReferenceQueryDimension<T extends ReferenceQueryDimension<T>>
    extends QueryDimension<T, Reference>
{
}
