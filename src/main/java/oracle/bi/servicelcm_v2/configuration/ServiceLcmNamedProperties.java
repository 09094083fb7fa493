/*
 * Builds ServiceLCM system property names by prefixing a short name, so
 * getPropertyName("oraclehome") yields "oracle.bi.servicelcm.oraclehome"; debug names get an extra
 * "debug." segment.
 */
package oracle.bi.servicelcm_v2.configuration;

/**
 * 
 * A list of well-known Java property names used by ServiceLCM.
 * 
 * See {@link BiPathDiscovery}.
 *
 */
public class ServiceLcmNamedProperties {

    public static final String ORACLE_HOME_PROPERTY_NAME = getPropertyName("oraclehome");

    public static final String DOMAIN_HOME_PROPERTY_NAME = getPropertyName("domainhome");

    public static final String PRODUCT_HOME_PROPERTY_NAME = getPropertyName("producthome");

    /**
     * PREFIX is a compile-time constant, so it already has its value when the fields above call
     * getPropertyName.
     */
    private final static String PREFIX = "oracle.bi.servicelcm."; 

    private final static String DEBUG_PREFIX = PREFIX + "debug."; 

    public static String getPropertyName(String name) {
        return PREFIX + name;
    }

    public static String getDebugPropertyName(String name) {
        return DEBUG_PREFIX + name;
    }

}
