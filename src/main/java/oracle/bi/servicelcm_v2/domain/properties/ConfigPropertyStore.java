/*
 * Adds create, update and delete operations for ConfigProperty entries, plus a builder factory, to
 * a persistent ConfigPropertyContainer.
 */
package oracle.bi.servicelcm_v2.domain.properties;

import oracle.bi.servicelcm_v2.domain.Persistent;

public interface ConfigPropertyStore extends Persistent , ConfigPropertyContainer {

    void addNewConfigProperty(ConfigProperty property);

    void updateExistingConfigProperty(ConfigProperty property);

    void deleteConfigProperty(String propertyKey);

    ConfigProperty.Builder createConfigPropertyBuilder();

}
