package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;

/**
 * ID (namespace, key) for {@link ConfigProperty}.
 * 
 *
 */
public class ConfigPropertyId extends NameSpacedId<ConfigPropertyId, ServiceLcmNameSpace> {
	
	/**
	 * Builder for creating {@link ConfigPropertyId} instances.
	 */
	public static class Builder extends NameSpacedId.Builder<ConfigPropertyId, ServiceLcmNameSpace> {
		
		/** Constructor. */
		public Builder() {}
		
		/**
		 * Copy-constructor.
		 * @param templateBuilder to copy from
		 */
		public Builder(Builder templateBuilder) {
			// Copies namespace, key and the namespace-change lock from the template builder.
			super(templateBuilder);
		}
		
		@Override
		public ConfigPropertyId build() {
			return new ConfigPropertyId(this);
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param namespace Namespace to which the property belongs
	 * @param key The unique key.
	 */
	public ConfigPropertyId(ServiceLcmNameSpace namespace, String key) {
		// The superclass generates a random key when the key is null. The checks below still
		// receive the key exactly as it was passed in.
		super(namespace, key);
		
		Validation.notNull(namespace, "Name Space");
		ConfigProperty.validatePropertyKey(key);
	}
	
	/**
	 * Constructs from a builder.
	 * @param builder Builder to copy from
	 */
	private ConfigPropertyId(Builder builder) {
		// Builder fields go through the public constructor, so built ids get the same validation.
		this(builder.nameSpace, builder.key);
	}
}
