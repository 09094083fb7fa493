/*
 * Combines Reference filters, at most one per concrete dimension class, into a conjunctive query
 * that can be matched, compared and used as a hash key. fromClauses and addClause build a map from
 * each clause's runtime class to the clause, merging clauses of the same class through
 * combineWith. isMatch requires every clause to accept. partialCompareTo walks the union of
 * dimension classes and folds each per-dimension comparison into one result, counting a missing
 * dimension as unrestricted. The map cannot be changed through the specification; addClause
 * returns a new one.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.QuerySpecification;

public final class ReferenceQuerySpecification
    implements QuerySpecification<Reference>,
               PartiallyOrdered<ReferenceQuerySpecification>
{
    /**
     * Has no clauses, so isMatch accepts every reference. It compares as MORE_GENERAL than any
     * specification with a clause, and as EQUAL to another empty one.
     */
    public static final ReferenceQuerySpecification EVERYTHING = fromClauses();

    /**
     * Keyed by each clause's exact runtime class, so two clauses of one class never coexist, while
     * a subclass instance gets its own key.
     */
    private final Map<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> clauses;

    private ReferenceQuerySpecification(Map<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> clauses)
    {
        this.clauses = Collections.unmodifiableMap(clauses);
    }

    @Override
    public boolean isMatch(Reference reference)
    {
        // With no clauses the loop does nothing and the result is true. The first clause that
        // rejects the reference ends the check.
        for (ReferenceQueryDimension<?> clause : clauses.values())
        {
            if (!clause.isMatch(reference))
            {
                return false;
            }
        }

        return true;
    }

    public Set<Class<? extends ReferenceQueryDimension<?>>> getQueryDimensions()
    {
        return clauses.keySet();
    }

    @Override
    public PartialOrder partialCompareTo(ReferenceQuerySpecification that)
    {
        // Uses the union of both key sets, so a dimension present on only one side is still
        // compared.
        Set<Class<? extends ReferenceQueryDimension<?>>> classes = new HashSet<>(clauses.keySet());
        classes.addAll(that.clauses.keySet());

        // Starts at EQUAL, which combineOrder returns unchanged as the left operand, so two empty
        // specifications stay EQUAL.
        PartialOrder soFar = PartialOrder.EQUAL;
        for (Class<? extends ReferenceQueryDimension<?>> clazz : classes)
        {
            ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> thisDimension = clauses.get(clazz);
            ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> thatDimension = that.clauses.get(clazz);
            soFar = partialCompareTo(soFar, thisDimension, thatDimension);
            // UNDEFINED on the left always yields UNDEFINED in combineOrder, so later dimensions
            // cannot change it.
            if (soFar == PartialOrder.UNDEFINED)  break;
        }

        return soFar;
    }

    private <T extends ReferenceQueryDimension<T>> PartialOrder partialCompareTo(PartialOrder soFar, ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> thisDimension, ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> thatDimension)
    {
        // A side without a dimension places no limit on it, so that side is more general there.
        // Example: this {owner} against that {owner, attribute} with equal owners gives EQUAL,
        // then MORE_GENERAL, which folds to MORE_GENERAL.
        if (thisDimension == null)  return combineOrder(soFar, PartialOrder.MORE_GENERAL);
        if (thatDimension == null)  return combineOrder(soFar, PartialOrder.MORE_SPECIFIC);

        // Both values were stored under the same class key, so casting them to one self-typed T
        // lets partialCompareTo be called on them.
        @SuppressWarnings("unchecked")
        T thisAsReal = (T) thisDimension;
        @SuppressWarnings("unchecked")
        T thatAsReal = (T) thatDimension;
        return combineOrder(soFar, thisAsReal.partialCompareTo(thatAsReal));
    }

    /**
     * Folds one dimension's order into the running result. EQUAL keeps the other direction,
     * matching directions stay, and mixed directions or any UNDEFINED give UNDEFINED. Examples:
     * (MORE_GENERAL, EQUAL) gives MORE_GENERAL; (MORE_GENERAL, MORE_SPECIFIC) gives UNDEFINED. The
     * result does not depend on argument order, so the HashSet iteration order in partialCompareTo
     * does not matter.
     */
    private PartialOrder combineOrder(PartialOrder left, PartialOrder right)
    {
        if (left == PartialOrder.MORE_GENERAL)
        {
            if (right == PartialOrder.MORE_GENERAL ||
                right == PartialOrder.EQUAL)  return PartialOrder.MORE_GENERAL;
        }
        else if (left == PartialOrder.MORE_SPECIFIC)
        {
            if (right == PartialOrder.MORE_SPECIFIC ||
                right == PartialOrder.EQUAL)  return PartialOrder.MORE_SPECIFIC;
        }
        else if (left == PartialOrder.EQUAL)
        {
            if (right == PartialOrder.MORE_GENERAL)  return PartialOrder.MORE_GENERAL;
            if (right == PartialOrder.MORE_SPECIFIC)  return PartialOrder.MORE_SPECIFIC;
            if (right == PartialOrder.EQUAL)  return PartialOrder.EQUAL;
        }
        return PartialOrder.UNDEFINED;
    }

    @SafeVarargs
    public static ReferenceQuerySpecification fromClauses(ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> ...dimensions)
    {
        Map<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> clauses = new HashMap<>();
        combineClauses(clauses, dimensions);
        return new ReferenceQuerySpecification(clauses);
    }

    @SafeVarargs
    public final ReferenceQuerySpecification addClause(ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> ...dimensions)
    {
        // Copies the current clauses, so this specification is left unchanged and a new one is
        // returned.
        Map<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> clauses = new HashMap<>(this.clauses);
        combineClauses(clauses, dimensions);
        return new ReferenceQuerySpecification(clauses);
    }

    private static void combineClauses(Map<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> clauses,
                                       ReferenceQueryDimension<? extends ReferenceQueryDimension<?>>[] dimensions)
    {
        for (ReferenceQueryDimension<? extends ReferenceQueryDimension<?>> dimension : dimensions)
        {
            @SuppressWarnings("unchecked")
            Class<? extends ReferenceQueryDimension<?>> clazz = (Class<? extends ReferenceQueryDimension<?>>) dimension.getClass();
            // Replaces any earlier clause of the same class with the merged result. For example,
            // fromClauses(a1, a2) with two attribute queries stores a2.combineWith(a1).
            clauses.put(clazz,
                        combineClause(dimension, clauses.get(clazz)));
        }
    }

    private static <T extends ReferenceQueryDimension<T>> ReferenceQueryDimension<?> combineClause(ReferenceQueryDimension<?> dimension1, ReferenceQueryDimension<?> dimension2)
    {
        if (dimension1 == null)  throw new IllegalArgumentException();
        // No clause of this class is stored yet, so the new one is kept as it is.
        if (dimension2 == null)  return dimension1;
        @SuppressWarnings("unchecked")
        T rd1 = (T) dimension1;
        @SuppressWarnings("unchecked")
        T rd2 = (T) dimension2;
        // The newly passed clause's combineWith receives the clause already stored.
        return rd1.combineWith(rd2);
    }

    
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ReferenceQuerySpecification[");
        boolean first = true;
        // Clauses appear in the map's iteration order, which HashMap does not tie to insertion
        // order.
        for (ReferenceQueryDimension<?> dimension : clauses.values())
        {
            if (first)
            {
                first = false;
            }
            else
            {
                builder.append(" && ");
            }
            builder.append(dimension.toString());
        }
        builder.append("]");
        
        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Derived from the clause map alone, matching equals. Map hashing sums entry hashes, so
        // insertion order does not affect the result.
        result = prime * result + ((clauses == null) ? 0 : clauses.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)  return true;
        if (obj == null)  return false;
        if (!(obj instanceof ReferenceQuerySpecification))  return false;
        ReferenceQuerySpecification other = (ReferenceQuerySpecification) obj;
        if (clauses == null)
        {
            if (other.clauses != null)  return false;
        }
        else if (!clauses.equals(other.clauses))  return false;
        return true;
    }
    
    public <T extends ReferenceQueryDimension<?>> T getQueryDimension(Class<T> clazz)
    {
        // Unchecked cast of the stored clause. Returns null when the class is absent. Lookup uses
        // the exact runtime class, so passing a superclass finds nothing.
        T result = (T) clauses.get(clazz);
        
        return result;
    }
    
    public boolean isAny()
    {
        // True only for a specification with no clauses, such as EVERYTHING.
        return clauses.isEmpty();
    }
    
    public boolean containsDimension(Class<? extends ReferenceQueryDimension<?>> clazz)
    {
        return clauses.containsKey(clazz);
    }

    @SafeVarargs
    public final boolean containsDimensionOtherThan(Class<? extends ReferenceQueryDimension<?>>... clazzes)
    {
        // Works on a copy, so removing classes leaves clauses untouched. Example: with owner and
        // attribute clauses, passing only the owner class returns true.
        HashMap<Class<? extends ReferenceQueryDimension<?>>, ReferenceQueryDimension<?>> remainingClauses = new HashMap<>(clauses);
        for (Class<? extends ReferenceQueryDimension<?>> clazz : clazzes)
        {
            remainingClauses.remove(clazz);
        }
        return !remainingClauses.isEmpty();
    }

}
