/*
 * Stand-in for the platform's BI security configuration (oracle.bi.security.config.
 * SecurityConfiguration). This platform is one domain that is not partitioned and holds several
 * service instances, so credentials of a service instance live in maps named "<map>.<instance key>"
 * (the rule the BI credential readers and writers here follow too).
 */
package oracle.bi.security.config;

public class SecurityConfiguration
{
	private final boolean partitioned;

	private final boolean multipleServiceInstanceEnabled;

	SecurityConfiguration(boolean partitioned, boolean multipleServiceInstanceEnabled)
	{
		this.partitioned = partitioned;
		this.multipleServiceInstanceEnabled = multipleServiceInstanceEnabled;
	}

	public boolean isPartitioned()
	{
		return partitioned;
	}

	public boolean isMultipleServiceInstanceEnabled()
	{
		return multipleServiceInstanceEnabled;
	}
}
