/*
 * Implements Defaults by delegating both getters to
 * EmptyDefaultsContainer.emptyDefaultsContainer(). The shared EMPTY_DEFAULTS instance has no
 * fields, so it can be reused wherever a Defaults is required.
 */
package oracle.bi.servicelcm_v2.persistence.defaults;

public class EmptyDefaults implements Defaults {
    public static final EmptyDefaults EMPTY_DEFAULTS = new EmptyDefaults();

    @Override
    public DefaultsContainer<ConfigPropertyDefault> getConfigPropertyDefaults() {
        return EmptyDefaultsContainer.emptyDefaultsContainer();
    }

    @Override
    public DefaultsContainer<ReferenceDefault> getReferenceDefaults() {
        return EmptyDefaultsContainer.emptyDefaultsContainer();
    }
}
