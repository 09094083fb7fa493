package oracle.bi.servicelcm_v2.domain.properties;

import java.text.MessageFormat;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.HasId;
import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.defaults.ConfigPropertyDefault;
import oracle.bi.servicelcm_v2.persistence.defaults.Default;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;

/**
 * A configuration property.
 */
public class ConfigProperty implements Representable<ConfigProperty, ConfigProperty.Builder, ConfigPropertyData> , HasKey<String> , HasId<ConfigPropertyId> {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(ConfigProperty.class);

    private final ConfigPropertyId id;

    private final Attributes attributes;

    private final PayloadType payloadType;

    /**
     * Holds text for both payload types. BINARY bytes are kept Base64-encoded, e.g. bytes {1,2,3}
     * are held as "AQID". The constructor always leaves this non-null.
     */
    private String value;

    public static void validatePropertyKey(String propertyKey) {

        Properties.validatePropertyKey(propertyKey);
    }

    public static void validatePropertyValue(String propertyValue) {

        Properties.validatePropertyValue(propertyValue);
    }

    /**
     * Binary values are only checked for null, because they get no key-style checks.
     */
    public static void validatePropertyValue(byte[] propertyValue) {

        Validation.notNull(propertyValue, "Property Value");
    }

    /**
     * Represents the type of payload (value) contained in the ConfigProperty
     */
    public enum PayloadType {
        TEXT, BINARY;

        public String unrecognisedMessage() {
            return "Unrecognised PayloadType: " + toString();
        }
    }

    /**
     * A Builder, allowing values to be set and a ConfigProperty to be built.
     */
    public static class Builder implements DataRepresentationAwareBuilder<ConfigProperty, ConfigPropertyData> {

        private final ConfigPropertyId.Builder idBuilder;

        private PayloadType payloadType;

        private String value;

        private final Attributes.Builder attributesBuilder;

        /**
         * Create an empty Builder
         */
        public Builder() {
            idBuilder = new ConfigPropertyId.Builder();
            attributesBuilder = new Attributes.Builder();
        }

        /**
         * Create a builder by copying values from an existing ConfigProperty
         *
         * @param configProperty
         *            containing values
         */
        public Builder(ConfigProperty configProperty) {
            idBuilder = new ConfigPropertyId.Builder();
            attributesBuilder = new Attributes.Builder();
            setValuesFromTemplate(configProperty);
        }

        /**
         * Create a builder by copying values from a {@link ConfigPropertyDefault}
         *
         * @param configPropertyDefault
         *            container with values from the default
         */
        public Builder(Default<ConfigPropertyDefault> configPropertyDefault) {
            idBuilder = new ConfigPropertyId.Builder();
            attributesBuilder = new Attributes.Builder();
            setValuesFromDefaultRepresentation(configPropertyDefault);
        }

        /**
         * The value is copied in its stored form, already Base64 for BINARY, so it must not be
         * encoded again.
         */
        public void setValuesFromTemplate(ConfigProperty configProperty) {

            idBuilder.setValuesFromTemplate(configProperty.id);
            attributesBuilder.setFromTemplate(configProperty.attributes);
            this.payloadType = configProperty.payloadType;
            this.value = configProperty.value;
        }

        @Override
        public ConfigProperty build() {

            return new ConfigProperty(this);
        }

        public void setKey(String key) {

            validatePropertyKey(key);
            idBuilder.setKey(key);
        }

        /**
         * Set the type of payload (value) that the ConfigProperty will hold.
         *
         * @param payloadType
         *            to set
         */
        public void setPayloadType(PayloadType payloadType) {

            Validation.notNull(payloadType, "payloadType");
            // Setting the same type again does nothing. Switching type is allowed only while no
            // value is held, so call clearValue first to switch.
            if (this.payloadType != payloadType) {
                if (this.payloadType != null && value != null) {
                    throw new IllegalStateException("Cannot change payload type to: " + payloadType + "; because there is already a payload of type: " + this.payloadType);
                }
                this.payloadType = payloadType;
            }
        }

        /**
         * Set the ConfigProperty value to the supplied text.
         * <p>
         * If PayloadType is not yet set, then it will default to {@link PayloadType#TEXT}. If the payload type is
         * something other than {@link PayloadType#TEXT}, then an IllegalArgumentException will be thrown.
         *
         * @param value
         *            to set
         */
        public void setValue(String value) {

            // Unlike ConfigProperty.setValue, this does not validate the value. A null value here
            // becomes an empty payload at build time.
            if (payloadType == null) {
                payloadType = PayloadType.TEXT;
            } else if (this.payloadType != PayloadType.TEXT) {
                throw new IllegalArgumentException("Tried to set property value as text, but payload type is: " + payloadType);
            }
            this.value = value;
        }

        /**
         * Set the ConfigProperty value to the supplied binary.
         * <p>
         * If PayloadType is not yet set, then it will default to {@link PayloadType#BINARY}. If the payload type is
         * something other than {@link PayloadType#BINARY}, then an IllegalArgumentException will be thrown.
         *
         * @param value
         *            to set
         */
        public void setValue(byte[] value) {

            if (payloadType == null) {
                payloadType = PayloadType.BINARY;
            } else if (this.payloadType != PayloadType.BINARY) {
                throw new IllegalArgumentException("Tried to set property value as binary, but payload type is: " + payloadType);
            }
            // The builder holds the encoded text, and decoding happens only in getBinaryValue.
            this.value = encodeBinaryValue(value);
        }

        public void clearValue() {

            this.value = null;
        }

        public void setServiceInstanceKey(String serviceInstanceKey) {

            this.setNameSpace(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey));
        }

        public Attributes.Builder getAttributesBuilder() {

            return attributesBuilder;
        }

        @Override
        public Class<ConfigPropertyData> getRepresentationClass() {

            return ConfigPropertyData.class;
        }

        /**
         * Rebuilds from stored data. A null service instance key means the property lives in the
         * Pod namespace.
         */
        @Override
        public void setValuesFromDataRepresentation(ConfigPropertyData data) {

            String serviceInstanceKey = data.getServiceInstanceKey();
            if (serviceInstanceKey == null) {
                // Pod namespace
                setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
            } else {
                setNameSpace(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey));
            }
            setKey(data.getKey());
            attributesBuilder.setFromTemplate(data.getAttributes());
            // Type and value are assigned directly rather than through the setters, because the
            // stored value is already encoded and the type-change check must not apply.
            this.payloadType = data.getPayloadType();
            this.value = data.getValue();
        }

        /**
         * Builds from a default. The namespace comes from the default's subtype and source.
         */
        public void setValuesFromDefaultRepresentation(Default<ConfigPropertyDefault> theDefault) {

            setNameSpace(ServiceLcmNameSpace.getDefaultNameSpace(theDefault.getDefaultNameSpaceSubType(), theDefault.getSource()));
            ConfigPropertyDefault clientSuppliedData = theDefault.getClientSuppliedData();
            this.setKey(clientSuppliedData.getKey());
            PayloadType payloadType = clientSuppliedData.getPayloadType();
            // The type is set before the value, so a value already held with a different type
            // throws here instead of being mixed up.
            setPayloadType(payloadType);
            switch (payloadType) {
            case BINARY:
                // A BINARY default value arrives as Base64 text. It is decoded and then re-encoded
                // by setValue, so invalid Base64 fails here with IllegalArgumentException.
                setValue(Base64.getDecoder().decode(clientSuppliedData.getValue()));
                break;
            case TEXT:
                setValue(clientSuppliedData.getValue());
                break;
            default:
                throw new IllegalArgumentException(payloadType.unrecognisedMessage());
            }
            Attributes attributes = clientSuppliedData.getAttributes();
            // Attributes are optional in a default. Null leaves the builder's attributes
            // unchanged.
            if (attributes != null) {
                getAttributesBuilder().setFromTemplate(attributes);
            }
        }

        public void setNameSpace(ServiceLcmNameSpace nameSpace) {

            idBuilder.setNameSpace(nameSpace);
        }

        public void disallowNameSpaceChange() {

            idBuilder.disallowNameSpaceChange();
        }

    }

    private ConfigProperty(Builder builder) {

        ConfigPropertyId.Builder idBuilder;
        // A missing namespace falls back to Pod with a warning rather than failing.
        if (builder.idBuilder.getNameSpace() != null) {
            idBuilder = builder.idBuilder;
        } else {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING,
                        "NameSpace has been defaulted to Pod.  Calling code should request Reference.Builder from via Pod or Service Instance, or explicitly set NameSpace. In future versions, this will be an error");
            }
            // The Pod namespace is set on a separate builder made from the caller's builder, not
            // on builder.idBuilder itself.
            idBuilder = new ConfigPropertyId.Builder(builder.idBuilder);
            idBuilder.setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
        }
        this.id = idBuilder.build();
        this.attributes = builder.attributesBuilder.build();
        // A builder with no type yields TEXT.
        if (builder.payloadType == null) {
            this.payloadType = PayloadType.TEXT;
        } else {
            this.payloadType = builder.payloadType;
        }
        // A missing value becomes an empty payload of the current type, so getBinaryValue then
        // returns a zero-length array.
        if (builder.value != null) {
            this.value = builder.value;
        } else {
            switch (payloadType) {
            case TEXT:
                this.value = "";
                break;
            case BINARY:
                this.value = encodeBinaryValue(new byte[] {});
                break;
            default:
                // This case is unreachable with the two current constants. It makes a newly added
                // PayloadType fail loudly.
                throw new RuntimeException(payloadType.unrecognisedMessage());
            }
        }
    }

    @Override
    public String getKey() {

        return id.getKey();
    }

    public PayloadType getPayloadType() {

        return payloadType;
    }

    /**
     *
     * Retrieve the text (value) of the ConfigProperty.
     *
     * @return text value
     * @throws IllegalStateException
     *             if {@link #getPayloadType()} is not {@link PayloadType#TEXT}
     */
    public String getTextValue() {

        // Text access is refused for BINARY, so callers never see the Base64 form through this
        // method.
        if (payloadType != PayloadType.TEXT) {
            throw new IllegalStateException("ConfigProperty payload is not text: " + payloadType);
        }
        return this.value;
    }

    /**
     *
     * Retrieve the binary (value) of the ConfigProperty.
     *
     * @return binary value
     * @throws IllegalStateException
     *             if {@link #getPayloadType()} is not {@link PayloadType#BINARY}
     */
    public byte[] getBinaryValue() {

        if (payloadType != PayloadType.BINARY) {
            throw new IllegalStateException("ConfigProperty payload is not binary: " + payloadType);
        }
        // The value is decoded on every call, so each call returns a new array.
        return decodeBinaryValue(this.value);
    }

    @Override
    public ConfigPropertyId getId() {

        return id;
    }

    @Override
    public Builder edit() {

        return new Builder(this);
    }

    @Override
    public ConfigPropertyData getStorageRepresenation() {

        // The value is passed in its stored form, Base64 for BINARY. This matches what
        // setValuesFromDataRepresentation expects back.
        return new ConfigPropertyData(getServiceInstanceKey(), getKey(), attributes, payloadType, value);
    }

    /**
     * Set the value of this property. This method will throw an {@link IllegalStateException} if the payload type of
     * this ConfigProperty is not {@link PayloadType#TEXT}
     *
     * @param value
     *            of the property
     */
    public void setValue(String value) {

        // The payload type is fixed once built. The type is checked before the value is validated.
        if (payloadType != PayloadType.TEXT) {
            throw new IllegalStateException("ConfigProperty payload is not text: " + payloadType);
        }
        validatePropertyValue(value);
        this.value = value;
    }

    /**
     * Set the value of this property. This method will throw an {@link IllegalStateException} if the payload type of
     * this ConfigProperty is not {@link PayloadType#BINARY}
     *
     * @param value
     *            of the property
     */
    public void setValue(byte[] value) {

        if (payloadType != PayloadType.BINARY) {
            throw new IllegalStateException("ConfigProperty payload is not binary: " + payloadType);
        }
        validatePropertyValue(value);
        // The value is validated as non-null before encoding.
        this.value = encodeBinaryValue(value);
    }

    /**
     * Get the attributes for this ConfigProperty.
     *
     * @return attributes for a ConfigProperty
     */
    public Attributes getAttributes() {

        return attributes;
    }

    /**
     * Get the service instance key for this ConfigProperty. This method will return {@code null} if the ConfigProperty
     * does not have a Service Instance
     *
     * @return service instance key for this property or {@code null} if there is no service instance key (e.g. because
     *         this is a property for the pod).
     */
    public String getServiceInstanceKey() {

        // Returns null for any namespace that is not a service instance namespace, such as Pod or
        // default namespaces.
        ServiceLcmNameSpace nameSpace = id.getNameSpace();
        if (!nameSpace.isServiceInstance()) {
            return null;
        } else {
            return nameSpace.getServiceInstanceKey();
        }
    }

    @Override
    public String toString() {

        // For BINARY this prints the Base64 text, not the bytes.
        return MessageFormat.format("ConfigProperty [id={0}, attributes={1}, payloadType={2}, value={3}]", id, attributes, payloadType, value);
    }

    private static String encodeBinaryValue(byte[] value) {

        return Base64.getEncoder().encodeToString(value);
    }

    private static byte[] decodeBinaryValue(String value) {

        return Base64.getDecoder().decode(value);
    }

    /**
     * Get the text value for this ConfigProperty.
     *
     * @return TEXT value
     * @throws IllegalStateException
     *             if {@link #getPayloadType()} is not {@link PayloadType#TEXT}
     * @deprecated Use {@link #getTextValue()} or {@link #getBinaryValue()} instead.
     *
     */
    @Deprecated
    public String getValue() {
        // Throws IllegalStateException for BINARY properties, since it delegates to getTextValue.
        return getTextValue();
    }

    /**
     * Get the id of this ConfigProperty
     *
     * @return id of the ConfigProperty
     * @deprecated Use {@link #getId()} instead.
     *
     */
    @Deprecated
    public ConfigPropertyId getConfigPropertyId() {
        return getId();
    }

}
