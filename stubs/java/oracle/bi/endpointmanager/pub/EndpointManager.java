/*
 * Stand-in for the platform's endpoint manager (oracle.bi.endpointmanager.pub.EndpointManager), which
 * cannot be had here: the endpoints registered in a domain, per component type (e.g. OBICCS), read
 * from the domain's file config/fmwconfig/registered-endpoints.properties. Each key there is a
 * component type, its value a comma-separated list of <client listen address>:<port>, e.g.
 * OBICCS=localhost:9510. A missing file means no endpoint is registered.
 */
package oracle.bi.endpointmanager.pub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class EndpointManager {

	static final String ENDPOINTS_FILE = "config/fmwconfig/registered-endpoints.properties";

	private final File endpointsFile;

	EndpointManager(File domainHome) {
		this.endpointsFile = new File(domainHome, ENDPOINTS_FILE);
	}

	/**
	 * Returns the endpoints registered for the component type, or null when it has none. The file is
	 * read on each call, so registrations made meanwhile are seen. A malformed entry is an
	 * IllegalStateException.
	 */
	public RegisteredEndpointList getRegisteredEndpointsByComponentType(String componentType, EndpointContext context) {
		String value = load().getProperty(componentType);
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		List<RegisteredEndpoint> endpoints = new ArrayList<RegisteredEndpoint>();
		for (String entry : value.split(",")) {
			entry = entry.trim();
			int colon = entry.lastIndexOf(':');
			if (colon <= 0) {
				throw malformed(componentType, entry);
			}
			String address = entry.substring(0, colon).trim();
			if (address.startsWith("[") && address.endsWith("]")) {
				address = address.substring(1, address.length() - 1);
			}
			int port;
			try {
				port = Integer.parseInt(entry.substring(colon + 1).trim());
			} catch (NumberFormatException e) {
				throw malformed(componentType, entry);
			}
			if (address.isEmpty() || port < 1 || port > 65535) {
				throw malformed(componentType, entry);
			}
			endpoints.add(new RegisteredEndpoint(componentType, address, port));
		}
		return new RegisteredEndpointList(endpoints);
	}

	private Properties load() {
		Properties properties = new Properties();
		if (endpointsFile.isFile()) {
			try (InputStream in = Files.newInputStream(endpointsFile.toPath())) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read " + endpointsFile, e);
			}
		}
		return properties;
	}

	private IllegalStateException malformed(String componentType, String entry) {
		return new IllegalStateException("Malformed endpoint of " + componentType + " in " + endpointsFile
				+ ": '" + entry + "', expected <address>:<port>");
	}
}
