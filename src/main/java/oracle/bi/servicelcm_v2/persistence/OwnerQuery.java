/*
 * Describes which owners a stored reference may belong to: the pod, any service instance, or one
 * particular service instance. It also tests references against that rule. Subclasses supply two
 * things: how to read a service-instance key from a reference of type R, and how to build a new
 * query of their own type T. combineWith uses that factory to produce the intersection of two
 * queries, and partialCompareTo ranks two queries by how much each accepts. A reference whose key
 * reads as null is treated as owned by the pod.
 */
package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.persistence.reference.PartiallyOrdered;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * T is the concrete subclass itself, so partialCompareTo and combineWith take and return the
 * subclass type; R is the reference type that isMatch inspects.
 */
public abstract class OwnerQuery<T extends OwnerQuery<T,R>, R> implements PartiallyOrdered<T>
{
    protected enum OwnerType
    {
        POD,
        SI
    }

    /**
     * Owner kinds this query accepts; a reference whose owner kind is not in this set never
     * matches.
     */
    protected final ImmutableSet<OwnerType> requiredOwnerTypes;

    /**
     * Non-null only when the set contains SI, which the constructor enforces; null accepts every
     * service instance.
     */
    protected final String requiredServiceInstanceKey;

    /**
     * The key checks run only for a non-null key, so a null key is accepted with any type set;
     * requiredOwnerTypes itself is not checked, and a null set with a non-null key throws
     * NullPointerException at contains.
     */
    protected OwnerQuery(final ImmutableSet<OwnerType> requiredOwnerTypes, final String requiredServiceInstanceKey)
    {
        if (requiredServiceInstanceKey != null)
        {
            if (!requiredOwnerTypes.contains(OwnerType.SI))
            {
                throw new IllegalArgumentException("Service Instance key specified, but requiredOwnerTypes does not include " + OwnerType.SI);
            }

            ServiceInstance.validateServiceInstanceKey(requiredServiceInstanceKey);
        }

        this.requiredOwnerTypes = requiredOwnerTypes;
        this.requiredServiceInstanceKey = requiredServiceInstanceKey;
    }

    /**
     * Example with types {SI} and key "a": a reference keyed "a" matches, one keyed "b" does not,
     * and a pod-owned reference with a null key does not because POD is absent.
     */
    public boolean isMatch(final R reference)
    {
        final String foundServiceInstanceKey = getServiceInstanceKey(reference);

        // A null key marks a pod-owned reference, so only the POD entry decides the result.
        if (foundServiceInstanceKey == null)
        {
            return requiredOwnerTypes.contains(OwnerType.POD);
        }
        if (!requiredOwnerTypes.contains(OwnerType.SI))
        {
            return false;
        }
        if (requiredServiceInstanceKey == null)
        {
            return true;
        }

        return requiredServiceInstanceKey.equals(foundServiceInstanceKey);
    }

    protected abstract String getServiceInstanceKey(R reference);

    public boolean isQueryPod()
    {
        return requiredOwnerTypes.contains(OwnerType.POD);
    }

    /**
     * Returns the key this query requires, unlike the abstract overload that reads the key from a
     * reference.
     */
    public String getServiceInstanceKey()
    {
        return requiredServiceInstanceKey;
    }

    @Override
    public PartialOrder partialCompareTo(final T that)
    {
        // With equal type sets only the keys differ: a null key accepts every instance and so
        // ranks more general than a specific key, while two different keys accept disjoint
        // instances and are unordered.
        if (this.requiredOwnerTypes.equals(that.requiredOwnerTypes))
        {
            if (this.requiredServiceInstanceKey == null)
            {
                if (that.requiredServiceInstanceKey == null)
                {
                    return PartialOrder.EQUAL;
                }
                else
                {
                    return PartialOrder.MORE_GENERAL;
                }
            }
            else
            {
                if (that.requiredServiceInstanceKey == null)
                {
                    return PartialOrder.MORE_SPECIFIC;
                }
                else if (this.requiredServiceInstanceKey.equals(that.requiredServiceInstanceKey))
                {
                    return PartialOrder.EQUAL;
                }
                else
                {
                    return PartialOrder.UNDEFINED;
                }
            }
        }
        else
        {
            // The sets differ here, so containsAll means this set is a strict superset. The result
            // is still unordered when that query accepts instances this one's key excludes: this
            // {POD,SI} with key "a" against that {SI} with null key gives UNDEFINED, while against
            // that {POD} it gives MORE_GENERAL because that accepts no instances.
            if (this.requiredOwnerTypes.containsAll(that.requiredOwnerTypes))
            {
                if (that.requiredOwnerTypes.contains(OwnerType.SI)
                    && this.requiredServiceInstanceKey != null
                    && !this.requiredServiceInstanceKey.equals(that.requiredServiceInstanceKey))
                {
                    return PartialOrder.UNDEFINED;
                }
                return PartialOrder.MORE_GENERAL;
            }
            // Mirror of the branch above with the roles swapped; sets where neither contains the
            // other, such as {POD} and {SI}, fall through to UNDEFINED.
            if (that.requiredOwnerTypes.containsAll(this.requiredOwnerTypes))
            {
                if (this.requiredOwnerTypes.contains(OwnerType.SI)
                    && that.requiredServiceInstanceKey != null
                    && !that.requiredServiceInstanceKey.equals(this.requiredServiceInstanceKey))
                {
                    return PartialOrder.UNDEFINED;
                }
                return PartialOrder.MORE_SPECIFIC;
            }
            return PartialOrder.UNDEFINED;
        }
    }

    public T combineWith(final T that)
    {
        // Only owner kinds that both queries accept survive the intersection.
        final ImmutableSet<OwnerType> combinedOwnerTypes = this.requiredOwnerTypes.intersection(that.requiredOwnerTypes);
        final ImmutableSet<OwnerType> requiredOwnerTypes;
        final String requiredServiceInstanceKey;
        if (!combinedOwnerTypes.contains(OwnerType.SI))
        {
            requiredServiceInstanceKey = null;
            requiredOwnerTypes = combinedOwnerTypes;
        }
        else
        {
            // A null key places no restriction, so the other query's key, possibly also null, is
            // kept.
            if (this.requiredServiceInstanceKey == null)
            {
                requiredServiceInstanceKey = that.requiredServiceInstanceKey;
                requiredOwnerTypes = combinedOwnerTypes;
            }
            else if (that.requiredServiceInstanceKey == null)
            {
                requiredServiceInstanceKey = this.requiredServiceInstanceKey;
                requiredOwnerTypes = combinedOwnerTypes;
            }
            else if (this.requiredServiceInstanceKey.equals(that.requiredServiceInstanceKey))
            {
                requiredServiceInstanceKey = this.requiredServiceInstanceKey;
                requiredOwnerTypes = combinedOwnerTypes;
            }
            else
            {
                // Conflicting keys leave no instance that both queries accept, so SI is dropped
                // and only POD survives if both had it. For example, {POD,SI} with "a" combined
                // with {POD,SI} with "b" gives {POD} with a null key. A key is kept only while SI
                // remains in the set, matching the constructor's rule.
                requiredOwnerTypes = combinedOwnerTypes.intersection(ImmutableSet.<OwnerType>of(OwnerType.POD));
                requiredServiceInstanceKey = null;
            }
        }

        return construct(requiredOwnerTypes, requiredServiceInstanceKey);
    }

    protected abstract T construct(ImmutableSet<OwnerType> requiredOwnerTypes, String requiredServiceInstanceKey);

    @Override
    public String toString()
    {
        return "OwnerQuery [requiredOwnerTypes=" + requiredOwnerTypes + ", requiredServiceInstanceKey=" + requiredServiceInstanceKey + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requiredOwnerTypes == null) ? 0 : requiredOwnerTypes.hashCode());
        result = prime * result + ((requiredServiceInstanceKey == null) ? 0 : requiredServiceInstanceKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The instanceof test lets two different OwnerQuery subclasses with the same set and key
        // compare equal; hashCode uses the same two fields, so the two stay consistent.
        if (!(obj instanceof OwnerQuery))
        {
            return false;
        }
        final OwnerQuery other = (OwnerQuery) obj;
        if (this.requiredOwnerTypes == null)
        {
            if (other.requiredOwnerTypes != null)
            {
                return false;
            }
        }
        else if (!this.requiredOwnerTypes.equals(other.requiredOwnerTypes))
        {
            return false;
        }
        if (this.requiredServiceInstanceKey == null)
        {
            if (other.requiredServiceInstanceKey != null)
            {
                return false;
            }
        }
        else if (!this.requiredServiceInstanceKey.equals(other.requiredServiceInstanceKey))
        {
            return false;
        }
        return true;
    }
}
