/*
 * Stand-in for the platform's source of the BI security configuration
 * (oracle.bi.security.config.SecurityConfigurationFactory); see SecurityConfiguration.
 */
package oracle.bi.security.config;

public final class SecurityConfigurationFactory
{
	private static final SecurityConfiguration INSTANCE = new SecurityConfiguration(false, true);

	private SecurityConfigurationFactory()
	{
	}

	public static SecurityConfiguration getSecurityConfigurationInstance()
	{
		return INSTANCE;
	}
}
