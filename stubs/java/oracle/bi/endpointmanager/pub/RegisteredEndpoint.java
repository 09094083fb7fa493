/*
 * Stand-in for a registered endpoint of the platform (oracle.bi.endpointmanager.pub.RegisteredEndpoint),
 * which cannot be had here: the address and port on which clients reach one component.
 */
package oracle.bi.endpointmanager.pub;

public final class RegisteredEndpoint {

	private final String componentType;
	private final String clientListenAddress;
	private final int port;

	RegisteredEndpoint(String componentType, String clientListenAddress, int port) {
		this.componentType = componentType;
		this.clientListenAddress = clientListenAddress;
		this.port = port;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getClientListenAddress() {
		return clientListenAddress;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return componentType + "=" + clientListenAddress + ":" + port;
	}
}
