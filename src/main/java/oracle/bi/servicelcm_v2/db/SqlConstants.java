package oracle.bi.servicelcm_v2.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Table and column names and column lengths shared by the migrations and the SQL helpers. The hash
 * lengths below match the hex strings that SqlHelper produces.
 */
public class SqlConstants {
	/**
	 * 32 hex characters, the length SqlHelper.digestToHex is asked for when hashing keys, so the
	 * hashes fit these columns exactly.
	 */
	public static final int REFERENCE_KEY_HASH_LENGTH = 32;
    public static final int SI_KEY_LENGTH = 32;
    public static final int ATTRIBUTE_NAME_LENGTH = 32;
    public static final int ATTRIBUTE_HASH_LENGTH = 32;
    public static final int SCOPE_NAME_LENGTH = 32;
    public static final int PROPERTY_KEY_HASH_LENGTH = 32;
    // Version numbers are stored as NUMERIC(10).
    public static final int VERSION_NUMBER_LENGTH = 10;
    /**
     * Tied to the longest encoding PublicEncryptionParameters can produce, so the column always
     * fits a stored value.
     */
    public static final int ENCRYPTION_PARAMETERS_LENGTH = PublicEncryptionParameters.MAX_STRING_ENCODING_LENGTH;

    /**
     * All our table names are prefixed by a common string, please use this to create table names
     */
    private static final String TABLE_PREFIX = "servicelcm_";
    
    /**
     * Table name used by Flyway to track DB migrations.
     */
    public static final String FLYWAY_METADATA_TABLE = TABLE_PREFIX + "flyway";
    
    // Note: In this file, TABLE_NAME is for the table name. Constants for column names are FIELD_NAME.

    /**
     * Pod table constants
     */
    public static final String POD_TABLE_NAME = TABLE_PREFIX+"pod";

    /**
     * SiKey table constants
     */
    public static final String SI_TABLE_NAME = TABLE_PREFIX+"service_instance";

    /**
     * Reference table constants
     */
    public static final String REFERENCE_TABLE_NAME = TABLE_PREFIX+"reference";
    public static final String ATTRIBUTE_COMBO_TABLE_NAME = TABLE_PREFIX+"attribute_combo";

    /**
     * Properties table constants
     */
    public static final String PROPERTY_TABLE_NAME = TABLE_PREFIX+"property";
    public static final String ATTRIBUTE_TABLE_NAME = TABLE_PREFIX+"attribute";

    /**
     * The list of all table names, please add your table to this list
     */
    public static final List<String> ALL_TABLE_NAMES = Collections.unmodifiableList(
    	Arrays.asList(FLYWAY_METADATA_TABLE, POD_TABLE_NAME, SI_TABLE_NAME, REFERENCE_TABLE_NAME,
    					ATTRIBUTE_COMBO_TABLE_NAME, PROPERTY_TABLE_NAME, ATTRIBUTE_TABLE_NAME));

    /*
     * These field names are shared between tables.
     */
    public static final String VERSION_FIELD_NAME = "version";
    public static final String CONTENT_FIELD_NAME = "content";
    
    public static final String ENCRYPTION_PARAMETERS_NAME = "encryption_params";

    /*
     * Attribute table constants
     */
    public static final String ATTRIBUTE_TABLE_FIELD_SCOPE_NAME = "scope_name";
    
    public static final String PROPERTY_TABLE_FIELD_PROPERTY_HASH = "property_key_hash";
    
    
    /*
     * Reference table constants
     */
    public static final String REFERENCE_TABLE_FIELD_REFERENCE_KEY_HASH = "reference_key_hash";
    public static final String REFERENCE_TABLE_FIELD_REFERENCE_KEY = "reference_key";
    public static final String SI_TABLE_FIELD_SI_KEY = "si_key";
    /**
     * Aliases like this keep the same column name across tables, so joins on si_key,
     * reference_key_hash or property_key_hash match by name.
     */
    public static final String REFERENCE_TABLE_FIELD_SI_KEY = SI_TABLE_FIELD_SI_KEY;
    /**
     * Same text as VERSION_FIELD_NAME, so it names the same column as the other tables' version
     * fields.
     */
    public static final String SI_TABLE_FIELD_VERSION = "version";
    public static final String SI_TABLE_FIELD_CONTENT = CONTENT_FIELD_NAME;
    
    /*
     * Attribute Combo table constants
     */
    public static final String ATTRIBUTE_COMBO_TABLE_FIELD_ATTRIBUTE_HASH = "attribute_hash";
    public static final String ATTRIBUTE_COMBO_TABLE_FIELD_PROPERTY_KEY_HASH = "property_key_hash";
    public static final String ATTRIBUTE_COMBO_TABLE_FIELD_REFERENCE_KEY_HASH = REFERENCE_TABLE_FIELD_REFERENCE_KEY_HASH;
    public static final String ATTRIBUTE_COMBO_TABLE_FIELD_SCOPE_NAME = ATTRIBUTE_TABLE_FIELD_SCOPE_NAME;
    public static final String ATTRIBUTE_COMBO_TABLE_FIELD_SI_KEY = SI_TABLE_FIELD_SI_KEY;

    /*
     * Attribute table constants
     */    
    public static final String ATTRIBUTE_TABLE_FIELD_ATTRIBUTE_NAME = "attribute_name";
    public static final String ATTRIBUTE_TABLE_FIELD_PROPERTY_KEY_HASH = PROPERTY_TABLE_FIELD_PROPERTY_HASH;
    public static final String ATTRIBUTE_TABLE_FIELD_REFERENCE_KEY_HASH = REFERENCE_TABLE_FIELD_REFERENCE_KEY_HASH;
    public static final String ATTRIBUTE_TABLE_FIELD_SI_KEY = SI_TABLE_FIELD_SI_KEY;
    
    /*
     * Property table constants
     */
    public static final String PROPERTY_TABLE_FIELD_ENCRYPTION_PARAMETERS = ENCRYPTION_PARAMETERS_NAME;
    public static final String PROPERTY_TABLE_FIELD_SI_KEY = SI_TABLE_FIELD_SI_KEY;
    public static final String PROPERTY_TABLE_FIELD_PROPERTY_KEY = "property_key";
    public static final String PROPERTY_TABLE_FIELD_VERSION = VERSION_FIELD_NAME;
    public static final String PROPERTY_TABLE_FIELD_CONTENT = CONTENT_FIELD_NAME;
    
    public static final String REFERENCE_TABLE_FIELD_CONTENT = CONTENT_FIELD_NAME;
    public static final String REFERENCE_TABLE_FIELD_ENCRYPTION_PARAMETERS = ENCRYPTION_PARAMETERS_NAME;
    public static final String REFERENCE_TABLE_FIELD_VERSION = VERSION_FIELD_NAME;
    
    /**
     * POD table constants
     */
    public static final String POD_TABLE_FIELD_UUID = "uuid";
    
    /**
     * Throws on an empty array because there is no value to start the maximum from.
     */
    private static int max(int[] values) {
    	if (values.length == 0) {
    		throw new IllegalArgumentException("No values to max");
    	}
    	int maxSoFar = values[0];
    	for (int i = 0; i<values.length; i++) {
    		if (values[i] > maxSoFar) {
    			maxSoFar = values[i];
    		}
    	}
    	return maxSoFar;
    }
}
