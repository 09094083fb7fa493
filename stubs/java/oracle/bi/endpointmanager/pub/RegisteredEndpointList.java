/*
 * Stand-in for the platform's list of registered endpoints
 * (oracle.bi.endpointmanager.pub.RegisteredEndpointList), which cannot be had here.
 */
package oracle.bi.endpointmanager.pub;

import java.util.Collections;
import java.util.List;

public final class RegisteredEndpointList {

	private final List<RegisteredEndpoint> endpoints;

	RegisteredEndpointList(List<RegisteredEndpoint> endpoints) {
		this.endpoints = Collections.unmodifiableList(endpoints);
	}

	/**
	 * In the order the domain's file lists them; never empty.
	 */
	public List<RegisteredEndpoint> getEndpoints() {
		return endpoints;
	}
}
