package oracle.bi.servicelcm_v2.db;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.db.migration.V1_0__CreateTables;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationInfo;

/**
 * Controller for creating and updating the schema of tables.
 * <p>
 * Flyway is used to create and update the tables, with the migrations being found in the
 * package of {@link V1_0__CreateTables}.
 * <p>
 * It is possible that the application considers the schema to be <q>managed</q>, in which
 * case it should first query whether an update is required, perhaps using
 * {@link DatabasePreparation#isSchemaUpdateRequired()}, before perhaps notifying the
 * administrator, prompting for confirmation, and then taking any necessary action using
 * {@link DatabasePreparation#performPendingSchemaMigrations()}.
 */
public class DatabasePreparation {
	private static final Logger LOGGER = ServiceLcmLogger
			.getLogger(DatabasePreparation.class);

	private final DataSource dataSource;
	/**
	 * Built lazily and cached, so setClassLoader only takes effect if called before the first
	 * schema operation.
	 */
	private Flyway flyway;
	private ClassLoader classLoader;

	/**
	 * Constructs an object that can update the database schema.
	 * 
	 * @param dataSource
	 *            data source used to access the database
	 */
	public DatabasePreparation(DataSource dataSource) {
		Validation.notNull(dataSource, "dataSource");

		this.dataSource = dataSource;
	}

	/**
	 * Building the instance already reads the database through flyway.info().
	 */
	private Flyway getFlyway() {
		if (flyway == null) {
			flyway = new Flyway();

			if (classLoader != null) {
				flyway.setClassLoader(classLoader);
			}

			flyway.setDataSource(dataSource);
			// Renaming this table makes Flyway lose its record of applied migrations.
			flyway.setTable(getMetadataTableName());

			// Migrations are scanned from the package of the first migration class; moving that
			// class moves the scan location.
			String location = "classpath:" + V1_0__CreateTables.class.getPackage().getName();

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Flyway migrations coming from: " + location);
			}

			flyway.setLocations(location);

			// With baseline-on-migrate, a non-empty schema without the metadata table is baselined
			// at version 0. Every real migration is above 0, so all of them still run.
			flyway.setBaselineOnMigrate(true);
			flyway.setBaselineVersionAsString("0");

			// Each info() call queries the metadata table again.
			if (flyway.info().all().length == 0) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING, "No flyway migrations found!");
				}
			} else if (LOGGER.isLoggable(Level.INFO)) {
				for (MigrationInfo migrationInfo : flyway.info().all()) {
					LOGGER.log(Level.FINE,
							"Migration found: " + migrationInfo.getDescription());
				}

				for (MigrationInfo migrationInfo : flyway.info().applied()) {
					LOGGER.log(Level.FINE,
							"Migration already applied: " + migrationInfo.getDescription());
				}

				for (MigrationInfo migrationInfo : flyway.info().pending()) {
					LOGGER.log(Level.INFO,
							"Migration pending: " + migrationInfo.getDescription());
				}
			}
		}

		return flyway;
	}

	/**
	 * Returns whether necessary updates to the database schema are pending.
	 * 
	 * @return {@code true} if one or more schema updates (via migrations) is pending
	 */
	public boolean isSchemaUpdateRequired() {
		// Reads pending migrations only and changes nothing.
		return getFlyway().info().pending().length > 0;
	}

	/**
	 * Performs schema pending updates, thereby configuring the schema for persisting
	 * objects.
	 */
	public void performPendingSchemaMigrations() {
		getFlyway().migrate();
	}

	/**
	 * Cleans the schema (<em>wipes</em> the entire schema), including removing the record
	 * of applied migrations.
	 * <p>
	 * This method should be used with great care.
	 */
	public void clean() {
		// Flyway's clean drops every object in the schema, not only the tables listed by
		// getMaintainedTableNames.
		getFlyway().clean();
	}

	/**
	 * Set the ClassLoader used by Flyway when scanning for migrations.
	 * 
	 * @param classLoader
	 *            The ClassLoader to use.
	 */
	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Name of the database table recording the migrations by their version.
	 * 
	 * @return name of the database table recording the migrations by their version
	 */
	public static String getMetadataTableName() {
		return "servicelcm_flyway";
	}

	/**
	 * Tables whose schema these migrations create and update.
	 */
	public static List<String> getMaintainedTableNames() {
		return SqlConstants.ALL_TABLE_NAMES;
	}
}
