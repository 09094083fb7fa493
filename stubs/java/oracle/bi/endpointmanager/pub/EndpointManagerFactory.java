/*
 * Stand-in for the platform's endpoint manager factory
 * (oracle.bi.endpointmanager.pub.EndpointManagerFactory), which cannot be had here.
 */
package oracle.bi.endpointmanager.pub;

import java.io.File;

public class EndpointManagerFactory {

	/**
	 * The manager of the registered endpoints of the domain; the product home is not needed by this
	 * stand-in.
	 */
	public EndpointManager getEndpointManager(File domainHome, File productHome) {
		if (domainHome == null) {
			throw new IllegalArgumentException("No domain home given");
		}
		return new EndpointManager(domainHome);
	}
}
