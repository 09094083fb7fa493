/*
 * Stand-in for the archive framework's application module context (oracle.bi.bar.app): the domain
 * whose module registry an application life cycle works on, and the domain's SDD.
 */
package oracle.bi.bar.app;

import java.io.File;

public class ApplicationModuleContext
{
	private final String domainHome;
	private final File sddDir;

	public ApplicationModuleContext(String domainHome, File sddDir)
	{
		this.domainHome = domainHome;
		this.sddDir = sddDir;
	}

	String getDomainHome()
	{
		return domainHome;
	}

	File getSddDir()
	{
		return sddDir;
	}
}
