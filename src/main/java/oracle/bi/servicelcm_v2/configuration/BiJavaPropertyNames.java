package oracle.bi.servicelcm_v2.configuration;

/**
 * Raw system property names that BiPathDiscovery reads to locate the product and domain homes.
 */
public class BiJavaPropertyNames {

    //
    // *** PLEASE READ ***
    //
    // Other ServiceLCM code SHOULD NOT uses these strings, and should instead
    // use the appropriate discovery mechanism, found in other classes within
    // this package.
    //

    public static final String PRODUCT_HOME_PROPERTY_NAME = "oracle.bi.home.dir";
    public static final String DOMAIN_HOME_PROPERTY_NAME = "domain.home";

}
