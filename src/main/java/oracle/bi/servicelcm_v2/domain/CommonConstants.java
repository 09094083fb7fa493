package oracle.bi.servicelcm_v2.domain;

/**
 * Matches the VARCHAR(32) key and hash columns in the 1.0 schema.
 */
public class CommonConstants {

    /**
     * Maximum length for any key that is short (e.g. service instance key, property set key, property name)
     * in the analytic application domain.
     * 
     */
    public static final int SHORT_KEY_LENGTH = 32;
}
