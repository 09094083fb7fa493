/*
 * Filters Reference objects by owner type (pod, service instance, or both) and an optional service
 * instance key, which is read from each reference through getServiceInstanceKey. Static factories
 * cover the common combinations. construct lets the inherited OwnerQuery code build new instances
 * of this subclass.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.OwnerQuery;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

public class ReferenceOwnerQuery
    extends OwnerQuery<ReferenceOwnerQuery, Reference>
    implements ReferenceQueryDimension<ReferenceOwnerQuery>
{
    /**
     * Single shared instance returned by every pod() call, with no service instance key. The other
     * factories build a new object on each call.
     */
    private static final ReferenceOwnerQuery POD_ONLY = new ReferenceOwnerQuery(ImmutableSet.of(OwnerType.POD), null);
    
    protected ReferenceOwnerQuery(ImmutableSet<OwnerType> ownerTypes, String serviceInstanceKey)
    {
        super(ownerTypes, serviceInstanceKey);
    }

    public static ReferenceOwnerQuery pod()
    {
        return POD_ONLY;
    }

    public static ReferenceOwnerQuery podOrServiceInstance(String serviceInstanceKey)
    {
        // Allows either owner type but carries one key. How the key applies to the POD type is
        // decided by OwnerQuery.
        return new ReferenceOwnerQuery(ImmutableSet.of(OwnerType.POD, OwnerType.SI), serviceInstanceKey);
    }

    public static ReferenceOwnerQuery serviceInstanceOnly(String serviceInstanceKey)
    {
        return new ReferenceOwnerQuery(ImmutableSet.of(OwnerType.SI), serviceInstanceKey);
    }
    
    /**
     * Unlike serviceInstanceOnly, passes a null key, so no particular service instance is named.
     */
    public static ReferenceOwnerQuery serviceInstance()
    {
        return new ReferenceOwnerQuery(ImmutableSet.of(OwnerType.SI), null);
    }
    
    @Override
    protected String getServiceInstanceKey(Reference reference)
    {
        return reference.getServiceInstanceKey();
    }

    @Override
    protected ReferenceOwnerQuery construct(ImmutableSet<OwnerType> ownerTypes, String serviceInstanceKey)
    {
        return new ReferenceOwnerQuery(ownerTypes, serviceInstanceKey);
    }
    
}
