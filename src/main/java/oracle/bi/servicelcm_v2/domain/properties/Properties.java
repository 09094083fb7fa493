/*
 * Keeps a sorted map of string keys to string values. Keys are validated on single-entry reads and
 * writes, and values on single-entry writes. Binary values are stored as Base64 text, which
 * PropertiesView.getBinaryProperty decodes. Setting a null value removes the key instead of
 * storing it. The bulk addAll and replaceAll methods copy entries straight into the map without
 * validation. Readers get unmodifiable views of the live map, so they see later changes but cannot
 * write through them.
 */
package oracle.bi.servicelcm_v2.domain.properties;

import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.bi.servicelcm_v2.domain.Validation;

/**
 * A collection of properties. This implementation holds only Properties that are not Component Properties.
 */
public class Properties implements PropertiesView {

    /**
     * A TreeMap, so getPropertyKeys and asMap iterate in natural string order of keys.
     */
    private final SortedMap<String, String> nonComponentPropertiesByKey;

    public static void validatePropertyKey(String propertyKey) {

        // Passes 8192 as the limit argument to Validation.notBadKey; the actual checks live in
        // Validation.
        Validation.notBadKey(propertyKey, 8192, "Property Key");
    }

    public static void validatePropertyValue(String propertyValue) {

        Validation.notNull(propertyValue, "Property Value");
    }

    public Properties() {

        this.nonComponentPropertiesByKey = new TreeMap<>();
    }

    public Properties(Map<String, String> nonComponentPropertiesByKey) {

        // Copies the given map into a new TreeMap, so later changes to the caller's map are not
        // seen here; entries are not validated.
        this.nonComponentPropertiesByKey = new TreeMap<>(nonComponentPropertiesByKey);
    }

    public Properties(Properties properties) {

        // Copies the other instance's map, giving an independent Properties with the same entries.
        this(properties.nonComponentPropertiesByKey);
    }

    /* (non-Javadoc)
     * @see oracle.bi.servicelcm_v2.domain.properties.PropertiesView#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String propertyKey) {

        // Validates first, so a bad key throws, while a valid key that is absent returns null.
        validatePropertyKey(propertyKey);
        return nonComponentPropertiesByKey.get(propertyKey);
    }

    /* (non-Javadoc)
     * @see oracle.bi.servicelcm_v2.domain.properties.PropertiesView#getPropertyKeys()
     */
    @Override
    public Set<String> getPropertyKeys() {

        return Collections.unmodifiableSet(nonComponentPropertiesByKey.keySet());
    }

    public void setProperty(String propertyKey, String propertyValue) {

        // A null value means remove, so setProperty(k, null) acts exactly like removeProperty(k),
        // including its key validation.
        if (propertyValue == null) {
            removeProperty(propertyKey);
        } else {
            validatePropertyKey(propertyKey);
            validatePropertyValue(propertyValue);
            nonComponentPropertiesByKey.put(propertyKey, propertyValue);
        }
    }

    public void setBinaryProperty(String propertyKey, byte[] propertyValue) {

        // Encodes as Base64 so that getBinaryProperty can decode it; for example, the bytes {1, 2,
        // 3} are stored as "AQID".
        String encodedPropertyValue = Base64.getEncoder().encodeToString(propertyValue);
        setProperty(propertyKey, encodedPropertyValue);
    }

    public void removeProperty(String propertyKey) {

        validatePropertyKey(propertyKey);
        // Removing a key that is absent is not an error; the map is simply unchanged.
        nonComponentPropertiesByKey.remove(propertyKey);
    }

    public void clearAllProperties() {

        nonComponentPropertiesByKey.clear();
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        // The hash depends only on the map's entries, matching equals below.
        result = prime * result + ((nonComponentPropertiesByKey == null) ? 0 : nonComponentPropertiesByKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a Properties,
        // even with the same entries.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Properties other = (Properties) obj;
        if (nonComponentPropertiesByKey == null) {
            if (other.nonComponentPropertiesByKey != null) {
                return false;
            }
        } else if (!nonComponentPropertiesByKey.equals(other.nonComponentPropertiesByKey)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        return "Properties [nonComponentPropertiesByKey=" + nonComponentPropertiesByKey + "]";
    }

    public int getPropertyCount() {

        return nonComponentPropertiesByKey.size();
    }

    @Override
    public SortedMap<String, String> asMap() {

        // A read-only view of the live map, so changes made later through this object show through
        // it.
        return Collections.unmodifiableSortedMap(nonComponentPropertiesByKey);
    }

    public void replaceAll(Properties properties) {

        // Clears first, so only the given entries remain. Passing this same instance leaves it
        // empty, because its own map is cleared before it is read.
        clearAllProperties();
        addAll(properties);
    }

    public void replaceAll(Map<String, String> properties) {

        clearAllProperties();
        addAll(properties);
    }

    public void addAll(Properties properties) {

        addAll(properties.asMap());
    }

    public void addAll(Map<String, String> properties) {

        // putAll skips key and value validation, and an incoming entry overwrites any existing
        // value for the same key.
        nonComponentPropertiesByKey.putAll(properties);
    }

    public boolean hasProperty(String propertyName) {
        // Unlike getProperty, this does no key validation.
        return this.nonComponentPropertiesByKey.containsKey(propertyName);
    }
}
