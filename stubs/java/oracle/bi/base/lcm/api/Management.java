/*
 * Stand-in for the platform's management view of a BI domain (oracle.bi.base.lcm.api.Management):
 *   - the domain's singleton data directory (SDD) is <domain home>/bidata;
 *   - the domain's lifecycle configuration (getConfig) is read from the small properties file
 *     <domain home>/config/fmwconfig/bienv/core/bi-lcm.properties, see LcmConfig.
 * A domain home that is not an existing directory is a FileNotFoundException.
 */
package oracle.bi.base.lcm.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Management
{
	static final String SDD_NAME = "bidata";

	static final String CONFIG_FILE = "config/fmwconfig/bienv/core/bi-lcm.properties";

	private final Path domainHome;

	public Management(Path domainHome) throws FileNotFoundException
	{
		if (domainHome == null || !Files.isDirectory(domainHome))
		{
			throw new FileNotFoundException("Domain home is not a directory: " + domainHome);
		}
		this.domainHome = domainHome.toAbsolutePath().normalize();
	}

	public Path getSingletonDataDirectory()
	{
		return domainHome.resolve(SDD_NAME);
	}

	/**
	 * The domain's lifecycle configuration as it is in the file now.
	 */
	public LcmConfig getConfig() throws IOException
	{
		return LcmConfig.load(domainHome.resolve(CONFIG_FILE));
	}
}
