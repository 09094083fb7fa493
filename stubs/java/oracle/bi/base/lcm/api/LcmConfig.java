/*
 * Part of the stand-in for the platform's management view of a BI domain
 * (oracle.bi.base.lcm.api.Management.getConfig()): the domain's lifecycle settings, read from a
 * properties file of the domain. Known setting:
 *   serviceinstance.limit  how many service instances the domain may hold (default 10 when the file
 *                          or the setting is absent).
 */
package oracle.bi.base.lcm.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Properties;

public class LcmConfig
{
	static final String SERVICE_INSTANCE_LIMIT = "serviceinstance.limit";

	static final int DEFAULT_SERVICE_INSTANCE_LIMIT = 10;

	private final int serviceInstanceLimit;

	private LcmConfig(int serviceInstanceLimit)
	{
		this.serviceInstanceLimit = serviceInstanceLimit;
	}

	static LcmConfig load(Path file) throws IOException
	{
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file))
		{
			properties.load(in);
		}
		catch (NoSuchFileException e)
		{
			// No file: every setting has its default.
		}
		String limit = properties.getProperty(SERVICE_INSTANCE_LIMIT);
		if (limit == null || limit.trim().isEmpty())
		{
			return new LcmConfig(DEFAULT_SERVICE_INSTANCE_LIMIT);
		}
		try
		{
			int value = Integer.parseInt(limit.trim());
			if (value < 0)
			{
				throw new NumberFormatException("negative");
			}
			return new LcmConfig(value);
		}
		catch (NumberFormatException e)
		{
			throw new IOException("Bad " + SERVICE_INSTANCE_LIMIT + " '" + limit + "' in " + file, e);
		}
	}

	public int getServiceInstanceLimit()
	{
		return serviceInstanceLimit;
	}
}
