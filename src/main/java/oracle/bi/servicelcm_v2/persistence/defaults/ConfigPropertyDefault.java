package oracle.bi.servicelcm_v2.persistence.defaults;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;

/**
 * The data representation for a config property default, i.e an object to hold default values in the file system. Used
 * to load property defaults from within the Oracle and Domain Homes. See also:
 * <ul>
 *     <li>{@link ConfigProperty} for the settings we apply defaults to.</li>
 * </ul>
 * Unlike most data objects we keep the in-memory structure and data representation object identical.
 */

public class ConfigPropertyDefault implements HasKey<String>, DataRepresentation<ConfigPropertyDefault> {
    private final String key;
    private final Attributes attributes;
    private final ConfigProperty.PayloadType payloadType;
    private final String value;

    /**
     * Builder for {@link ConfigPropertyDefault}s
     */
    public static class Builder implements oracle.bi.servicelcm_v2.domain.Builder<ConfigPropertyDefault> {
        private String key;
        /**
         * A fresh attributes builder per Builder. build() turns it into the Attributes on each
         * call.
         */
        private Attributes.Builder attributesBuilder = new Attributes.Builder();
        private ConfigProperty.PayloadType payloadType;
        private String value;

        /**
         * Each call yields a new object from the builder's current state.
         */
        @Override
        public ConfigPropertyDefault build() {
            return new ConfigPropertyDefault(this);
        }

        /**
         * setKey defaults an unset payload type to TEXT and keeps one already set. A later
         * setPayloadType call can still change the type afterwards.
         */
        public void setKey(String key) {
            if (this.payloadType == null)
            {
                this.payloadType = ConfigProperty.PayloadType.TEXT;
            }
            this.key = key;
        }

        public Attributes.Builder getAttributesBuilder() {
            return attributesBuilder;
        }

        public void setPayloadType(ConfigProperty.PayloadType payloadType) {
            this.payloadType = payloadType;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * No checks here, so key, payload type and value are null when never set on the builder.
     */
    private ConfigPropertyDefault(Builder builder) {
        this.key = builder.key;
        this.attributes = builder.attributesBuilder.build();
        this.payloadType = builder.payloadType;
        this.value = builder.value;
    }

    public ConfigProperty.PayloadType getPayloadType() { return this.payloadType; }

    @Override
    public String getKey() { return key; }

    public String getValue() {
        return value;
    }

    public Attributes getAttributes() { return this.attributes; }
}
