/*
 * Stand-in for the RPD management service's connection-info bean
 * (oracle.bi.modeling.services.rpdmanagementservice.beans): the connection details of one
 * repository database, the database's current name and, for a rename, its new name.
 */
package oracle.bi.modeling.services.rpdmanagementservice.beans;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bi.modeling.services.xudmlservice.enums.CallInterfaces;
import oracle.bi.modeling.services.xudmlservice.enums.DBTypes;

public class DatasourceConnectionInfo {

	/**
	 * Connection details of the database's connection pool.
	 */
	public enum Property {
		/** The connect string (String). */
		DATASOURCE,
		/** The user to connect as (String). */
		USER,
		/** The password, already encrypted for the repository (String). */
		PASSWORD
	}

	private final String currentDbName;

	private final DBTypes dbType;

	private final CallInterfaces callInterface;

	private final String newDbName;

	private final boolean createIfMissing;

	private final Map<Property, Object> properties;

	/**
	 * @param currentDbName the database's name in the repository
	 * @param dbType database type to set
	 * @param callInterface call interface to set on the pool
	 * @param newDbName the name to rename the database to, or null to keep its name
	 * @param createIfMissing whether a database missing from the repository is created (else it is an error)
	 * @param properties connection details; a missing one is left as it is
	 */
	public DatasourceConnectionInfo(String currentDbName, DBTypes dbType, CallInterfaces callInterface, String newDbName,
			boolean createIfMissing, Map<Property, Object> properties) {
		this.currentDbName = currentDbName;
		this.dbType = dbType;
		this.callInterface = callInterface;
		this.newDbName = newDbName;
		this.createIfMissing = createIfMissing;
		this.properties = properties == null ? Collections.emptyMap() : new HashMap<>(properties);
	}

	public String getCurrentDbName() {
		return currentDbName;
	}

	public DBTypes getDbType() {
		return dbType;
	}

	public CallInterfaces getCallInterface() {
		return callInterface;
	}

	public String getNewDbName() {
		return newDbName;
	}

	public boolean isCreateIfMissing() {
		return createIfMissing;
	}

	public Map<Property, Object> getProperties() {
		return Collections.unmodifiableMap(properties);
	}
}
