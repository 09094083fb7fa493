package oracle.bi.servicelcm_v2.persistence.defaults;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.Validation;

/**
 * In memory implementation of {@link DefaultsContainer}
 *
 * @param <T> The type under which the defaults in this container are categorized.
 */
public class InMemoryDefaultsContainer<T extends HasKey<String>> implements DefaultsContainer<T> {
	
	/**
	 * A concrete builder for {@link InMemoryDefaultsContainer}.
	 *
	 * @param <T> The type under which the defaults in this container are categorized.
	 */
	public static class Builder <T extends HasKey<String>> implements DefaultsContainer.Builder<T> {

		private Map<String, Default<T>> defaults = new HashMap<>();
		
		@Override
		public void addDefault(Default<T> theDefault) {
			Validation.notNull(theDefault, "theDefault");
			// A later default with the same key replaces the earlier one, so each key maps to
			// exactly one default.
			defaults.put(theDefault.getKey(), theDefault);
		}

		@Override
		public InMemoryDefaultsContainer <T> build() {
			return new InMemoryDefaultsContainer<>(this);
		}
	}

	private final Map<String, Default<T>> defaults;

	private InMemoryDefaultsContainer(Builder<T> builder) {
		// The map is copied and then wrapped, so neither later addDefault calls on the builder nor
		// callers of getAllByKey can change this container.
		this.defaults = Collections.unmodifiableMap(new HashMap<>(builder.defaults));
	}

	@Override
	public Default<T> getOne(String key) {
		// Returns null when no default has this key.
		return defaults.get(key);
	}
	
	@Override
	public int size() {
		return defaults.size();
	}

	@Override
	public void getAll(Consumer<Default<T>> consumer) {
		// Visit order follows HashMap iteration and is unspecified.
		defaults.values().forEach(consumer);
	}

	@Override
	public Map<String, Default<T>> getAllByKey() {
		return defaults;
	}
}
