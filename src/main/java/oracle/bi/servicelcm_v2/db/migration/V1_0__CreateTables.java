/*
 * Flyway baseline migration that creates the pod, service instance, reference, property, attribute
 * and attribute combo tables, plus an index after each of the last two, in that order on the
 * migration's connection. Most DDL comes from prebuilt strings, while the service instance table
 * is assembled here from SqlConstants column names and lengths. The database product name decides
 * whether CLOB columns are rewritten to VARCHAR(MAX); only the service instance, reference and
 * property statements pass that flag.
 */
package oracle.bi.servicelcm_v2.db.migration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.db.SqlConstants;
import oracle.bi.servicelcm_v2.db.migration.sql.V1_0__SQL;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;

/**
 * Creates the baseline DB objects. Use the V[version]__[something].java format to update or
 * modify the DB objects, and provide any data migration that may be required.
 */
public class V1_0__CreateTables implements JdbcMigration {
	
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(V1_0__CreateTables.class);

	@Override
	public void migrate(Connection connection) throws SQLException {
		String dbName = connection.getMetaData().getDatabaseProductName();
		
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_POD_TABLE);
        
        //SI table
        boolean isClobSupported = true;
        // Any product name containing this text turns CLOB support off; every other database keeps
        // CLOB.
        if(dbName.contains("Microsoft SQL Server")) {
        	isClobSupported = false;
        }
        
        // Builds si_key VARCHAR(32) NOT NULL, version NUMERIC(10) NOT NULL and content CLOB NOT
        // NULL, with primary key servicelcm_service_instance_pk on si_key.
        MigrationSqlRunner.doSQL(LOGGER, connection, 
        		 "CREATE TABLE " + SqlConstants.SI_TABLE_NAME + 
        	 	 "(" +
        			 SqlConstants.SI_TABLE_FIELD_SI_KEY + "       VARCHAR(" + SqlConstants.SI_KEY_LENGTH + ")" + " NOT NULL," +
        			 SqlConstants.SI_TABLE_FIELD_VERSION + "      NUMERIC(" + SqlConstants.VERSION_NUMBER_LENGTH + ") NOT NULL," +
        			 SqlConstants.SI_TABLE_FIELD_CONTENT + "      CLOB NOT NULL," +
        			"constraint " + SqlConstants.SI_TABLE_NAME + "_pk" + " primary key (" + SqlConstants.SI_TABLE_FIELD_SI_KEY + ")" +
        		")", isClobSupported);
        
        //Reference table
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_REFERENCES_TABLE, isClobSupported);
        
        //Property table
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_PROPERTIES_TABLE, isClobSupported);
        
        //Attribute table
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_ATTRIBUTE_TABLE);
        // Each index is created after its table exists.
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_ATTRIBUTE_TABLE_INDEX);
        
        //Attribute combo table
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_ATTRIBUTE_COMBO_TABLE);
        MigrationSqlRunner.doSQL(LOGGER, connection, V1_0__SQL.CREATE_ATTRIBUTE_COMBO_TABLE_INDEX);
	}

}
