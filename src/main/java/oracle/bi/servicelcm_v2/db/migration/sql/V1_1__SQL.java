/*
 * ALTER statements for version 1.1 that add a nullable encryption_params column to the reference
 * and property tables. Existing rows get null there. The column length comes from SqlConstants
 * through MessageFormat's number formatting.
 */
package oracle.bi.servicelcm_v2.db.migration.sql;

import java.text.MessageFormat;

import oracle.bi.servicelcm_v2.db.SqlConstants;

/**
 * SQL statements for schema version 1.1.
 * 
 */
public class V1_1__SQL {

    public static final String ADD_ENCRYPTION_COLUMN_TO_REFERENCES_TABLE = 
    		MessageFormat.format("ALTER TABLE {0} ADD {1} VARCHAR({2})", 
    				"servicelcm_reference",
    				"encryption_params",
    				SqlConstants.ENCRYPTION_PARAMETERS_LENGTH);

    public static final String ADD_ENCRYPTION_COLUMN_TO_PROPERTIES_TABLE =
            MessageFormat.format("ALTER TABLE {0} ADD {1} VARCHAR({2})", 
                    "servicelcm_property",
                    "encryption_params",
                    SqlConstants.ENCRYPTION_PARAMETERS_LENGTH);
}
