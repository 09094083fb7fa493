/*
 * Declares the persistence backend for configuration properties; its default retrieveAll gathers
 * each property that the callback form streams into a HashMap keyed by id.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

/**
 * Interface for a persistence backend for {@link ConfigProperty} domain objects.
 */
public interface PropertyPersistenceManager
        extends
            PersistenceManager<ConfigProperty, ConfigPropertyId, ConfigPropertyQuerySpecification> {

    @Override
    void retrieveAll(Consumer<ConfigProperty> returnCollector);

    @Override
    default Map<ConfigPropertyId, ConfigProperty> retrieveAll() {
        final Map<ConfigPropertyId, ConfigProperty> results = new HashMap<>();
        // Keyed by getId(), so a property with a duplicate id overwrites the earlier one, and
        // put's previous value is ignored.
        retrieveAll(result -> {
            @SuppressWarnings("unused")
            final ConfigProperty property = results.put(result.getId(), result);
        });
        return results;
    }

}
