/*
 * Holds the SQL for the servicelcm_reference table, plus one query listing si_key values from
 * servicelcm_service_instance. Statements are composed with MessageFormat or plain concatenation
 * and paired with 1-based JDBC positions for each ? placeholder. Single rows are addressed by
 * si_key with reference_key_hash; reference_key is stored alongside but never used in a filter.
 */
package oracle.bi.servicelcm_v2.db;

import java.text.MessageFormat;

/**
 * SQL related to Reference Table
 */
class ReferenceSql
{
	static final String RETRIEVE_ALL_REFERENCES_SQL = MessageFormat.format("SELECT {1}, {2}, {3}, {4}, {5} FROM {0}", "servicelcm_reference", 
		"si_key", "reference_key", "version", "encryption_params", "content");
	
	/**
	 * Reuses the full select so result columns keep the order si_key, reference_key, version,
	 * encryption_params, content; only the two WHERE placeholders are appended.
	 */
	static final String RETRIEVE_REFERENCE_SQL = RETRIEVE_ALL_REFERENCES_SQL + " WHERE " + "si_key" + " = ?" + " AND "
		+ "reference_key_hash" + " = ?"; 
	static final int RETRIEVE_REFERENCE_SQL_SI_KEY_INDEX = 1;
	static final int RETRIEVE_REFERENCE_SQL_REFERENCE_KEY_HASH_INDEX = 2;
	
	static final String INSERT_REFERENCE_SQL = MessageFormat.format("INSERT INTO {0} ({1}, {2}, {3}, {4}, {5}, {6}) VALUES (?, ?, ?, ?, ?, ?)", "servicelcm_reference",
		"si_key", "reference_key_hash", "version", "content", "reference_key", "encryption_params");
	static final int INSERT_REFERENCE_SQL_SI_KEY_INDEX = 1;
	static final int INSERT_REFERENCE_SQL_REFERENCE_KEY_HASH_INDEX = 2;
	static final int INSERT_REFERENCE_SQL_VERSION_INDEX = 3;
	static final int INSERT_REFERENCE_SQL_CONTENT_INDEX = 4;
	static final int INSERT_REFERENCE_SQL_REFERENCE_KEY_INDEX = 5;
	static final int INSERT_REFERENCE_SQL_ENCRYPTION_PARAMETERS_INDEX = 6;
	
	static final String DELETE_REFERENCE_SQL = "DELETE FROM " + "servicelcm_reference" + " WHERE " + "si_key"
		+ " = ?" + " AND " + "reference_key_hash" + " = ?"; 
	static final int DELETE_REFERENCE_SQL_SI_KEY_INDEX = 1;
	static final int DELETE_REFERENCE_SQL_REFERENCE_KEY_HASH_INDEX = 2;
	
	static final String DELETE_REFERENCE_BY_SERVICE_INSTANCE_SQL = "DELETE FROM " + "servicelcm_reference" 
		+ " WHERE " + "si_key" + " = ?";
	static final int DELETE_REFERENCE_BY_SERVICE_INSTANCE_SQL_SI_KEY_INDEX = 1;
	
	/**
	 * SET placeholders precede the WHERE ones, giving encryption_params 1, content 2, version 3,
	 * si_key 4, reference_key_hash 5.
	 */
	static final String UPDATE_REFEFENCE_SQL = MessageFormat.format("UPDATE {0} SET {1} = ?, {2} = ?, {3} = ? WHERE {4} = ? AND {5} = ? ",
		"servicelcm_reference", "encryption_params", "content", "version", "si_key", "reference_key_hash");
	static final int UPDATE_REFERENCE_SQL_ENCRYPTION_PARAMETERS_INDEX = 1;
	static final int UPDATE_REFERENCE_SQL_CONTENT_INDEX = 2;
	static final int UPDATE_REFERENCE_SQL_VERSION_INDEX = 3;
	static final int UPDATE_REFERENCE_SQL_SI_KEY_INDEX = 4;
	static final int UPDATE_REFERENCE_SQL_REFERENCE_KEY_HASH_INDEX = 5;
	
	/**
	 * Reads from the service instance table, not the reference table.
	 */
	static final String LIST = MessageFormat.format("SELECT {1} FROM {0}", "servicelcm_service_instance", "si_key");
}
