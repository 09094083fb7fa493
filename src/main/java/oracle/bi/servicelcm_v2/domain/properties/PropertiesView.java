/*
 * A read-only view of string properties by key, with Base64 decoding for binary values layered on
 * getProperty.
 */
package oracle.bi.servicelcm_v2.domain.properties;

import java.util.Base64;
import java.util.Map;
import java.util.Set;

public interface PropertiesView {

    public String getProperty(String propertyKey);

    /**
     * Returns null for a missing key, and throws IllegalArgumentException if the stored text is
     * not valid Base64.
     */
    public default byte[] getBinaryProperty(String propertyKey) {
        String encoded = getProperty(propertyKey);
        if (encoded == null) {
            return null;
        }
        return Base64.getDecoder().decode(encoded);
    }

    public Set<String> getPropertyKeys();

    public Map<String, String> asMap();

}
