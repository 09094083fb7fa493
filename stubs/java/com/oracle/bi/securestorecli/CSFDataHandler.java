/*
 * Stand-in for the platform's check whether a domain's secrets were moved into the secure store
 * (com.oracle.bi.securestorecli.CSFDataHandler). This platform has no secure-store data: every
 * domain keeps its secrets in the credential store named by its JPS configuration, so the answer is
 * always false and callers take the credential-store path.
 */
package com.oracle.bi.securestorecli;

public class CSFDataHandler
{
	private final String domainHome;

	public CSFDataHandler(String domainHome)
	{
		this.domainHome = domainHome;
	}

	public boolean isCSFDataPopulated()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "CSFDataHandler[domainHome=" + domainHome + "]";
	}
}
