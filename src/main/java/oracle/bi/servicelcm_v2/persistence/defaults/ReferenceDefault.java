package oracle.bi.servicelcm_v2.persistence.defaults;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;

/**
 * Defaults which can determine if a reference should be omitted or included.
 * If a default is found for the key of the reference, then the behavior specified by the attributes in the default
 * are acted upon.
 */
public class ReferenceDefault implements HasKey<String>, DataRepresentation<ReferenceDefault> {

	/**
	 * A concrete builder for {@link ReferenceDefault}
	 */
	public static class Builder {
		
		/**
		 * The builder can be reused: build() reads its current state each time, and setters may be
		 * called again afterwards.
		 */
		private String key;
		private final Attributes.Builder attributesBuilder = new Attributes.Builder();
		private String description;
		private String displayName;
		private final Properties properties = new Properties();
		
		/**
		 * Sets a value for {@link ReferenceDefault#getKey()}
		 * 
		 * @param key The value for {@link ReferenceDefault#getKey()}
		 */
		public void setKey(String key) {
			this.key = key;
		}
		
		/**
		 * Sets a value for {@link ReferenceDefault#getDescription()}
		 * 
		 * @param description The value for {@link ReferenceDefault#getDescription()}
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		
		/**
		 * Sets a value for {@link ReferenceDefault#getDisplayName()}
		 * 
		 * @param displayName The value for {@link ReferenceDefault#getDisplayName()}
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		/**
		 * @return The attributes of the reference default under construction.
		 */
		public Attributes.Builder getAttributesBuilder() {
			return attributesBuilder;
		}

		/**
		 * @return The properties of the reference default under construction.
		 */
		public Properties getProperties() {
			return properties;
		}
		
		/**
		 * @return A newly constructed {@link ReferenceDefault}
		 */
		public ReferenceDefault build() {
			return new ReferenceDefault(this);
		}
	}

	private final String key;
	private final Attributes attributes;
	private final String description;
	private final String displayName;
	private final Properties properties;

	/**
	 * key, description and displayName stay null if their setters were never called.
	 */
	private ReferenceDefault(Builder builder) {
		this.key = builder.key;
		// Attributes are built again on every build() call from the shared attributesBuilder, so
		// changes made between two calls show up only in the later default.
		this.attributes = builder.attributesBuilder.build();
		this.description = builder.description;
		this.displayName = builder.displayName;
		this.properties = new Properties(builder.properties);
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * @return The attributes.
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * @return The description of the purpose of the reference which this default targets
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return A human readable display name to be used in user interfaces instead of the default key
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return The properties of this default
	 */
	public Properties getProperties() {
		return properties;
	}
}
