package oracle.bi.servicelcm_v2.db;

/**
 * Interface tagging a persistence manager implementation as being backed by a relational
 * database.
 */
interface DatabasePersistenceManager {
	/**
	 * Name under which the database-backed managers log and report.
	 */
	public static final String BACKEND_NAME = "Database";
}
