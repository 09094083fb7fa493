/*
 * Stand-in for the archive framework's domain configuration reader (oracle.bi.bar.framework).
 * Properties come from the domain file config/fmwconfig/biconfig/bar/barconfig.properties; the
 * engine version there selects the life-cycle implementation (see ServiceInstanceLifeCycleFactory).
 */
package oracle.bi.bar.framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

public final class ConfigFileUtility
{
	/** Name of the engine version property in the domain's archive configuration. */
	public static final String ENGINE_VERSION_PROPERTY = "bar.engine.version";

	/** Domain-relative path of the archive configuration file. */
	static final String CONFIG_FILE = "config/fmwconfig/biconfig/bar/barconfig.properties";

	private ConfigFileUtility()
	{
	}

	/**
	 * @return the property's value in the domain's archive configuration, or null when the file or
	 *         the property is absent
	 * @throws UncheckedIOException when the file exists but cannot be read
	 */
	public static String getConfigProperty(File domainHome, String name)
	{
		final File file = new File(domainHome, CONFIG_FILE);
		if (!file.isFile()) {
			return null;
		}
		final Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
		final String value = properties.getProperty(name);
		return value == null ? null : value.trim();
	}
}
