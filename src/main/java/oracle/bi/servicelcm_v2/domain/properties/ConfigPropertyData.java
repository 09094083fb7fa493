package oracle.bi.servicelcm_v2.domain.properties;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;

/**
 * Storage form of a ConfigProperty. A null service instance key means the property belongs to the
 * Pod. The value is held as stored: Base64 text for BINARY payloads. Gson fills the fields by
 * reflection, so a field the JSON omits stays null; the getters below cover that.
 */
public class ConfigPropertyData implements DataRepresentation<ConfigProperty> {

    private final String serviceInstanceKey;

    private final String key;

    private final Attributes attributes;

    private final ConfigProperty.PayloadType payloadType;

    private final String value;

    public ConfigPropertyData(String serviceInstanceKey, String key, Attributes attributes, ConfigProperty.PayloadType payloadType, String value) {

        this.serviceInstanceKey = serviceInstanceKey;
        this.key = key;
        this.attributes = attributes;
        this.payloadType = payloadType;
        this.value = value;
    }

    public String getServiceInstanceKey() {

        return serviceInstanceKey;
    }

    public String getKey() {

        return key;
    }

    /**
     * Never null: data without attributes gives {@link Attributes#EMPTY}, because builders copy
     * the attributes with Attributes.Builder.setFromTemplate, which rejects null.
     */
    public Attributes getAttributes() {

        return attributes == null ? Attributes.EMPTY : attributes;
    }

    /**
     * May be null; ConfigProperty then takes TEXT.
     */
    public ConfigProperty.PayloadType getPayloadType() {

        return payloadType;
    }

    public String getValue() {

        return value;
    }

    @Override
    public String toString() {

        // The value is left out, as it may hold secrets.
        return "ConfigPropertyData [serviceInstanceKey=" + serviceInstanceKey + ", key=" + key + ", attributes=" + attributes + ", payloadType=" + payloadType + "]";
    }
}
