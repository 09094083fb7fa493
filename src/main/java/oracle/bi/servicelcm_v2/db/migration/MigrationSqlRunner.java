/*
 * Runs single migration SQL statements on a caller-supplied connection, logging each at FINE and
 * any failure at SEVERE before rethrowing it. Callers choose whether CLOB column types are kept or
 * rewritten for databases without CLOB.
 */
package oracle.bi.servicelcm_v2.db.migration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationSqlRunner {

		/**
		 * Assumes CLOB support, so the SQL runs unchanged.
		 */
		public static void doSQL(Logger logger, Connection connection, String sql) throws SQLException {
			execSQL(logger, connection, sql, true);
		}
	
		public static void doSQL(Logger logger, Connection connection, String sql, boolean isClobSupport) throws SQLException {
			execSQL(logger, connection, sql, isClobSupport);
		}
		/*
		 * Runs the SQL statement, replacing CLOB with VARCHAR(MAX) when the target database
		 * does not support CLOB.
	 	 */
		private static void execSQL(Logger logger, Connection connection, String sql, boolean isClobSupport) throws SQLException {
			String sqlString = sql;
			if(!isClobSupport) {
				// Plain text replacement of every occurrence of CLOB, e.g. "content CLOB NOT NULL"
				// becomes "content VARCHAR(MAX) NOT NULL".
				sqlString = sql.replace("CLOB", "VARCHAR(MAX)");
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Running SQL: " + sqlString);
			}
			try (PreparedStatement statement = connection.prepareStatement(sqlString)) {
				statement.execute();
			} catch (SQLException | RuntimeException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Failed to run SQL: " + sqlString, e);
				}
				// Rethrown unchanged so the caller's migration fails; try-with-resources has
				// already closed the statement.
				throw e;
			}
	}

}
