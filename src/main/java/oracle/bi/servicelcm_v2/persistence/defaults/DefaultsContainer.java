package oracle.bi.servicelcm_v2.persistence.defaults;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.internal.collection.Counter;

/**
 * A container for defaults
 *
 * @param <T> the user data being stored
 */

public interface DefaultsContainer<T extends HasKey<String>> {

    /**
     * Builder for containers
     * @param <T> what we are defaulting
     */
    interface Builder<T extends HasKey<String>> {

        /**
         * Add a default to the container builder
         * @param theDefault the data to add
         */
        void addDefault(Default<T> theDefault);

        /**
         * Constructs a container from the container builder
         * @return the container
         */
        DefaultsContainer<T> build();
    }


    /**
     * Rebuilds the full map on every call. Returns null when no default has this id.
     */
    default Default<T> getOne(String id) { return getAllByKey().get(id); }
    /**
     * Counts by walking every default through getAll.
     */
    default int size() {
        Counter counter = new Counter();
        getAll((result) -> counter.increment() );
        return counter.get();
    }

    /**
     * Gets all defaults
     * @param statement the statement to call for each default
     */
    void getAll(Consumer<Default<T>> statement);

    /**
     * Get all the defaults as a map
     * @return map of defaults
     */
    default Map<String, Default<T>> getAllByKey()
    {
        // When two defaults share a key, HashMap.put keeps the one getAll passes last.
        Map<String, Default<T>> results = new HashMap<>();
        getAll((result) -> {
            Default d = results.put(result.getKey(), result);
        });
        return results;
    }
}
