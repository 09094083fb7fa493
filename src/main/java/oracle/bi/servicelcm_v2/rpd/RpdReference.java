/*
 * Immutable description of one database connection reference: key, display name, credentials,
 * host, port, SID, service name, protocol and an optional connect string. Instances come from the
 * nested Builder, filled field by field or copied from an OracleDBEndpoint or from a Reference
 * whose clazz property is "OracleDBEndpoint"; the two static factories wrap those copy paths.
 * Protocol starts as "tcp" in the Builder and neither copy path changes it.
 */
package oracle.bi.servicelcm_v2.rpd;

import oracle.bi.servicelcm.connection.OracleDBEndpoint;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.view.LegacyOracleDatabaseReferenceView;

public class RpdReference {
	
	//
	// fields
	//

	private final String id;

	private final String name;

	private final String user;
	private final String password;

	private final String host;
	/**
	 * Integer rather than int, so an absent port stays null instead of becoming 0.
	 */
	private final Integer port;
	
	private final String sid;
	private final String serviceName;
	
	/**
	 * Carried as given; nothing here derives it from host, port, SID or service name.
	 */
	private final String connectString;
	private final String protocol;
	
    /**
     * Copies the endpoint's fields into a fresh Builder and builds at once, so protocol is the
     * Builder default.
     */
    public static RpdReference fromOracleDbEndpoint(OracleDBEndpoint template) {
    		Builder builder = new Builder();
    		builder.setFromOracleDbEndpoint(template);
    		return builder.build();
    }

    public static RpdReference fromServiceLcmReference(Reference template) {
    		Builder builder = new Builder();
    		builder.setFromServiceLcmReference(template);
    		return builder.build();
    }

	public static class Builder {
		private String id;
		
		private String name;
		private String user;
		private String password;
		private String host;
		private Integer port;
		private String sid;
		private String serviceName;
		private String connectString;
		/**
		 * The only field with a default, so a reference built without setProtocol still names
		 * "tcp".
		 */
		private String protocol = "tcp";
		
        public RpdReference build() {
            return new RpdReference(this);
        }
        
        public void setFromServiceLcmReference(Reference template) {
        	// Only references whose clazz property equals "OracleDBEndpoint" are read, through the
        	// legacy view; any other or absent value throws.
        	if ("OracleDBEndpoint".equals(template.getProperties().getProperty("clazz"))) {
        		LegacyOracleDatabaseReferenceView view = new LegacyOracleDatabaseReferenceView(template);
        		setFromLegacyOracleDatabaseReferenceView(view);        		
        	} else {
        		throw new RuntimeException("Unhandled reference type");
        	}
    		
    }

    	/**
    	 * Mirrors setFromOracleDbEndpoint field for field, reading through the view's accessors;
    	 * protocol is left as it was.
    	 */
    	private void setFromLegacyOracleDatabaseReferenceView(LegacyOracleDatabaseReferenceView template) {
			this.id = template.getReferenceKey();
			
			this.name = template.getDisplayName();
			this.user = template.getUser();
			this.password = template.getPassword();
			
			this.host = template.getHost();
			this.port = template.getPort();

			this.sid = template.getSid();
			this.serviceName = template.getServiceName();
			this.connectString = template.getConnectString();
    	}
		
		/**
		 * Overwrites every field except protocol, so call it before any individual setter whose
		 * value should win.
		 */
		public void setFromOracleDbEndpoint(OracleDBEndpoint template) {
			this.id = template.getKey();
			
			this.name = template.getDisplayName();
			this.user = template.getConnectAsUser();
			this.password = template.getConnectAsPassword();
			
			this.host = template.getDBHost();
			this.port = template.getDBPort();

			this.sid = template.getSID();
			this.serviceName = template.getServiceName();
			
			this.connectString = template.getConnectString();
		}
		
		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setPort(Integer port) {
			this.port = port;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public void setConnectString(String connectString) {
			this.connectString = connectString;
		}
		
	}

	/**
	 * Copies the builder's current values; because String and Integer are immutable, later builder
	 * changes never reach an instance already built.
	 */
	RpdReference(Builder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.user = builder.user;
		this.password = builder.password;
		this.host = builder.host;
		this.port = builder.port;
		this.sid = builder.sid;
		this.serviceName = builder.serviceName;
		this.connectString = builder.connectString;
		this.protocol = builder.protocol;
	}
	
	public OracleDBEndpoint toOracleDBEndpoint() { 
		throw new RuntimeException("not implemented");
	}

	//
	// getters
	//

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getHost() {
		return host;
	}
	
	public Integer getPort() {
		return port;
	}
	
	public String getSid() {
		return sid;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public String getConnectString() {
		return connectString;
	}
 
    public String getProtocol() {
		return protocol;
	}

	@Override
	public String toString() {
		// Every field except password is listed, so the string can be logged without the
		// credential.
		return "RpdReference ["
				+ "id=" + id
				+ ", name=" + name 
				+ ", user=" + user 
				+ ", host=" + host
				+ ", port=" + port
				+ ", sid=" + sid
				+ ", servicename=" + serviceName
				+ ", protocol=" + protocol
				+ ", connectString=" + connectString
				+ "]";
	}
	
	
}
