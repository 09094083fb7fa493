/*
 * Stand-in for the repository services' connection info (oracle.bi.modeling.services.xudmlservice.impl):
 * where and as whom to reach the repository server, plus additional properties; the
 * "OBIEE_SERVICE_NAME" property names the service instance whose repository is meant.
 */
package oracle.bi.modeling.services.xudmlservice.impl;

import java.util.HashMap;
import java.util.Map;

public class DefaultBIConnectionInfo {

	private String primaryHost;
	private String primaryPort;
	private String secondaryHost;
	private String secondaryPort;
	private String user;
	private String password;
	private final Map<String, String> additionalProperties = new HashMap<>();

	public DefaultBIConnectionInfo() {
	}

	public void setPrimaryHost(String primaryHost) {
		this.primaryHost = primaryHost;
	}

	public void setPrimaryPort(String primaryPort) {
		this.primaryPort = primaryPort;
	}

	public void setSecondaryHost(String secondaryHost) {
		this.secondaryHost = secondaryHost;
	}

	public void setSecondaryPort(String secondaryPort) {
		this.secondaryPort = secondaryPort;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void putAdditionalProperty(String name, String value) {
		additionalProperties.put(name, value);
	}

	public String getAdditionalProperty(String name) {
		return additionalProperties.get(name);
	}

	@Override
	public String toString() {
		return "DefaultBIConnectionInfo[" + primaryHost + ":" + primaryPort + ", " + secondaryHost + ":" + secondaryPort
				+ ", user=" + user + ", password=" + (password == null ? "null" : "****") + ", " + additionalProperties
				+ "]";
	}
}
