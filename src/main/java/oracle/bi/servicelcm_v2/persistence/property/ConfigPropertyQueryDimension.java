package oracle.bi.servicelcm_v2.persistence.property;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.reference.QueryDimension;

/**
 * Query kind for accessing information about config properties.
 */
public interface ConfigPropertyQueryDimension<T extends ConfigPropertyQueryDimension<T>>
	extends QueryDimension<T, ConfigProperty>
{
}
