/*
 * Ranks an owner filter, made of a pod flag and an optional service-instance key, against another
 * such filter. It returns how this one relates to that one as a PartialOrder value. The answer
 * comes from a fixed case table over both pod flags, whether each key is null, and whether the
 * keys are equal. Neither value is validated.
 */
package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.persistence.reference.PartiallyOrdered;

public class PodServiceInstancePartialOrder implements PartiallyOrdered<PodServiceInstancePartialOrder>
{
    /**
     * When the two flags differ, this flag alone sets the direction of any defined result: true
     * against false gives MORE_GENERAL or UNDEFINED, and false against true gives MORE_SPECIFIC or
     * UNDEFINED.
     */
    private final boolean queryPod;

    /**
     * May be null; keys are compared with String.equals, so keys that differ only in case are
     * unordered.
     */
    private final String serviceInstanceKey;

    /**
     * Stores both values exactly as given, including a null key.
     */
    public PodServiceInstancePartialOrder(boolean queryPod, String serviceInstanceKey)
    {
        this.queryPod = queryPod;
        this.serviceInstanceKey = serviceInstanceKey;
    }
    @Override
    public PartialOrder partialCompareTo(PodServiceInstancePartialOrder that)
    {
        // With equal flags a null key ranks more specific than a non-null one: (true, null)
        // against (true, "a") gives MORE_SPECIFIC, equal keys give EQUAL and different keys give
        // UNDEFINED.
        if (this.queryPod)
        {
            if (that.queryPod)
            {
                if (this.serviceInstanceKey == null)
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.EQUAL;
                    }
                    else
                    {
                        return PartialOrder.MORE_SPECIFIC;
                    }
                }
                else
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.MORE_GENERAL;
                    }
                    else if (this.serviceInstanceKey.equals(that.serviceInstanceKey))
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
                // Only this side includes the pod, so the result is MORE_GENERAL unless the keys
                // clash; only this null against that "a", or "a" against "b", gives UNDEFINED.
                if (this.serviceInstanceKey == null)
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.MORE_GENERAL;
                    }
                    else
                    {
                        return PartialOrder.UNDEFINED;
                    }
                }
                else
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.MORE_GENERAL;
                    }
                    else if (this.serviceInstanceKey.equals(that.serviceInstanceKey))
                    {
                        return PartialOrder.MORE_GENERAL;
                    }
                    else
                    {
                        return PartialOrder.UNDEFINED;
                    }
                }
            }
        }
        else
        {
            // With this key null the result is MORE_SPECIFIC whatever that key is. This "a" is
            // UNDEFINED against a null key or "b", and MORE_SPECIFIC against "a".
            if (that.queryPod)
            {
                if (this.serviceInstanceKey == null)
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.MORE_SPECIFIC;
                    }
                    else
                    {
                        return PartialOrder.MORE_SPECIFIC;
                    }
                }
                else
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.UNDEFINED;
                    }
                    else if (this.serviceInstanceKey.equals(that.serviceInstanceKey))
                    {
                        return PartialOrder.MORE_SPECIFIC;
                    }
                    else
                    {
                        return PartialOrder.UNDEFINED;
                    }
                }
            }
            else
            {
                // Neither filter includes the pod; the keys are ranked exactly as in the case
                // where both include it.
                if (this.serviceInstanceKey == null)
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.EQUAL;
                    }
                    else
                    {
                        return PartialOrder.MORE_SPECIFIC;
                    }
                }
                else
                {
                    if (that.serviceInstanceKey == null)
                    {
                        return PartialOrder.MORE_GENERAL;
                    }
                    else if (this.serviceInstanceKey.equals(that.serviceInstanceKey))
                    {
                        return PartialOrder.EQUAL;
                    }
                    else
                    {
                        return PartialOrder.UNDEFINED;
                    }
                }
            }
        }
    }
}
