/*
 * Collects configuration properties for a service archive, storing each property's storage
 * representation through the generic PojoContent builder. Properties in the default namespace are
 * skipped and only logged at FINE level, so the built content holds non-default properties alone.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.properties.ConfigPropertyData;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

/**
 * Config property content of a SAR file; properties in the default namespace are not added.
 * @see SarFileContent
 */
public class ConfigPropertyContent extends PojoContent<ConfigPropertyData> {

	private static final Logger LOGGER = ServiceLcmLogger.getLogger(ConfigPropertyContent.class);

	public static class Builder extends PojoContent.Builder<ConfigPropertyData> {

		public ConfigPropertyContent build() {
			return new ConfigPropertyContent(this);
		}

		/**
		 * Only the storage representation is kept, not the ConfigProperty object itself.
		 */
		public void addConfigProperty(ConfigProperty configProperty) {
			if (!configProperty.getId().getNameSpace().isDefault()) {
				add(configProperty.getStorageRepresenation());
			}  else {
				LOGGER.log(Level.FINE, "Not adding config property to ConfigPropertyContent because it is a default: " + configProperty);
			}
		}

	}
	
	public ConfigPropertyContent(Builder builder) {
		super(builder);
	}

	@Override
	public String toString() {
		return "ConfigPropertyContent [configProperties=" + get() + "]";
	}


}
