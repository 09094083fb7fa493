/*
 * Presents an Oracle database endpoint as typed accessors over a wrapped GenericEndpoint, which
 * holds all the state. The Builder gathers host, port, service name, SID, connect string and user
 * as plain properties and the password as a secure property, then builds the generic endpoint with
 * type OracleDB. Every Endpoint method delegates to the wrapped object, and the DB getters and
 * setters read and write its properties under the constant keys below, so JSON output and secret
 * blanking come from GenericEndpoint.
 */
package oracle.bi.servicelcm.connection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OracleDBEndpoint implements Endpoint {

	public static final String ENDPOINT_TYPE = "OracleDB";
	public static final String ENDPOINT_CLAZZ = "OracleDBEndpoint";


	/**
	 * This class stores no other field, so every value read or written lives in this object.
	 */
	private GenericEndpoint ep;

	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String SERVICE_NAME = "service_name";
	public static final String SID = "sid";
	public static final String TNS = "tns";
	public static final String USER = "user";
	public static final String PASSWORD = "password";

	/**
	 * DB fields never set on the builder are stored as properties with null values rather than
	 * left out, so every endpoint built here has the same property keys.
	 */
	public OracleDBEndpoint(Builder builder) {
		this.ep = new GenericEndpoint.Builder()
				.withKey(builder.key)
				.withType(ENDPOINT_TYPE)
				.withDisplayName(builder.displayName)
				.withDescription(builder.description)
				.withProperty(HOST, builder.host)
				.withProperty(PORT, builder.port)
				.withProperty(SERVICE_NAME, builder.serviceName)
				.withProperty(SID, builder.sid)
				.withProperty(TNS, builder.tns)
				.withProperty(USER, builder.user)
				.withSecureProperty(PASSWORD, builder.password)
				.withAttributes(builder.attributes).build();
	}

	/**
	 * Wraps an existing generic endpoint as is, keeping its type and sharing its state with any
	 * other holder of it.
	 */
	OracleDBEndpoint(GenericEndpoint ep2) {
		if (ep2 == null) {
			throw new IllegalArgumentException("ep2: null");
		}
		this.ep = ep2;
	}

	@Override
	public String getKey() {
		return ep.getKey();
	}

	@Override
	public String getServiceInstanceKey() {
		return ep.getServiceInstanceKey();
	}

	@Override
	public void setServiceInstanceKey(String serviceInstanceKey) {
		ep.setServiceInstanceKey(serviceInstanceKey);
	}

	@Override
	public void setKey(String key) {
		ep.setKey(key);
	}

	@Override
	public String getDisplayName() {
		return ep.getDisplayName();
	}

	@Override
	public void setDisplayName(String name) {
		ep.setDisplayName(name);
	}

	@Override
	public String getDescription() {
		return ep.getDescription();
	}

	@Override
	public void setDescription(String description) {
		ep.setDescription(description);
	}

	@Override
	public String getType() {
		return ep.getType();
	}

	public String getDBHost() {
		return ep.getProperty(HOST);
	}

	public void setDBHost(String host) {
		ep.setProperty(HOST, host);
	}

	/**
	 * A missing or non-numeric port reads as 0: null or "abc" makes parseInt throw
	 * NumberFormatException, while "5000" returns 5000.
	 */
	public int getDBPort() {
		try {
			return Integer.parseInt(ep.getProperty(PORT));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setDBPort(int port) {
		ep.setProperty(PORT, Integer.toString(port));
	}

	public String getSID() {
		return ep.getProperty(SID);
	}

	public void setSID(String sid) {
		ep.setProperty(SID, sid);
	}

	public String getConnectString() {
		return ep.getProperty(TNS);
	}

	public void setConnectString(String tns) {
		ep.setProperty(TNS, tns);
	}

	public String getServiceName() {
		return ep.getProperty(SERVICE_NAME);
	}

	public void setServiceName(String serviceName) {
		ep.setProperty(SERVICE_NAME, serviceName);
	}

	public String getConnectAsUser() {
		return ep.getProperty(USER);
	}

	public void setConnectAsUser(String user) {
		ep.setProperty(USER, user);
	}

	/**
	 * Returns the real secret from the secure map; only the JSON form blanks it.
	 */
	public String getConnectAsPassword() {
		return ep.getSecureProperty(PASSWORD);
	}

	/**
	 * Converts the char array to a String kept in the secure map, which also drops any plain
	 * property named password; a null array throws NullPointerException.
	 */
	public void setConnectAsPassword(char[] passwd) {
		ep.setSecureProperty(PASSWORD, new String(passwd));
	}

	@Override
	public Collection<Attribute> getAttributes() {
		return ep.getAttributes();
	}

	/**
	 * Overwrites the clazz value GenericEndpoint wrote, so readers see OracleDBEndpoint while the
	 * rest, including blanked secrets, stays as produced there.
	 */
	@Override
	public JSONObject toJSONObject() throws ServiceLCMException {
		JSONObject ret = ep.toJSONObject();
		try {
			ret.put("clazz", ENDPOINT_CLAZZ);
			return ret;
		} catch (JSONException e) {
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}

	/**
	 * DB fields default to null, unlike the identity strings, which default to empty.
	 */
	public static class Builder {
		private String key = "";
		private String displayName = "";
		private String description = "";
		private String host;
		private String port;
		private String tns;
		private String serviceName;
		private String sid;
		private String user;
		private String password;
		private Set<Attribute> attributes = Collections.emptySet();

		public Builder withKey(String key) {
			this.key = key;
			return this;
		}

		public Builder withDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withDBHost(String host) {
			this.host = host;
			return this;
		}

		/**
		 * Stores the port as its decimal text, the same form setDBPort writes and getDBPort
		 * parses.
		 */
		public Builder withDBPort(int port) {
			this.port = Integer.toString(port);
			return this;
		}

		public Builder withSID(String sid) {
			this.sid = sid;
			return this;
		}

		public Builder withConnectString(String tns) {
			this.tns = tns;
			return this;
		}

		public Builder withServiceName(String serviceName) {
			this.serviceName = serviceName;
			return this;
		}

		public Builder withConnectAsUser(String user) {
			this.user = user;
			return this;
		}

		public Builder withConnectAsPassword(char[] passwd) {
			this.password = new String(passwd);
			return this;
		}

		/**
		 * Accumulates across calls in the same way as GenericEndpoint.Builder.withAttributes; the
		 * merged set is handed to that builder once, at construction.
		 */
		public Builder withAttributes(Collection<Attribute> attributes) {
			Set<Attribute> all = new HashSet<>();
			all.addAll(attributes);
			all.addAll(this.attributes);
			this.attributes = all;
			return this;
		}

		public OracleDBEndpoint build() {
			return new OracleDBEndpoint(this);
		}
	}

	@Override
	public String toString() {
		return "OracleDBEndpoint [ep=" + ep + "]";
	}

	@Override
	public Map<String, String> getSecureProperties() {
		return ep.getSecureProperties();
	}
}
