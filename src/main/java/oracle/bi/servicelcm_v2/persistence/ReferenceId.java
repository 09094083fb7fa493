package oracle.bi.servicelcm_v2.persistence;

/**
 * {@link ReferenceId} objects represent <em>identifiers</em> for a
 * {@link oracle.bi.servicelcm_v2.domain.reference.Reference}.
 * 
 */
public class ReferenceId
        extends
            NameSpacedId<ReferenceId, ServiceLcmNameSpace> {

    /** Maximum permissible token length for a reference id */
    public static final int MAX_REFERENCE_ID_LENGTH = ServiceLcmNameSpace.MAX_NAMESPACE_LENGTH + 32;

    /**
     * The builder utilities for {@link ReferenceId}
     */
    public static class Builder
            extends
                NameSpacedId.Builder<ReferenceId, ServiceLcmNameSpace> {

        /**
         * Create acceptable <em>empty</em> {@link ReferenceId.Builder}
         */
        public Builder() {
            // Namespace and key start unset. build() passes them unchecked to the ReferenceId
            // constructor.
            super();
        }

        /**
         * Create predicated {@link ReferenceId.Builder} using the template provided
         * 
         * @param template
         *            {@link ReferenceId} object used to pre-fill this builder instance
         */
        public Builder(ReferenceId template) {
            super(template);
        }

        /**
         * Create predicated {@link ReferenceId.Builder} based on an existing
         * {@link ReferenceId.Builder}
         * 
         * @param templateBuilder
         *            {@link ReferenceId.Builder}
         */
        public Builder(ReferenceId.Builder templateBuilder) {
            super(templateBuilder);
        }

        /**
         * @return a new {@link ReferenceId} built from this builder's values
         * 
         * @see NameSpacedId.Builder#build()
         */
        @Override
        public ReferenceId build() {
            // This builds through the private constructor, which reads the builder's nameSpace and
            // key fields directly.
            return new ReferenceId(this);
        }

    }

    /**
     * Construct fully qualified {@link ReferenceId} using the namespace and key objects provided.
     * 
     * @param namespace
     *            {@link ServiceLcmNameSpace} providing the namespace portion of the
     *            {@link ReferenceId} to be constructed
     * @param key
     *            {@link String} providing the key portion of the {@link ReferenceId} to be
     *            constructed
     */
    public ReferenceId(final ServiceLcmNameSpace namespace, final String key) {
        super(namespace, key);
    }

    /**
     * Create {@link ReferenceId} using the {@link ReferenceId.Builder} argument provided
     * 
     * @param builder
     *            {@link ReferenceId.Builder} providing the values for this {@link ReferenceId}
     */
    private ReferenceId(final ReferenceId.Builder builder) {
        // Both ways of creating an id end in the same NameSpacedId constructor call.
        this(builder.nameSpace, builder.key);
    }

    /**
     * Reference type-safe builder implementation
     * 
     * @return concrete builder
     */
    public ReferenceId.Builder edit() {
        // Returns the ReferenceId-specific builder, so calling build() on it yields a ReferenceId
        // without a cast.
        return new ReferenceId.Builder(this);
    }

}
