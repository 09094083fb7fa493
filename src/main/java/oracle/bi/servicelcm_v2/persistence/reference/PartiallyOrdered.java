/*
 * Defines a partial order in which two values can be incomparable. The default checks count EQUAL
 * as both more general and more specific, so only UNDEFINED, or the opposite direction, makes them
 * false.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

public interface PartiallyOrdered<T extends PartiallyOrdered<T>>
{
    public static enum PartialOrder { EQUAL, MORE_GENERAL, MORE_SPECIFIC, UNDEFINED };

    public PartialOrder partialCompareTo(T that);
    
    public default boolean isMoreGeneralThan(T that)
    {
        switch (partialCompareTo(that))
        {
        case EQUAL :
        case MORE_GENERAL :
            return true;
        }
        return false;
    }

    public default boolean isMoreSpecificThan(T that)
    {
        switch (partialCompareTo(that))
        {
        case EQUAL :
        case MORE_SPECIFIC :
            return true;
        }
        return false;
    }
}
