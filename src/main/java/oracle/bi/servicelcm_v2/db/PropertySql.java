/*
 * Keeps the SQL for the servicelcm_property table, built once with MessageFormat, where format
 * argument {0} is the table and later arguments are column names. Each statement is paired with
 * constants giving the 1-based JDBC position of each ? placeholder, so callers bind values by name
 * instead of counting. Single rows are addressed by si_key together with property_key_hash, while
 * property_key itself is only stored and returned.
 */
package oracle.bi.servicelcm_v2.db;

import java.text.MessageFormat;

/**
 * Property SQL
 */
class PropertySql
{
	static final String INSERT = MessageFormat.format("INSERT INTO {0} ({1}, {2}, {3}, {4}, {5}, {6}) VALUES (?, ?, ?, ?, ?, ?)",
			"servicelcm_property", "si_key", "property_key", "property_key_hash", "version", "content",
			"encryption_params");
	static final int INSERT_SI_KEY_INDEX = 1;
	static final int INSERT_PROPERTY_KEY_INDEX = 2;
	static final int INSERT_PROPERTY_KEY_HASH_INDEX = 3;
	static final int INSERT_VERSION_INDEX = 4;
	static final int INSERT_CONTENT_INDEX = 5;
	static final int INSERT_ENCRYPTION_PARAMETERS_INDEX = 6;
	
	/**
	 * Placeholders are numbered in text order, so the three SET values come first (version 1,
	 * content 2, encryption_params 3) and the WHERE keys follow (si_key 4, property_key_hash 5).
	 */
	static final String UPDATE = MessageFormat.format("UPDATE {0} SET {3} = ?, {4} = ?, {5} = ? WHERE {1} = ? AND {2} = ?", "servicelcm_property",
			"si_key", "property_key_hash", "version", "content", "encryption_params");
	static final int UPDATE_VERSION_INDEX = 1;
	static final int UPDATE_CONTENT_INDEX = 2;
	static final int UPDATE_ENCRYPTION_PARAMETERS_INDEX = 3;
	static final int UPDATE_SI_KEY_INDEX = 4;
	static final int UPDATE_PROPERTY_KEY_HASH_INDEX = 5;
	
	static final String RETRIEVE_ALL = MessageFormat.format("SELECT {1}, {2}, {3}, {4} FROM {0}", "servicelcm_property",
			"si_key", "property_key", "content", "encryption_params");
	
	static final String DELETE_BY_OWNER = MessageFormat.format("DELETE FROM {0} WHERE {1} = ?", "servicelcm_property", "si_key");
	static final int DELETE_BY_OWNER_SI_KEY_INDEX = 1;
	
	/**
	 * Format arguments are used out of order: {5} adds property_key to the select list, giving
	 * si_key, content, encryption_params, property_key, while {2} puts property_key_hash in the
	 * WHERE.
	 */
	static final String RETRIEVE_BY_ID = MessageFormat.format("SELECT {1}, {3}, {4}, {5} FROM {0} WHERE {1} =? AND {2} = ?",
			"servicelcm_property", "si_key", "property_key_hash", "content", "encryption_params", "property_key");
	static final int RETRIEVE_BY_ID_SI_KEY_INDEX = 1;
	static final int RETRIEVE_BY_ID_PROPERTY_KEY_HASH_INDEX = 2;
	
	/**
	 * Matches rows whose si_key equals either bound value; binding the same key twice returns just
	 * that key's rows.
	 */
	static final String RETRIEVE_BY_SI = MessageFormat.format("SELECT {1}, {2}, {3}, {4} FROM {0} WHERE {1} =? OR {1} = ?",
			"servicelcm_property", "si_key", "content", "encryption_params", "property_key");
	static final int RETRIEVE_BY_SI_KEY_INDEX_1 = 1, RETRIEVE_BY_SI_KEY_INDEX_2 = 2;
	
	/**
	 * Selects si_key, property_key, content and encryption_params for one row, located by si_key
	 * and property_key_hash through the sixth format argument.
	 */
	static final String RETRIEVE_BY_OWNER = MessageFormat.format("SELECT {1}, {2}, {3}, {4} FROM {0} WHERE {1} =? AND {5} = ?",
			"servicelcm_property", "si_key", "property_key", "content", "encryption_params", "property_key_hash");
	static final int RETRIEVE_BY_OWNER_SI_KEY_INDEX = 1;
	static final int RETRIEVE_BY_OWNER_PROPERTY_KEY_HASH_INDEX = 2;

	static final String DELETE_BY_HASH = MessageFormat.format("DELETE FROM {0} WHERE {1} = ? AND {2} = ?",
			"servicelcm_property", "si_key", "property_key_hash");
	static final int DELETE_BY_HASH_SI_KEY_INDEX = 1;
	static final int DELETE_BY_HASH_PROPERTY_KEY_HASH_INDEX = 2;
	
	static final String DELETE_BY_SERVICE_INSTANCE = MessageFormat.format("DELETE FROM {0} WHERE {1} = ?", "servicelcm_property", "si_key");
	static final int DELETE_BY_SERVICE_INSTANCE_SI_KEY_INDEX = 1;
	static final int DELETE_BY_SERVICE_INSTANCE_PROPERTY_KEY_HASH_INDEX = 2;
}
