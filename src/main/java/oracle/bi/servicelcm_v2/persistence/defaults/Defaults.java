package oracle.bi.servicelcm_v2.persistence.defaults;

/**
 * The defaults are providers of default values for deployment artefacts. The defaults come from a combination of the
 * Oracle Home, Domain Home and (optionally) a test directory.
 *
 * @see ConfigPropertyDefault (for config property defaults)
 * @see ReferenceDefault (for reference defaults)
 */
public interface Defaults {

    /**
     * Gets the config property defaults for config properties
     * @return the container
     */
    DefaultsContainer<ConfigPropertyDefault> getConfigPropertyDefaults();
    /**
     * Gets the reference defaults for system and connection references
     * @return the container
     */
    DefaultsContainer<ReferenceDefault> getReferenceDefaults();

    /**
     * Builder for defaults
     */
    interface Builder {
        /**
         * Gets builder for the config property defaults
         */
        DefaultsContainer.Builder<ConfigPropertyDefault> getConfigPropertyDefaultsBuilder();
        /**
         * Gets builder for the reference defaults
         */
        DefaultsContainer.Builder<ReferenceDefault> getReferenceDefaultsBuilder();
        /**
         * Builds a defaults object
         * @return the defaults
         */
        Defaults build();
    }
}
