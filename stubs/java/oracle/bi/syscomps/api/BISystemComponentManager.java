/*
 * Stand-in for the platform's system-component manager (oracle.bi.syscomps.api.BISystemComponentManager),
 * which cannot be had here. It starts no server: a scaled-out server component of a service instance
 * is only recorded as <singleton data dir>/components/OBIS/instance_mapping/<id>/mapping.xml, holding
 * serviceInstanceKey="<key>", and deleting the component removes that directory. The online forms
 * record the same way; the admin server's address and credential are checked for presence only.
 */
package oracle.bi.syscomps.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

import oracle.bi.base.lcm.api.Management;

public class BISystemComponentManager {

	private static final String COMPONENT_PREFIX = "obis";

	private final File domainHome;

	/**
	 * The Oracle home is not needed by this stand-in.
	 */
	public BISystemComponentManager(File oracleHome, File domainHome) {
		this.domainHome = domainHome;
	}

	/**
	 * Records a new server component for the service instance and returns its id (obis1, obis2, ...:
	 * the first one not yet taken). A null port means a dynamic one.
	 */
	public String createScaledOutOBIS(String siKey, ComponentPort port, ComponentPort monitorPort) {
		checkKey(siKey);
		Path mappingDir = instanceMappingDir();
		try {
			Files.createDirectories(mappingDir);
			for (int n = 1;; n++) {
				String id = COMPONENT_PREFIX + n;
				Path componentDir = mappingDir.resolve(id);
				try {
					Files.createDirectory(componentDir);
				} catch (FileAlreadyExistsException taken) {
					continue;
				}
				Files.write(componentDir.resolve("mapping.xml"),
						mappingXml(id, siKey, port, monitorPort).getBytes(StandardCharsets.UTF_8));
				return id;
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot record component for service instance " + siKey + " under " + mappingDir, e);
		}
	}

	public String createScaledOutOBISOnline(String siKey, ComponentPort port, ComponentPort monitorPort, String host,
			String adminPort, String user, String password) {
		checkAdmin(host, adminPort, user, password);
		return createScaledOutOBIS(siKey, port, monitorPort);
	}

	public String createScaledOutOBISOnline(String siKey, ComponentPort port, ComponentPort monitorPort, String host,
			String adminPort, String user, char[] password) {
		return createScaledOutOBISOnline(siKey, port, monitorPort, host, adminPort, user,
				password == null ? null : new String(password));
	}

	/**
	 * Removes the component's record; an unknown id is an IllegalArgumentException.
	 */
	public void deleteComponent(String id) {
		if (id == null || id.isEmpty() || id.contains("/") || id.contains("\\") || id.startsWith(".")) {
			throw new IllegalArgumentException("Not a component id: " + id);
		}
		File componentDir = instanceMappingDir().resolve(id).toFile();
		if (!new File(componentDir, "mapping.xml").isFile()) {
			throw new IllegalArgumentException("No component " + id + " in " + componentDir.getParent());
		}
		try {
			FileUtils.deleteDirectory(componentDir);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot delete component " + id, e);
		}
	}

	public void deleteComponentOnline(String host, String adminPort, String user, String password, String id) {
		checkAdmin(host, adminPort, user, password);
		deleteComponent(id);
	}

	public void deleteComponentOnline(String host, String adminPort, String user, char[] password, String id) {
		deleteComponentOnline(host, adminPort, user, password == null ? null : new String(password), id);
	}

	private Path instanceMappingDir() {
		Path sdd;
		try {
			sdd = new Management(domainHome.toPath()).getSingletonDataDirectory();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot find the singleton data directory of domain " + domainHome, e);
		}
		return sdd.resolve("components").resolve("OBIS").resolve("instance_mapping");
	}

	/**
	 * The key is written into an XML attribute and found there by plain text search, so characters
	 * that XML would escape are refused.
	 */
	private static void checkKey(String siKey) {
		if (siKey == null || siKey.isEmpty()) {
			throw new IllegalArgumentException("No service instance key given");
		}
		for (char c : siKey.toCharArray()) {
			if (c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || Character.isISOControl(c)) {
				throw new IllegalArgumentException("Service instance key not allowed for a component: " + siKey);
			}
		}
	}

	private static void checkAdmin(String host, String adminPort, String user, String password) {
		if (host == null || adminPort == null || user == null || password == null) {
			throw new IllegalArgumentException("Admin server host, port, user and password are all needed online");
		}
	}

	private String mappingXml(String id, String siKey, ComponentPort port, ComponentPort monitorPort) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<instanceMapping componentType=\"OBIS\" componentId=\"").append(id)
				.append("\" serviceInstanceKey=\"").append(siKey).append("\"");
		if (port != null) {
			xml.append(" port=\"").append(port).append("\"");
		}
		if (monitorPort != null) {
			xml.append(" monitorPort=\"").append(monitorPort).append("\"");
		}
		xml.append("/>\n");
		return xml.toString();
	}
}
