/*
 * Part of the stand-in for the platform's repository services (oracle.bi.modeling.services):
 * the XUDML query service over one service instance's repository file (see RepositoryStore).
 * The repository read is kept and read again only when the file has changed. Host, port, SID and
 * service name are read back from the pool's connect descriptor, in the form
 * (DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=h)(PORT=1521))(CONNECT_DATA=(SID=s)(SERVICE_NAME=n))).
 */
package oracle.bi.modeling.services.xudmlservice.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;
import oracle.bi.modeling.services.xudmlservice.beans.ConnectionPool;
import oracle.bi.modeling.services.xudmlservice.beans.Database;
import oracle.bi.modeling.services.xudmlservice.beans.Repository;
import oracle.bi.modeling.services.xudmlservice.interfaces.IXudmlService;

/**
 * Answers repository queries from the service instance's RepositoryStore file and keeps the last
 * read until the file's stamp changes. The descriptor getters return the text of the first
 * case-insensitive "(KEY=value)" in the pool's data source, or null.
 */
class XudmlServiceImpl implements IXudmlService {

	private final DefaultBIConnectionInfo connectionInfo;

	private Repository cached;

	private String cachedStamp;

	XudmlServiceImpl(DefaultBIConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	@Override
	public Repository getXudmlRepositoryCached(Class<?>... objectTypes) throws XudmlServiceException {
		RepositoryStore store = RepositoryStore.forConnection(connectionInfo);
		String stamp = store.stamp();
		if (cached == null || !stamp.equals(cachedStamp)) {
			cached = store.read();
			cachedStamp = stamp;
		}
		List<Class<?>> types = objectTypes == null ? new ArrayList<>() : Arrays.asList(objectTypes);
		// Only the lists are new: the Database and ConnectionPool objects are the cached ones, so
		// changing them changes the cache.
		Repository result = new Repository();
		if (types.isEmpty() || types.contains(Database.class)) {
			result.getDECLARE().getDatabaseList().addAll(cached.getDECLARE().getDatabaseList());
		}
		if (types.isEmpty() || types.contains(ConnectionPool.class)) {
			result.getDECLARE().getConnectionPoolList().addAll(cached.getDECLARE().getConnectionPoolList());
		}
		return result;
	}

	@Override
	public Database.Properties.PropertyGroup getDatabasePropertyGroup(Database database, String groupName) {
		for (Database.Properties.PropertyGroup group : database.getProperties().getPropertyGroup()) {
			if (groupName.equals(group.getName())) {
				return group;
			}
		}
		return null;
	}

	@Override
	public Database.Properties.PropertyGroup.Property getDatabaseProperty(Database.Properties.PropertyGroup group,
			String propertyName) {
		if (group == null) {
			return null;
		}
		for (Database.Properties.PropertyGroup.Property property : group.getProperty()) {
			if (propertyName.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}

	@Override
	public <T> List<T> findObjectsByParentName(List<T> objects, String parentFqn) {
		List<T> found = new ArrayList<>();
		for (T object : objects) {
			// Of the objects here only connection pools have a parent.
			if (object instanceof ConnectionPool && parentFqn != null
					&& parentFqn.equals(((ConnectionPool) object).getParentName())) {
				found.add(object);
			}
		}
		return found;
	}

	@Override
	public String getObjectFQN(Object object) {
		return RepositoryStore.fqn(object);
	}

	@Override
	public String getHostFromConnectionPool(ConnectionPool connectionPool) {
		return descriptorValue(connectionPool, "HOST");
	}

	@Override
	public String getPortFromConnectionPool(ConnectionPool connectionPool) {
		return descriptorValue(connectionPool, "PORT");
	}

	@Override
	public String getSIDFromConnectionPool(ConnectionPool connectionPool) {
		return descriptorValue(connectionPool, "SID");
	}

	@Override
	public String getServiceNameFromConnectionPool(ConnectionPool connectionPool) {
		return descriptorValue(connectionPool, "SERVICE_NAME");
	}

	/**
	 * The value of the first "(KEY=value)" of the pool's connect descriptor, or null.
	 */
	private static String descriptorValue(ConnectionPool connectionPool, String key) {
		String dataSource = connectionPool.getDataSource();
		if (dataSource == null) {
			return null;
		}
		Matcher matcher = Pattern.compile("\\(\\s*" + key + "\\s*=([^()]*)\\)", Pattern.CASE_INSENSITIVE)
				.matcher(dataSource);
		return matcher.find() ? matcher.group(1) : null;
	}
}
