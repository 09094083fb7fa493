package oracle.bi.servicelcm;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An immutable endpoint attribute: a key and whether the key is COMMON to many endpoints or
 * UNIQUE, so that no two endpoints may share its value. Equality is by type and key, so
 * duplicates collapse in a set.
 * <p>
 * Endpoints are stored as JSON through Jackson as {@code {"type":"UNIQUE","key":"host"}}; the
 * two getters are the only bean properties and the annotated constructor reads them back.
 */
public final class Attribute {

    public enum Type {
        COMMON, UNIQUE
    }

    private final Type type;
    private final String key;

    @JsonCreator
    public Attribute(@JsonProperty("type") Type type, @JsonProperty("key") String key) {
        this.type = type;
        this.key = key;
    }

    public Type getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Attribute))
            return false;
        Attribute other = (Attribute) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return type == other.type;
    }

    @Override
    public String toString() {
        return "Attribute [type=" + type + ", key=" + key + "]";
    }
}
