package oracle.bi.servicelcm_v2.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A query definition over objects of type {@link T}. {@link QuerySpecification} objects expose a
 * key domain method {@link #isMatch(Object)} which implements the definition of the target query.
 * 
 * @param <T>
 *            the type of the objects being tested
 */
public interface QuerySpecification<T> {

    /**
     * 
     * @param coreObject
     *            an instance of class {@link T} that is a candidate for matching
     * @return true if this object is determined to be a match as per the definition of the query
     */
    public boolean isMatch(final T coreObject);

    /**
     * For the given {@link Collection} return the {@link List} of {@link T} that match this
     * {@link QuerySpecification}
     * 
     * @param candidates
     *            a {@link Collection} of candidate objects to match against this
     *            {@link QuerySpecification}
     * @return an {@link List} of {@link T} matching this {@link QuerySpecification}
     */
    public default List<T> getMatches(final Collection<T> candidates) {

        // A new list is built on every call and the candidates are not modified. An empty
        // collection yields an empty list.
        final List<T> result = new ArrayList<>();

        // Matches keep the iteration order of the candidates, so a List input gives its matches
        // back in the same order.
        for (final T candidate : candidates)
            if (this.isMatch(candidate))
                result.add(candidate);

        return result;
    }
}
