package oracle.bi.servicelcm_v2.domain.properties;

/**
 * An object that exposes property values for reading.
 *
 * @see PropertiesView
 */
public interface ReadablePropertyHolder {

    /**
     *
     * @return properties exposed as a {@link PropertiesView}
     */
    public PropertiesView getProperties();
}
