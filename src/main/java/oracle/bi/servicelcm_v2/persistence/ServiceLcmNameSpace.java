package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * A strongly typed representation of the service-lcm persistence layer name spaces.
 * There are three types of name-spaces:
 * <ul>
 *     <li>See: {@link NameSpaceType#DEFAULT}</li>
 *     <li>See: {@link NameSpaceType#POD}</li>
 *     <li>See: {@link NameSpaceType#SI}</li>
 * </ul>
 *
 */
public class ServiceLcmNameSpace extends NameSpace {

    /**
     * Part 0 of every name space holds one of these names, and isNameSpaceType compares against
     * it.
     */
    public enum NameSpaceType {
        DEFAULT,
        POD,
        SI
    }

    public enum DefaultNameSpaceSubType {
        OH,
        DH,
        TEST;
        public String unknownDefaultNameSpaceSubTypeMessage() { return "Unknown DefaultNameSpaceSubType: " + this; }

        /**
         * Called on the subtype already recorded, with the newcomer as argument. Precedence is
         * TEST over DH over OH. A subtype never overrides itself, so equal subtypes give false.
         */
        public boolean isOverrideAllowedBy(DefaultNameSpaceSubType that) {

            if (this == OH)
            {
                if (that == DH)
                    return true;
                else if (that == TEST)
                    return true;
                else
                    return false;
            }
            else if (this == DH)
            {
                if (that == TEST)
                    return true;
                else
                    return false;
            }
            else if (this == TEST)
            {
                return false;
            }
            else
            {
                // Reached only if a constant is added to the enum without a branch here.
                throw new RuntimeException(unknownDefaultNameSpaceSubTypeMessage());
            }
        }
    }

    /**
     * Prefixes are the enum names, so the parts written by the builders always match
     * isNameSpaceType.
     */
    private static final String DEFAULT_NAMESPACE_PREFIX = NameSpaceType.DEFAULT.toString();
    private static final String POD_NAMESPACE_PREFIX = NameSpaceType.POD.toString();
    private static final String SI_NAMESPACE_PREFIX = NameSpaceType.SI.toString();
    public static final int DELIM_LENGTH = ":".length();
    /**
     * Worked out as max(3 + 1, 2 + 2 * 1 + 32) = 36. DEFAULT name spaces are not part of this
     * bound.
     */
    public static final int MAX_NAMESPACE_LENGTH = Math.max(
            POD_NAMESPACE_PREFIX.length() + DELIM_LENGTH,
            SI_NAMESPACE_PREFIX.length() + (2 * DELIM_LENGTH) + 32);

    /**
     * Basic constructor
     * @param parts the parts of the name space
     */
    private ServiceLcmNameSpace(String... parts) {
        super(parts);
    }

    /**
     * Constructor for a pre-built name space
     * @param nameSpace the name space, a single part
     */
    private ServiceLcmNameSpace(String nameSpace) {
        super(nameSpace);
    }


    // --- 'BUILDERS' ---

    /**
     * Builds a Service instance name space
     * @param serviceInstanceKey with the service instance key
     * @return the service instance name space
     * @throws IllegalArgumentException if the service instance key is illegal (wrong format, empty, too long)
     * @throws NullPointerException if serviceInstanceKey is null
     * @see #isServiceInstance(String)
     * @see #getServiceInstanceKey()
     */
    public static ServiceLcmNameSpace getServiceInstanceNameSpace(String serviceInstanceKey) {
        // Validation runs before construction, so an invalid key never reaches part 1.
        ServiceInstance.validateServiceInstanceKey(serviceInstanceKey);
        return new ServiceLcmNameSpace(ServiceLcmNameSpace.SI_NAMESPACE_PREFIX, serviceInstanceKey);
    }

    /**
     * Builds a Default name space, i.e one for a default value within the data representation
     * @param subType (OH = Oracle Home, DH = Domain Home, TEST = Test name space)
     * @return the default name space
     * @param source a representation of the source of the default e.g. relative path to a file
     * @see #isDefault() (for validation of an instance as so)
     */
    public static ServiceLcmNameSpace getDefaultNameSpace(DefaultNameSpaceSubType subType, String source) {
        // A null source gives the two parts DEFAULT and the subtype. Otherwise the source becomes
        // a third part. A null subType throws NullPointerException from toString.
        if (source == null) {
            return new ServiceLcmNameSpace(DEFAULT_NAMESPACE_PREFIX,  subType.toString());
        } else {
            return new ServiceLcmNameSpace(DEFAULT_NAMESPACE_PREFIX, subType.toString(), source);
        }
    }

    /**
     * Builds a Default for test name space, i.e one for a default value within the data representation
     * @return the test name space
     * @see #isDefault() (for validation of an instance as so)
     */
    public static ServiceLcmNameSpace getTestDefaultNameSpace() {
        // Same parts as getDefaultNameSpace(TEST, null).
        return new ServiceLcmNameSpace(DEFAULT_NAMESPACE_PREFIX,  DefaultNameSpaceSubType.TEST.toString());
    }

    /**
     * Builds a Pod name space, i.e one for dealing with Pod specific matters
     * @return the Pod instance name space
     * @see #isPod() (for validation of an instance as so)
     */
    public static ServiceLcmNameSpace getPodNameSpace() {
        // A single part with no key, unlike SI name spaces.
        return new ServiceLcmNameSpace(POD_NAMESPACE_PREFIX);
    }


    // --- QUERIES ---
    public boolean isNameSpaceType(NameSpaceType nameSpaceType) {
        // Checks only part 0. A null nameSpaceType throws NullPointerException.
        return (nameSpaceType.toString().equals(getPart(0)));
    }

    /**
     * Tests whether your instance is a Default name-space
     * @return true if it is, false otherwise
     */
    public boolean isDefault() {
        return isNameSpaceType(NameSpaceType.DEFAULT);
    }


    /**
     * Tests whether your instance is a Pod name-space
     * @return true if it is, false otherwise
     */
    public boolean isPod() {
        return isNameSpaceType(NameSpaceType.POD);
    }

    /**
     * Tests whether your instance is a Service Instance name-space
     * @return true if it is, false otherwise
     */
    public boolean isServiceInstance() {
        return isNameSpaceType(NameSpaceType.SI);
    }

    /**
     * Tests whether your instance is a Service Instance name-space and if so if the service instance key matches
     * @param serviceInstanceKey a string which we will query if it is equal to the service instance key in this name space
     * @return true if it is, false otherwise (throws for a bad service instance key)
     * @throws IllegalArgumentException if the service instance key is illegal (wrong format, empty, too long)
     * @throws NullPointerException if serviceInstanceKey is null
     */
    public boolean isServiceInstance(String serviceInstanceKey) {
        ServiceInstance.validateServiceInstanceKey(serviceInstanceKey);
        // The key is validated before the type check, so a bad key throws even when this is not an
        // SI name space.
        return isServiceInstance() && serviceInstanceKey.equals(getPart(1));
    }


    /**
     * Gets the service instance key from a Service Instance name space
     * @return the service instance key
     * @throws IllegalStateException if this is not a Service Instance name space
     */
    public String getServiceInstanceKey() {
        if (!isServiceInstance()) {
            throw new IllegalStateException("not a Service Instance Name Space");
        } else {
            // Part 1 is where getServiceInstanceNameSpace stored the key.
            return getPart(1);
        }
    }

}
