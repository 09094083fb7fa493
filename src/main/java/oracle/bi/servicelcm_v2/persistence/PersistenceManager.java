/*
 * Persistence contract for entities keyed by their own id, adding bulk and query retrieval that
 * stream results to a callback, plus default methods that collect those results.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.HasId;

public interface PersistenceManager<T extends HasId<I>, I, Q extends QuerySpecification<T>> extends SimplePersistenceManager<T, I>
{
    public void retrieveAll(Consumer<T> resultConsumer);

    /**
     * Results sharing an id collapse to the last one delivered, whereas retrieveByQuery keeps
     * every result in delivery order.
     */
    public default Map<I, T> retrieveAll()
    {
        final Map<I, T> results = new HashMap<>();
        retrieveAll((T result) ->
        {
            results.put(result.getId(), result);
        });
        return results;
    }

    public void retrieveByQuery(Q query, Consumer<T> resultConsumer);

    public default Collection<T> retrieveByQuery(Q query)
    {
        final Collection<T> results = new ArrayList<>();
        retrieveByQuery(query, (T result) ->
        {
            results.add(result);
        });
        return results;
    }
}
