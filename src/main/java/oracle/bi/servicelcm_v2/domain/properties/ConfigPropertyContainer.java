/*
 * Looks up a single ConfigProperty by key and gives a query object over the properties.
 */
package oracle.bi.servicelcm_v2.domain.properties;

import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;

public interface ConfigPropertyContainer {

    ConfigProperty getConfigProperty(String propertyKey);

    ConfigPropertyQuery getConfigPropertyQuery();
}
