/*
 * Holds the SQL text for storing and reading the uuid column of the servicelcm_pod table, with
 * table and column names filled in once by MessageFormat at class load.
 */
package oracle.bi.servicelcm_v2.db;

import java.text.MessageFormat;

/**
 * SQL for POD table
 */
public class PodSql
{
	public static final String INSERT = MessageFormat.format("INSERT INTO {0} ({1}) VALUES (?)", "servicelcm_pod", "uuid");
	public static final int INSERT_UUID_INDEX = 1;
	public static final String RETRIEVE = MessageFormat.format("SELECT {1} FROM {0}", "servicelcm_pod", "uuid"); 
}
