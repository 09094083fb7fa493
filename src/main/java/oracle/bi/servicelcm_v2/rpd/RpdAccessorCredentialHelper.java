/*
 * Resolves once per instance the user name, connection password, host and port for the OBICCS
 * endpoint. retrieveDetails must run before any getter, or assertRetrieved throws
 * IllegalStateException; once retrieved is set, later calls do nothing. Two system properties are
 * checked first: one stops the lookup with every field left unset, the other supplies fixed
 * values. Otherwise host and port come from the endpoint manager's registered OBICCS endpoint, and
 * user and password from the system user credential.
 */
package oracle.bi.servicelcm_v2.rpd;

import java.io.File;

import oracle.bi.endpointmanager.pub.EndpointContext;
import oracle.bi.endpointmanager.pub.EndpointContextBase;
import oracle.bi.endpointmanager.pub.EndpointManager;
import oracle.bi.endpointmanager.pub.EndpointManagerFactory;
import oracle.bi.endpointmanager.pub.RegisteredEndpoint;
import oracle.bi.endpointmanager.pub.RegisteredEndpointList;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccess;
import oracle.security.jps.service.credstore.PasswordCredential;

public class RpdAccessorCredentialHelper {//TODO rename, shorten...
	
	/**
	 * When this reads as true, retrieveDetails marks itself done without filling any field, so
	 * isEnabled stays false.
	 */
	public static final String TEST_DISABLE_PROPERTY = RpdAccessorCredentialHelper.class.getName() + ".debug.none";
	public static final String TEST_OVERRIDE_PROPERTY = RpdAccessorCredentialHelper.class.getName() + ".debug.override";
	
	private final CredentialStoreAccess credentialStoreAccess;

	private final File domainHome;
	private final File productHome;
	
	/**
	 * Set only on the three successful paths; a thrown exception leaves it false so a later call
	 * tries again.
	 */
	private boolean retrieved;
	private String userName;
	private String connectionPassword;
	private String host;
	private int port;
	
	public RpdAccessorCredentialHelper(CredentialStoreAccess credentialStoreAccess, File domainHome, File productHome) {
		super();
		this.credentialStoreAccess = credentialStoreAccess;
		this.domainHome = domainHome;
		this.productHome = productHome;
	}
	
	public void retrieveDetails() {
		
		if ( ! retrieved) {
			
			// for dev
			{
				String disableString = System.getProperty(TEST_DISABLE_PROPERTY);
				// parseBoolean accepts "true" in any case; every other value falls through to the
				// override check.
				if (null != disableString && Boolean.parseBoolean(disableString)) { // for debugging the old way if necessary
					retrieved = true;
					return ;
				}
			}
			
			// for dev: user:password:host:port
			{
				String overrideString = System.getProperty(TEST_OVERRIDE_PROPERTY);
				if (null != overrideString) { // for debugging the old way if necessary
					// For "admin:secret:localhost:9514", userName is "admin", password "secret",
					// host "localhost" and port 9514.
					String [] parts = overrideString.split(":");
					userName = parts[0];
					connectionPassword = parts[1];
					host = parts[2];
					port = Integer.parseInt(parts[3]);
					retrieved = true;
					return ;
				}
			}
			
			// look up the registered OBICCS endpoint
			EndpointManagerFactory endpointManagerFactory = new EndpointManagerFactory();
			EndpointManager endpointManager = endpointManagerFactory.getEndpointManager(domainHome, productHome);
			EndpointContext endpointContext = new EndpointContextBase();
			RegisteredEndpointList endpointList = 
					endpointManager.getRegisteredEndpointsByComponentType("OBICCS", endpointContext);
			
			if (null == endpointList) {
				throw new RpdAccessorException("Unable to find registered endpoint for OBICCS");
			}
			// Only the first registered OBICCS endpoint supplies host and port.
			RegisteredEndpoint registeredEndpoint = (RegisteredEndpoint) endpointList.getEndpoints().get(0);
			
			//
			// get credentials
			//
			
			PasswordCredential jpsCredential = credentialStoreAccess.getSystemUser();
			if (null == jpsCredential) {
				throw new RpdAccessorException("Unable get credentials for System User");
			}
			userName = jpsCredential.getName();
			try {
				// The credential's password characters are copied into a String; any failure is
				// rethrown unchecked.
				connectionPassword = new String(jpsCredential.getPassword());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			
			host = registeredEndpoint.getClientListenAddress();
			port = registeredEndpoint.getPort();
			
			retrieved = true;
		}
	}
	
	/**
	 * Does not check retrieved, so it is false both before retrieveDetails and after the disable
	 * property short-circuits it.
	 */
	public boolean isEnabled() {
		return userName != null;
	}

	public String getUserName() {
		assertRetrieved();
		return userName;
	}
	
	public String getPassword() { // well, this is the connection password technically
		assertRetrieved();
		return connectionPassword;
	}

	public String getHost() {
		assertRetrieved();
		return host;
	}
	
	public int getPort() {
		assertRetrieved();
		return port;
	}
	
	private void assertRetrieved() {
		if ( ! retrieved) {
			throw new IllegalStateException("details not retrieved");
		}
	}
	
}
