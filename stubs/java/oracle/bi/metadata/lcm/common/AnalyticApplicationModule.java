/*
 * Stand-in for the metadata life-cycle API's application module (oracle.bi.metadata.lcm.common):
 * key, version and description of a module associated with a service instance.
 */
package oracle.bi.metadata.lcm.common;

public class AnalyticApplicationModule
{
	private final String applicationKey;
	private final String applicationVersion;
	private final String applicationDescription;

	public AnalyticApplicationModule(String applicationKey, String applicationVersion, String applicationDescription)
	{
		this.applicationKey = applicationKey;
		this.applicationVersion = applicationVersion;
		this.applicationDescription = applicationDescription;
	}

	public String getApplicationKey()
	{
		return applicationKey;
	}

	public String getApplicationVersion()
	{
		return applicationVersion;
	}

	public String getApplicationDescription()
	{
		return applicationDescription;
	}
}
