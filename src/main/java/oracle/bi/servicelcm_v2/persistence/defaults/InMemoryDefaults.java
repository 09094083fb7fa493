/*
 * Holds two in-memory containers of defaults, one for config property defaults and one for
 * reference defaults. Callers fill both through the container builders exposed by the nested
 * builder, then call build, which snapshots each container from the builder's current contents.
 */
package oracle.bi.servicelcm_v2.persistence.defaults;

/**
 * In memory implementation of {@link Defaults}
 */
public final class InMemoryDefaults implements Defaults {

	/**
	 * A concrete builder for {@link InMemoryDefaults}.
	 *
	 */
	public static class Builder implements Defaults.Builder {
		
		/**
		 * Each builder owns its two container builders, and the getters hand out these same
		 * objects, so defaults added through them are what build later snapshots.
		 */
		private final InMemoryDefaultsContainer.Builder<ConfigPropertyDefault> configPropertyDefaultsBuilder = new InMemoryDefaultsContainer.Builder<>();
		private final InMemoryDefaultsContainer.Builder<ReferenceDefault> referenceDefaultsBuilder = new InMemoryDefaultsContainer.Builder<>();
		
		@Override
		public InMemoryDefaultsContainer.Builder<ConfigPropertyDefault> getConfigPropertyDefaultsBuilder() {
			return configPropertyDefaultsBuilder;
		}

		@Override
		public InMemoryDefaultsContainer.Builder<ReferenceDefault> getReferenceDefaultsBuilder() {
			return referenceDefaultsBuilder;
		}

		@Override
		public InMemoryDefaults build() {
			return new InMemoryDefaults(this);
		}
	}
	
	private final InMemoryDefaultsContainer<ConfigPropertyDefault> configPropertyDefaults;
	private final InMemoryDefaultsContainer<ReferenceDefault> referenceDefaults;

	private InMemoryDefaults (Builder builder) {
		// Each container copies its builder's map here, so defaults added to the builder
		// afterwards do not appear in this instance.
		this.configPropertyDefaults = builder.configPropertyDefaultsBuilder.build();
		this.referenceDefaults = builder.referenceDefaultsBuilder.build();
	}

	@Override
	public InMemoryDefaultsContainer <ConfigPropertyDefault> getConfigPropertyDefaults() {
		return configPropertyDefaults;
	}

	@Override
	public InMemoryDefaultsContainer <ReferenceDefault> getReferenceDefaults() {
		return referenceDefaults;
	}
}
