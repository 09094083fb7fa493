/*
 * Stand-in for the repository services' XUDML query service
 * (oracle.bi.modeling.services.xudmlservice.interfaces): reads a service instance's repository and
 * answers questions about its databases and connection pools.
 */
package oracle.bi.modeling.services.xudmlservice.interfaces;

import java.util.List;

import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;
import oracle.bi.modeling.services.xudmlservice.beans.ConnectionPool;
import oracle.bi.modeling.services.xudmlservice.beans.Database;
import oracle.bi.modeling.services.xudmlservice.beans.Repository;

public interface IXudmlService {

	/**
	 * The repository holding only objects of the given kinds (all kinds when none are given).
	 */
	Repository getXudmlRepositoryCached(Class<?>... objectTypes) throws XudmlServiceException;

	/**
	 * The named property group of the database, or null.
	 */
	Database.Properties.PropertyGroup getDatabasePropertyGroup(Database database, String groupName);

	/**
	 * The named property of the group, or null (also for a null group).
	 */
	Database.Properties.PropertyGroup.Property getDatabaseProperty(Database.Properties.PropertyGroup group,
			String propertyName);

	/**
	 * The objects of the list whose parent has the given fully qualified name.
	 */
	<T> List<T> findObjectsByParentName(List<T> objects, String parentFqn);

	/**
	 * The fully qualified name of a database or connection pool, e.g. "SALES" or "SALES"."Connection Pool".
	 */
	String getObjectFQN(Object object);

	String getHostFromConnectionPool(ConnectionPool connectionPool);

	String getPortFromConnectionPool(ConnectionPool connectionPool);

	String getSIDFromConnectionPool(ConnectionPool connectionPool);

	String getServiceNameFromConnectionPool(ConnectionPool connectionPool);
}
