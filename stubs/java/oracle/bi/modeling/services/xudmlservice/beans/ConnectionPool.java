/*
 * Stand-in for the repository's connection pool bean (oracle.bi.modeling.services.xudmlservice.beans):
 * a pool of one database (parent = the database's fully qualified name) with its data source
 * (connect string), call interface, user and encrypted password.
 */
package oracle.bi.modeling.services.xudmlservice.beans;

import oracle.bi.modeling.services.xudmlservice.enums.CallInterfaces;

public class ConnectionPool {

	private String id;

	private String name;

	private String parentName;

	private String dataSource;

	private CallInterfaces callInterface;

	private String user;

	private String password;

	public ConnectionPool(String id, String name, String parentName) {
		this.id = id;
		this.name = name;
		this.parentName = parentName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setCallInterface(CallInterfaces callInterface) {
		this.callInterface = callInterface;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * The password as stored, i.e. encrypted.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
