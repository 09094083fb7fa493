/*
 * Wraps a generic Reference in a typed view. Each concrete view pairs with a nested Builder, and
 * both read and write the reference's properties through a SecurePropertiesView whose secure
 * property names come from annotations on the view class. A builder fills a Reference.Builder. Its
 * build() creates the view from the builder, and that view constructor stamps the reference with
 * "ReferenceView:" plus the class's view tag before building it. In the other direction, a view
 * made from an existing Reference requires that attribute whenever the class has a tag. The static
 * wrap methods find the public one-argument constructors by reflection, and checkSyntax and
 * performTest run hooks that subclasses fill in.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.reference.CommonReferencePropertyKeys;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.ReferenceLike;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 *
 * Class to implement for strongly defining an Endpoint (Reference).
 *
 *
 * <PRE>
 *
 * Subclasses must:
 *
 *   1) Define a public static inner class that extends ReferenceView.Builder:
 *
 *       public static class Builder extends ReferenceView.Builder<Foo, Foo.Builder> {
 *
 *       }
 *
 *   Note: The enclosing ReferenceView is discovered from the builder's enclosing class.
 *
 *   2) Provide a public constructor that takes a Reference:
 *
 *       public Foo(Reference reference) {
 *           super(reference);
 *       }
 *
 * Notes:
 *
 *   1) clazz is added by the builder for backwards compatibility. This can be controlled through legacy class names. The
 *      ReferenceViewTag annotation adds a view type attribute.
 *
 *   2) Since secure property names are based on annotations from their definition, it is highly recommended that these property keys are not
 *      repeated in different descendants of the ReferenceView.
 **/
public abstract class ReferenceView<V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> implements ReferenceLike {

    /**
     * The base for each view's nested builder. The view class is found through getEnclosingClass,
     * so the concrete builder has to be a member class of its view. For wrapReferenceBuilder it
     * must also be public, with a public Reference.Builder constructor.
     */
    public static abstract class Builder<V extends ReferenceView<V, B>, B extends ReferenceView.Builder<V, B>> {

        /**
         * Collects the key, names, service instance key and attributes. The properties view is
         * built over this builder's property map.
         */
        private final Reference.Builder referenceBuilder;
        private final SecurePropertiesView properties;

        /**
         * Uses "GenericEndpoint" as the clazz value when no legacy name is given.
         */
        protected Builder(Reference.Builder builder) {
            this(builder, "GenericEndpoint");
        }

        /**
         * Starts from an empty Reference.Builder.
         */
        protected Builder(String legacyClazz) {
            this(new Reference.Builder(), legacyClazz);
        }

        /**
         * Secure property names are read from the annotations of the enclosing view class. The
         * clazz property is written last because setProperty goes through the properties view,
         * which must exist first.
         */
        protected Builder(oracle.bi.servicelcm_v2.domain.reference.Reference.Builder referenceBuilder, String legacyClazz) {
            this.referenceBuilder = referenceBuilder;
            this.properties = new SecurePropertiesView(
                ReferenceViewAnnotationInterrogation.getSecurePropertyNames(getEnclosingReferenceViewClass()),
                referenceBuilder.getProperties());
            setProperty(CommonReferencePropertyKeys.CLAZZ, legacyClazz);
        }

        /**
         * Copies an existing view for editing. The reference is reopened with edit(), and the new
         * properties view is built from the template's view and the new property map, so no clazz
         * is written here. The cast to the raw type reaches the template's private properties
         * field.
         */
        @SuppressWarnings("rawtypes")
        protected Builder(V template) {
            referenceBuilder = template.asReference().edit();
            properties = new SecurePropertiesView(((ReferenceView) template).properties, referenceBuilder.getProperties());
        }

        protected final String getProperty(String propertyKey) {
            return properties.getProperty(propertyKey);
        }

        protected final void setProperty(String propertyKey, String propertyValue) {
            properties.setProperty(propertyKey, propertyValue);
        }

        protected final void setProperty(String propertyKey, long propertyValue) {
            properties.setProperty(propertyKey, propertyValue);
        }

        protected final void setProperty(String propertyKey, int propertyValue) {
            properties.setProperty(propertyKey, propertyValue);
        }

        protected final void setProperty(String propertyKey, boolean propertyValue) {
            properties.setProperty(propertyKey, propertyValue);
        }

        protected final void setBinaryProperty(String propertyKey, byte[] propertyValue) {
            properties.setBinaryProperty(propertyKey, propertyValue);
        }

        protected final byte[] getBinaryProperty(String propertyKey) {
            return properties.getBinaryProperty(propertyKey);
        }

        protected final void removeProperty(String propertyKey) {
            properties.removeProperty(propertyKey);
        }

        protected final SecurePropertiesView getSecurePropertiesView() {
            return properties;
        }

        public final void setServiceInstanceKey(String serviceInstanceKey) {
            referenceBuilder.setServiceInstanceKey(serviceInstanceKey);
        }

        public final void setKey(String referenceKey) {
            referenceBuilder.setKey(referenceKey);
        }

        public final void setDescription(String description) {
            referenceBuilder.setDescription(description);
        }

        public final void setDisplayName(String displayName) {
            referenceBuilder.setDisplayName(displayName);
        }

        /**
         * Hands the key to the properties view as its encryption key.
         */
        public final void setSecurePropertiesKey(SecurePropertiesKey securePropertiesKey) {
            this.properties.setEncryptionKey(securePropertiesKey);
        }

        public final Attributes.Builder getAttributesBuilder() {
            return referenceBuilder.getAttributesBuilder();
        }

        /**
         * Validates by building a throwaway view. This runs the same tagging step as build(), so
         * the view tag attribute is left on this builder's attributes.
         */
        public final void checkSyntax() throws ReferenceViewSyntaxInvalidException {
            build().checkSyntax();
        }

        /**
         * Builds a view and runs its full test, which checks syntax first.
         */
        public final void performTest() throws ReferenceViewSyntaxInvalidException, ReferenceViewTestFailedException {
            build().performTest();
        }

        /**
         * Should return a view created from this builder. That view constructor is where the tag
         * attribute is added and the Reference is built.
         */
        public abstract V build();

        /**
         * Called by the view's builder constructor. If the enclosing view class has tag "Foo", it
         * adds "ReferenceView:Foo" to the common attributes, so a view later made from the stored
         * Reference passes the tag check. The attribute is added on every call.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        private final Reference.Builder getReferenceBuilder() {
            String nameTag = ReferenceViewAnnotationInterrogation.getReferenceViewTag((Class) getEnclosingReferenceViewClass());
            if (nameTag != null) {
                this.referenceBuilder.getAttributesBuilder().addCommonAttributes(getReferenceViewTypeAttribute(nameTag));
            }
            return referenceBuilder;
        }

        /**
         * Uses the runtime builder class, so a subclass builder resolves to its own enclosing
         * view. For a top-level builder class, getEnclosingClass returns null.
         */
        @SuppressWarnings("unchecked")
        private Class<V> getEnclosingReferenceViewClass() {
            return (Class<V>) this.getClass().getEnclosingClass();
        }
    }

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(ReferenceView.class);
    /**
     * Prefix of the common attribute that marks a Reference as data for a tagged view.
     */
    private static final String REFERENCE_VIEW_TYPE_ATTRIBUTE_PREFIX = "ReferenceView:";

    /**
     * The wrapped Reference, returned unchanged by asReference.
     */
    private final Reference reference;
    /**
     * Property access for this view, built over the wrapped reference's property map.
     */
    private final SecurePropertiesView properties;

    /**
     * Reached from a builder's build(). Private builder members aren't visible through the type
     * variable B, so the builder is viewed as its raw declared class. The reference is built first
     * because the properties view needs the finished reference's property map. That view is seeded
     * from the builder's own properties view.
     */
    protected ReferenceView(B builder) {
        @SuppressWarnings("rawtypes")
        Builder castBuilder = builder;
        this.reference = castBuilder.getReferenceBuilder().build();
        this.properties = new SecurePropertiesView(castBuilder.properties, reference.getProperties());
    }

    /**
     * Used when reading stored data, and by wrapReference through reflection, so every subclass
     * needs a public constructor with this signature. When the runtime class has a view tag, the
     * reference must already carry the matching "ReferenceView:" attribute, or
     * MissingReferenceViewTagException is thrown. A class without a tag accepts any reference.
     */
    @SuppressWarnings("unchecked")
    protected ReferenceView(Reference reference) {
        Validation.notNull(reference, "reference");
        this.reference = reference;
        Class<V> myClass = (Class<V>) this.getClass();
        String viewTag = ReferenceViewAnnotationInterrogation.getReferenceViewTag(myClass);
        if (viewTag != null) {
            if (!reference.getAttributes().getCommonAttributes().contains(getReferenceViewTypeAttribute(viewTag))) {
                throw new MissingReferenceViewTagException("Supplied Reference data does not match view. Expected: " + viewTag);
            }
        }
        // Secure property names come from the annotations of the runtime subclass, not of
        // ReferenceView itself.
        this.properties = new SecurePropertiesView(
                ReferenceViewAnnotationInterrogation.getSecurePropertyNames(myClass),
                reference.getProperties());
    }

	@Override
	public final Reference asReference() {
		return reference;
	}

	/**
	 * May return null, since the constructors allow a class without a tag.
	 */
	@SuppressWarnings("unchecked")
	public final String getTag() {
	    Class<V> myClass = (Class<V>) this.getClass();
	    return ReferenceViewAnnotationInterrogation.getReferenceViewTag(myClass);
	}

	public final void setSecurePropertiesKey(SecurePropertiesKey securePropertiesKey) {
		this.properties.setEncryptionKey(securePropertiesKey);
	}

	public final String getReferenceKey() {
		return reference.getKey();
	}

	public final String getDisplayName() {
		return reference.getDisplayName();
	}

	public final String getDescription() {
		return reference.getDescription();
	}

	public final String getServiceInstanceKey() {
		return reference.getServiceInstanceKey();
	}

    protected final String getProperty(String propertyKey) {
        return this.properties.getProperty(propertyKey);
    }

    /**
     * The overload is chosen by the type of ifNotFound, and both arguments go straight to
     * SecurePropertiesView. The Integer form lets a caller pass null as the default.
     */
    protected final int getPropertyAs(String propertyKey, int ifNotFound, boolean errorIfCannotParse) {
        return properties.getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    protected final long getPropertyAs(String propertyKey, long ifNotFound, boolean errorIfCannotParse) {
        return properties.getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    protected final boolean getPropertyAs(String propertyKey, boolean ifNotFound, boolean errorIfCannotParse) {
        return properties.getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    protected final Integer getPropertyAs(String propertyKey, Integer ifNotFound, boolean errorIfCannotParse) {
        return properties.getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    /**
     * Boxed overloads sit beside the primitive ones so that Integer, Boolean and Long values, null
     * included, can be passed. The builder offers only the primitive forms.
     */
    protected final void setProperty(String propertyKey, String propertyValue) {
        this.properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, int propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, boolean propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, long propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, Integer propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, Boolean propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final void setProperty(String propertyKey, Long propertyValue) {
        properties.setProperty(propertyKey, propertyValue);
    }

    protected final SecurePropertiesView getSecurePropertiesView() {
        return this.properties;
    }

    protected final void setBinaryProperty(String propertyKey, byte[] propertyValue) {
        this.properties.setBinaryProperty(propertyKey, propertyValue);
    }

    protected final byte[] getBinaryProperty(String propertyKey) {
        return this.properties.getBinaryProperty(propertyKey);
    }

    protected final void removeProperty(String propertyKey) {
        this.properties.removeProperty(propertyKey);
    }

    /**
     * Final entry points. Subclasses override the Impl hooks, which do nothing by default, so a
     * subclass that changes neither hook passes both calls.
     */
    public final void checkSyntax() throws ReferenceViewSyntaxInvalidException {
        checkSyntaxImpl();
    }

    protected void checkSyntaxImpl() throws ReferenceViewSyntaxInvalidException { }

    /**
     * A syntax failure throws before performTestImpl runs.
     */
    public final void performTest() throws ReferenceViewSyntaxInvalidException, ReferenceViewTestFailedException  {
        checkSyntax();
        performTestImpl();
    }

    protected void performTestImpl() throws ReferenceViewTestFailedException { }

    /**
     * Create a corresponding instance of the ReferenceView that takes a Reference constructor for the specified {@link ReferenceView} class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends ReferenceView<V, B>, B extends Builder<V, B>> V wrapReference(Class<V> referenceViewClass, Reference reference) {
        Constructor<V> constructor;
        try {
            // getConstructor finds only public constructors, so a view without a public Reference
            // constructor fails here with UnexpectedServiceLcmException.
            constructor = referenceViewClass.getConstructor(Reference.class);
        } catch (NoSuchMethodException | SecurityException e) {
            throw new UnexpectedServiceLcmException("Could not find construtor for ReferenceView: " + referenceViewClass.getName(), e);
        }
        // Exceptions the constructor throws, such as the tag mismatch or the null check, come
        // through construct as their own runtime exceptions.
        return construct(constructor, reference, "ReferenceView: " + referenceViewClass.getName());
    }

    /**
     * <P>
     * Create a corresponding instance of the ReferenceView that takes a Reference constructor for the specified {@link ReferenceView} class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends ReferenceView<V, B>, B extends Builder<V, B>> List<V> wrapReferences(Class<V> referenceViewClass, List<Reference> references) {
        Constructor<V> constructor;
        try {
            // Looked up once and reused for every element.
            constructor = referenceViewClass.getConstructor(Reference.class);
        } catch (NoSuchMethodException | SecurityException e) {
            throw new UnexpectedServiceLcmException("Could not find construtor for ReferenceView: " + referenceViewClass.getName(), e);
        }

        // Results keep the input order, and an empty list gives an empty list. One reference that
        // fails stops the whole call and nothing is returned.
        List<V> results = new ArrayList<>();
        for (Reference reference: references) {
            results.add(construct(constructor, reference, "ReferenceView: " + referenceViewClass.getName()));
        }

        return results;
    }


    /**
     * Create a corresponding instance of the ReferenceView.Builder that takes a Reference.Builder constructor for the specified {@link ReferenceView} class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends ReferenceView<V, B>, B extends Builder<V, B>> B wrapReferenceBuilder(Class<V> referenceViewClass, Reference.Builder builder) {
        Class<B> builderClass = null;
        // getClasses lists public member classes, including inherited ones. The first one
        // assignable to Builder is taken.
        for (Class<?> candidate: referenceViewClass.getClasses()) {
            if (Builder.class.isAssignableFrom(candidate)) {
                builderClass = (Class<B>) candidate;
                break;
            }
        }
        if (builderClass == null) {
            throw new RuntimeException("Didn't find builder class in: " + referenceViewClass);
        }

        Constructor<B> constructor;
        try {
            // Needs the builder's public Reference.Builder constructor, such as
            // LegacyOracleDatabaseReferenceView.Builder(Reference.Builder).
            constructor = builderClass.getConstructor(Reference.Builder.class);
        } catch (NoSuchMethodException | SecurityException e) {
            throw new UnexpectedServiceLcmException("Could not find construtor for ReferenceView.Builder: " + builderClass.getName(), e);
        }
        return construct(constructor, builder, "ReferenceView.Builder: " + builderClass.getName());

    }

    /**
     * Calls the one-argument constructor. A runtime exception thrown by the constructor reaches the
     * caller as it is; any other failure is wrapped, naming what was being built.
     */
    private static <X> X construct(Constructor<X> constructor, Object argument, String what) {
        try {
            return constructor.newInstance(argument);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException e) {
            throw new UnexpectedServiceLcmException("Could not call construtor for " + what, e);
        } catch (InvocationTargetException e) {
            // For example, a MissingReferenceViewTagException from a view's Reference constructor
            // is rethrown here unwrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            else {
                // Checked exceptions and Errors thrown by the constructor are wrapped along with
                // the reflection exception.
                throw new UnexpectedServiceLcmException("Could not call construtor for " + what, e);
            }
        }
    }

    /**
     * Tests a Reference without building a view. With view tag "Foo", it looks for
     * "ReferenceView:Foo" among the common attributes. Unlike the constructor, a class with no tag
     * is an error here rather than a pass.
     */
    public static <V extends ReferenceView<V, B>, B extends Builder<V, B>> boolean isTaggedAs(Class<V> referenceViewClass, Reference reference) {
        String viewTag = ReferenceViewAnnotationInterrogation.getReferenceViewTag(referenceViewClass);
        if (viewTag != null) {
            return reference.getAttributes().getCommonAttributes().contains(getReferenceViewTypeAttribute(viewTag));
        }
        throw new RuntimeException("Class does not specify a Reference View tag: " + referenceViewClass);
    }

    /**
     * The same string the builder adds and the Reference constructor checks for.
     */
    public static String getReferenceViewTypeAttribute(String viewTag) {
        return REFERENCE_VIEW_TYPE_ATTRIBUTE_PREFIX + viewTag;
    }

    /**
     * Old names kept as thin forwards to the getPropertyAs overloads and setSecurePropertiesKey.
     */
    @Deprecated
    protected final int getPropertyAsInt(String propertyKey, int ifNotFound, boolean errorIfCannotParse) {
        return getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    @Deprecated
    protected final Integer getPropertyAsInteger(String propertyKey, Integer ifNotFound, boolean errorIfCannotParse) {
        return getPropertyAs(propertyKey, ifNotFound, errorIfCannotParse);
    }

    @Deprecated
    public final void setSecurePropertyKey(SecurePropertiesKey securePropertiesKey) {
        setSecurePropertiesKey(securePropertiesKey);
    }

    @Override
    public String toString() {
        // Uses a default limit of 64 characters per shown value.
        return toString(64);
    }

    /**
     * Keys are sorted so the output order is stable, and sensitive properties show only their key.
     * Other values are Java-escaped before being measured, so a newline counts as two characters.
     * With a limit of 64, an escaped value of 70 characters becomes its first 61 characters plus
     * "...", 64 in all. With a limit below 3, the substring end is negative, so substring throws
     * for any longer value.
     */
    public String toString(int maxPropertyDisplayLen) {
        StringBuilder builder = new StringBuilder();
        builder.append("ReferenceView [");
        builder.append("class=" + getClass().getName());
        builder.append(", referenceKey=" + getReferenceKey());
        builder.append(", displayName=" + getDisplayName());
        String[] keys = getSecurePropertiesView().getPropertyKeys().toArray(new String[0]);
        Arrays.sort(keys);
        Set<String> sensitivePropertyNames = ReferenceViewAnnotationInterrogation.getSensitivePropertyNames_(this.getClass());
        for (String propertyKey: keys) {
            builder.append(", ");
            builder.append(propertyKey);
            if (!sensitivePropertyNames.contains(propertyKey)) {
                builder.append("=\"");
                String property = StringEscapeUtils.escapeJava(this.getProperty(propertyKey));
                if (property.length() <= maxPropertyDisplayLen) {
                    builder.append(property);
                }
                else {
                    builder.append(property.substring(0, maxPropertyDisplayLen - 3));
                    builder.append("...");
                }
                builder.append('"');
            }
        }
        builder.append("]");
        return builder.toString();
    }

}
