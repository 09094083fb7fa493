/*
 * A shared, stateless container that holds no defaults: lookups by key return null and getAll
 * never calls the consumer.
 */
package oracle.bi.servicelcm_v2.persistence.defaults;

import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.HasKey;

public class EmptyDefaultsContainer<T extends HasKey<String>> implements DefaultsContainer<T> {

	private static final EmptyDefaultsContainer<?> EMPTY_DEFAULTS = new EmptyDefaultsContainer<>();

	@SuppressWarnings("unchecked")
	public static <T extends HasKey<String>> EmptyDefaultsContainer <T> emptyDefaultsContainer() {
		// The unchecked cast cannot go wrong at runtime, because this single instance stores
		// nothing of type T.
		return (EmptyDefaultsContainer<T>) EMPTY_DEFAULTS;
	} 

	@Override
	public Default<T> getOne(String key) {
		return null;
	}

	@Override
	public void getAll(Consumer<Default<T>> countingConsumer) {
	}

	
	
}
