/*
 * Stand-in for the metadata life-cycle API's result of a module listing (oracle.bi.metadata.lcm.api).
 */
package oracle.bi.metadata.lcm.api;

import java.util.List;

import oracle.bi.metadata.lcm.common.AnalyticApplicationModule;

public class ApplicationModuleListResult
{
	private final List<AnalyticApplicationModule> applicationModuleList;

	public ApplicationModuleListResult(List<AnalyticApplicationModule> applicationModuleList)
	{
		this.applicationModuleList = applicationModuleList;
	}

	public List<AnalyticApplicationModule> getApplicationModuleList()
	{
		return applicationModuleList;
	}
}
