/*
 * Flyway migration that adds an encryption parameter column to the reference table and then the
 * property table, running each prebuilt statement through MigrationSqlRunner without CLOB
 * rewriting.
 */
package oracle.bi.servicelcm_v2.db.migration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.db.migration.sql.V1_1__SQL;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;

public class V1_1__AddPublicEncryptionParameterColumn implements JdbcMigration {

	private static final Logger LOGGER = ServiceLcmLogger.getLogger(V1_1__AddPublicEncryptionParameterColumn.class);
	
	@Override
	public void migrate(Connection connection) throws SQLException {
		// A failure here stops the migration before the property table is changed.
		MigrationSqlRunner.doSQL(LOGGER, connection, V1_1__SQL.ADD_ENCRYPTION_COLUMN_TO_REFERENCES_TABLE);
		MigrationSqlRunner.doSQL(LOGGER, connection, V1_1__SQL.ADD_ENCRYPTION_COLUMN_TO_PROPERTIES_TABLE);
	}

}
