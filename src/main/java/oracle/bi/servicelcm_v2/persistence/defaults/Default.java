package oracle.bi.servicelcm_v2.persistence.defaults;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace.DefaultNameSpaceSubType;

/**
 * A default is a box containing the user supplied information with extra bookkeeping fields so we can store
 * in a container.
 * @param <T> the user data being stored
 */
public class Default<T extends HasKey<String>>
        implements HasKey<String>
{
    /**
     * Required. The key of the whole Default is taken from this data.
     */
    private final T clientSuppliedDefaultData;
    private String source;
    private DefaultNameSpaceSubType nameSpaceSubType;

    /**
     * Builder for the default object
     * @param <T> what we are defaulting
     */
    public static class Builder<T extends HasKey<String>> implements oracle.bi.servicelcm_v2.domain.Builder<Default<T>> {
        private DefaultNameSpaceSubType nameSpaceSubType;
        private String source;
        private T clientSuppliedData;

        public void setClientSuppliedData(T clientSuppliedData) {
            this.clientSuppliedData = clientSuppliedData;
        }

        public void setNameSpaceSubType(DefaultNameSpaceSubType nameSpaceSubType) {
            this.nameSpaceSubType = nameSpaceSubType;
        }

        public void setSource(String source) {
            this.source = source;
        }

        @Override
        public Default<T> build() {
            return new Default<>(this);
        }
    }

    /**
     * Containers index defaults by this key, which is the wrapped data's key.
     */
    @Override
    public String getKey() {
        return clientSuppliedDefaultData.getKey();
    }


    public T getClientSuppliedData() { return clientSuppliedDefaultData;}
    public DefaultNameSpaceSubType getDefaultNameSpaceSubType() { return nameSpaceSubType; }
    public String getSource() { return source; }

    /**
     * Subtype and data must be set before build(). Source may stay null, as it does for builders
     * that never call setSource.
     */
    private Default(Builder<T> builder) {
        Validation.notNull(builder.nameSpaceSubType, "builder.nameSpaceSubType");
        Validation.notNull(builder.clientSuppliedData, "builder.clientSuppliedData");
        this.clientSuppliedDefaultData = builder.clientSuppliedData;
        this.source = builder.source;
        this.nameSpaceSubType = builder.nameSpaceSubType;
    }

}
