package oracle.bi.servicelcm_v2.domain.reference;

import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.callbacks.CompoundReferenceLifecycleListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceLifecycleListener;
import oracle.bi.servicelcm_v2.domain.HasId;
import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;
import oracle.bi.servicelcm_v2.domain.ServiceLcmDomainObjectBase;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.properties.WriteablePropertyHolder;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.AbstractReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.defaults.Default;
import oracle.bi.servicelcm_v2.persistence.defaults.ReferenceDefault;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;
import oracle.bi.servicelcm_v2.storage.reference.ReferenceData;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * A reference: a named connection to something outside, such as a database or a storage
 * location, with a display name, a description, attributes (for finding it by query) and
 * properties (its settings). It is owned by the Pod or by one Service Instance, as its namespace
 * says; references read from defaults have a default namespace.
 * <p>
 * The properties are the live object: changes made through {@link #getProperties()} change this
 * reference, and are stored when it is updated in its owner and the owner is committed.
 * </p>
 */
public final class Reference extends ServiceLcmDomainObjectBase implements Representable<Reference, Reference.Builder, ReferenceData>, HasKey<String>, HasId<ReferenceId>, ReferenceLike, WriteablePropertyHolder {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(Reference.class);

    private final ReferenceId id;

    private final String displayName;

    private final String description;

    private final Attributes attributes;

    private final Properties properties;

    /**
     * Notified by the reference cache around the storing of this reference, before the owner's
     * listener. Holds the unique attribute rule ({@link UniqueAttributesRule}); edit() makes a new
     * one for the new reference.
     */
    private final CompoundReferenceLifecycleListener internalListeners;

    /**
     * A reference key must not be null or empty and must not contain whitespace. The database
     * keeps the key in full next to a hash of it, so no length limit applies.
     */
    public static void validateReferenceKey(String referenceKey) {

        Validation.notBadKey(referenceKey, "Reference Key");
    }

    /**
     * A Builder, allowing values to be set and a Reference to be built. Get one from the Pod or a
     * Service Instance (createReferenceBuilder), which fixes the namespace to the owner's.
     */
    public static class Builder extends ServiceLcmDomainObjectBase.Builder implements DataRepresentationAwareBuilder<Reference, ReferenceData> {

        private final ReferenceId.Builder idBuilder = new ReferenceId.Builder();

        private String displayName;

        private String description;

        private final Attributes.Builder attributesBuilder = new Attributes.Builder();

        private final Properties properties = new Properties();

        /**
         * Create an empty Builder
         */
        public Builder() {
            super();
        }

        /**
         * Create a builder by copying values from an existing Reference. The properties and the
         * attributes are copied, so changing the builder does not change the template.
         *
         * @param template
         *            containing values
         */
        public Builder(Reference template) {
            // The base constructor copies only the API. The fields of this class are copied here,
            // after it has returned, as they are not assigned while it runs.
            super(template);
            setValuesFromTemplate(template);
        }

        /**
         * Create a builder by copying values from a {@link ReferenceDefault}
         *
         * @param referenceDefault
         *            container with values from the default
         */
        public Builder(Default<ReferenceDefault> referenceDefault) {
            super();
            setValuesFromDefaultRepresentation(referenceDefault);
        }

        public void setValuesFromTemplate(Reference template) {

            super.setValuesFromTemplate(template);
            idBuilder.setValuesFromTemplate(template.id);
            this.displayName = template.displayName;
            this.description = template.description;
            attributesBuilder.setFromTemplate(template.attributes);
            properties.replaceAll(template.properties);
        }

        @Override
        public Reference build() {

            return new Reference(this);
        }

        /**
         * Set the key. A key left unset (null) becomes a random key when the Reference is built.
         */
        public void setKey(String key) {

            if (key != null) {
                validateReferenceKey(key);
            }
            idBuilder.setKey(key);
        }

        /**
         * Sets the owning Service Instance; null means the Pod.
         */
        public void setServiceInstanceKey(String serviceInstanceKey) {

            if (serviceInstanceKey == null) {
                setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
            } else {
                setNameSpace(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey));
            }
        }

        /**
         * @return the key of the owning Service Instance, or null when the namespace is unset or
         *         is not a Service Instance one
         */
        public String getServiceInstanceKey() {

            ServiceLcmNameSpace nameSpace = idBuilder.getNameSpace();
            if (nameSpace == null || !nameSpace.isServiceInstance()) {
                return null;
            }
            return nameSpace.getServiceInstanceKey();
        }

        public void setNameSpace(ServiceLcmNameSpace nameSpace) {

            idBuilder.setNameSpace(nameSpace);
        }

        public void disallowNameSpaceChange() {

            idBuilder.disallowNameSpaceChange();
        }

        public void setDisplayName(String displayName) {

            this.displayName = displayName;
        }

        public void setDescription(String description) {

            this.description = description;
        }

        /**
         * @return the builder's own properties, to be changed in place
         */
        public Properties getProperties() {

            return properties;
        }

        /**
         * @return the builder's own attributes builder, to be changed in place
         */
        public Attributes.Builder getAttributesBuilder() {

            return attributesBuilder;
        }

        @Override
        public Class<ReferenceData> getRepresentationClass() {

            return ReferenceData.class;
        }

        /**
         * Rebuilds from stored data. A null service instance key means the reference lives in the
         * Pod namespace.
         */
        @Override
        public void setValuesFromDataRepresentation(ReferenceData data) {

            String serviceInstanceKey = data.getServiceInstanceKey();
            if (serviceInstanceKey == null) {
                setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
            } else {
                setNameSpace(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey));
            }
            setKey(data.getKey());
            setDisplayName(data.getDisplayName());
            setDescription(data.getDescription());
            attributesBuilder.setFromTemplate(data.getAttributes());
            properties.replaceAll(data.getProperties());
        }

        /**
         * Builds from a default. The namespace comes from the default's subtype and source.
         */
        public void setValuesFromDefaultRepresentation(Default<ReferenceDefault> theDefault) {

            setNameSpace(ServiceLcmNameSpace.getDefaultNameSpace(theDefault.getDefaultNameSpaceSubType(), theDefault.getSource()));
            ReferenceDefault clientSuppliedData = theDefault.getClientSuppliedData();
            setKey(clientSuppliedData.getKey());
            setDescription(clientSuppliedData.getDescription());
            setDisplayName(clientSuppliedData.getDisplayName());
            // Attributes and properties are optional in a default (Gson leaves them null when the
            // file omits them). Null leaves the builder's values unchanged.
            Attributes attributes = clientSuppliedData.getAttributes();
            if (attributes != null) {
                attributesBuilder.setFromTemplate(attributes);
            }
            Properties defaultProperties = clientSuppliedData.getProperties();
            if (defaultProperties != null) {
                properties.replaceAll(defaultProperties);
            }
        }
    }

    private Reference(Builder builder) {

        super(builder);
        ReferenceId.Builder idBuilder;
        // A missing namespace falls back to Pod with a warning rather than failing.
        if (builder.idBuilder.getNameSpace() != null) {
            idBuilder = builder.idBuilder;
        } else {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING,
                        "NameSpace has been defaulted to Pod.  Calling code should request Reference.Builder from via Pod or Service Instance, or explicitly set NameSpace. In future versions, this will be an error");
            }
            // The Pod namespace is set on a separate builder made from the caller's builder, so
            // the caller's builder is left as it was.
            idBuilder = new ReferenceId.Builder(builder.idBuilder);
            idBuilder.setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
        }
        this.id = idBuilder.build();
        this.displayName = builder.displayName;
        this.description = builder.description;
        this.attributes = builder.attributesBuilder.build();
        // A copy, so later changes to the builder do not reach this reference, and a builder can
        // build several independent references.
        this.properties = new Properties(builder.properties);
        this.internalListeners = new CompoundReferenceLifecycleListener(new UniqueAttributesRule());
    }

    /**
     * Refuses to store this reference when another stored reference of the same owner (the Pod,
     * or the same Service Instance) has all of its unique (#DEFAULT) attributes, as the v1
     * endpoints do. Stored references are read through the API's persistence layer, not the
     * owner's pending commit, so those created earlier in the same commit count. A reference
     * without an API or without unique attributes is not checked, nor one in a default
     * namespace, as defaults are never stored. The store over the older release's files checks
     * the rule itself, with its own message, so only stores built on
     * {@link AbstractReferencePersistenceManager} are checked here.
     */
    private final class UniqueAttributesRule implements ReferenceLifecycleListener {

        @Override
        public void referenceWillCreate(Reference reference) {

            refuseUniqueAttributeClash();
        }

        /**
         * Checked only when the update changes the stored unique attributes, so a clash stored
         * before this rule does not block other edits.
         */
        @Override
        public void referenceWillUpdate(Reference reference) {

            if (isUniqueAttributeRuleChecked()) {
                Reference stored = getServiceLcmApi().getReferencePersistenceManager().retrieveByKey(id);
                if (stored == null || !stored.attributes.getUniqueAttributes().equals(attributes.getUniqueAttributes())) {
                    refuseUniqueAttributeClash();
                }
            }
        }
    }

    private boolean isUniqueAttributeRuleChecked() {

        ServiceLcmApiImplementation api = getServiceLcmApi();
        return api != null && api.getReferencePersistenceManager() instanceof AbstractReferencePersistenceManager
                && !attributes.getUniqueAttributes().isEmpty() && !id.getNameSpace().isDefault();
    }

    private void refuseUniqueAttributeClash() {

        if (!isUniqueAttributeRuleChecked()) {
            return;
        }
        ImmutableSet<String> uniqueAttributes = attributes.getUniqueAttributes();
        ServiceLcmNameSpace nameSpace = id.getNameSpace();
        ReferenceOwnerQuery owner = nameSpace.isPod() ? ReferenceOwnerQuery.pod() : ReferenceOwnerQuery.serviceInstanceOnly(nameSpace.getServiceInstanceKey());
        List<ReferenceId> clashes = getServiceLcmApi().getReferenceQuery(owner, ReferenceAttributeQuery.referenceAttributeQuery(true, uniqueAttributes)).query().stream()
                .map(Reference::getId).filter(other -> !other.equals(id) && other.getNameSpace().equals(nameSpace)).collect(Collectors.toList());
        if (!clashes.isEmpty()) {
            throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.REFERENCE, clashes);
        }
    }

    @Override
    protected void doUpgradeTo(ServiceLcmApiVersion targetVersion) {
        // nothing
    }

    @Override
    public String getKey() {

        return id.getKey();
    }

    @Override
    public ReferenceId getId() {

        return id;
    }

    /**
     * Get the service instance key for this Reference. This method will return {@code null} if the Reference does not
     * belong to a Service Instance (e.g. because it belongs to the pod, or comes from a default).
     *
     * @return service instance key for this reference or {@code null}
     */
    public String getServiceInstanceKey() {

        ServiceLcmNameSpace nameSpace = id.getNameSpace();
        if (!nameSpace.isServiceInstance()) {
            return null;
        } else {
            return nameSpace.getServiceInstanceKey();
        }
    }

    public String getDisplayName() {

        return displayName;
    }

    public String getDescription() {

        return description;
    }

    /**
     * @return the live properties of this reference
     */
    @Override
    public Properties getProperties() {

        return properties;
    }

    public Attributes getAttributes() {

        return attributes;
    }

    /**
     * @return the attributes in the given (public) scope; empty if it has none
     */
    public ImmutableSet<String> getUniqueAttributes(String scope) {

        return attributes.getUniqueAttributes(scope);
    }

    /**
     * @return the listeners notified when this reference is stored; never null
     */
    public ReferenceLifecycleListener getInternalListeners() {

        return internalListeners;
    }

    @Override
    public Reference asReference() {

        return this;
    }

    @Override
    public Builder edit() {

        return new Builder(this);
    }

    @Override
    public ReferenceData getStorageRepresenation() {

        return new ReferenceData(getServiceInstanceKey(), getKey(), displayName, description, attributes, properties);
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((properties == null) ? 0 : properties.hashCode());
        return result;
    }

    /**
     * Two references are equal when their ids, display names, descriptions, attributes and
     * properties are; the API and the listeners do not count.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reference)) {
            return false;
        }
        Reference other = (Reference) obj;
        return Objects.equals(id, other.id) && Objects.equals(displayName, other.displayName) && Objects.equals(description, other.description)
                && Objects.equals(attributes, other.attributes) && Objects.equals(properties, other.properties);
    }

    /**
     * Property values are left out, as they may hold secrets; only their keys are shown.
     */
    @Override
    public String toString() {

        return "Reference [id=" + id + ", displayName=" + displayName + ", description=" + description + ", attributes=" + attributes + ", propertyKeys=" + properties.getPropertyKeys() + "]";
    }
}
