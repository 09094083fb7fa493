package oracle.bi.servicelcm_v2.domain.properties;

/**
 * An object that exposes property values for reading and / or writing.
 *
 * @see PropertiesView
 * @see Properties
 */
public interface WriteablePropertyHolder extends ReadablePropertyHolder {

    /**
     *
     * @return properties as a {@link Properties}
     */
    public Properties getProperties();
}
