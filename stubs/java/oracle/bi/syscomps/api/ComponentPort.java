/*
 * Stand-in for the platform's system-component port (oracle.bi.syscomps.api.ComponentPort), which
 * cannot be had here: a fixed TCP port given as text. Callers pass null instead for a dynamic port.
 */
package oracle.bi.syscomps.api;

public final class ComponentPort {

	private final int port;

	private ComponentPort(int port) {
		this.port = port;
	}

	/**
	 * Parses a port number (1-65535); anything else is an IllegalArgumentException.
	 */
	public static ComponentPort parse(String text) {
		if (text == null) {
			throw new IllegalArgumentException("No port given");
		}
		int port;
		try {
			port = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a port number: " + text, e);
		}
		if (port < 1 || port > 65535) {
			throw new IllegalArgumentException("Port out of range 1-65535: " + text);
		}
		return new ComponentPort(port);
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return Integer.toString(port);
	}
}
