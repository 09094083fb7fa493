/*
 * Holds the SQL for servicelcm_service_instance rows keyed by si_key, each statement built once
 * with MessageFormat and paired with the 1-based JDBC position of each ? placeholder.
 */
package oracle.bi.servicelcm_v2.db;

import java.text.MessageFormat;

/**
 * Service Instance SQL
 */
class ServiceInstanceSql 
{
	static final String INSERT = MessageFormat.format("INSERT INTO {0} ({1}, {2}, {3}) VALUES (?, ?, ?)",
		"servicelcm_service_instance", "si_key", "version", "content");
	static final int INSERT_SI_KEY_INDEX = 1;
	static final int INSERT_VERSION_INDEX = 2;
	static final int INSERT_CONTENT_INDEX = 3;

	
	static final String RETRIEVE_BY_SI_KEY = MessageFormat.format("SELECT {1}, {2}, {3} FROM {0} WHERE {1} = ?", 
		"servicelcm_service_instance", "si_key", "version", "content");
	static final int RETRIEVE_BY_SI_SI_KEY_INDEX = 1;
	
	
	/**
	 * Rewrites only content; version is written by INSERT and left unchanged here.
	 */
	static final String UPDATE = MessageFormat.format("UPDATE {0} SET {1} = ? WHERE {2} = ?",
		"servicelcm_service_instance", "content", "si_key");
	static final int UPDATE_CONTENT_INDEX = 1, UPDATE_SI_KEY_INDEX = 2;

	
	static final String DELETE = MessageFormat.format("DELETE FROM {0} WHERE {1} = ?", 
		"servicelcm_service_instance", "si_key");
	static final int DELETE_SI_KEY_INDEX = 1;
}
