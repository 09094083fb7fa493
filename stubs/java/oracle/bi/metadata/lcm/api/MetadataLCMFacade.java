/*
 * Stand-in for the metadata life-cycle API's facade (oracle.bi.metadata.lcm.api): lists the
 * application modules associated with a service instance.
 */
package oracle.bi.metadata.lcm.api;

import java.util.Map;

public interface MetadataLCMFacade
{
	/**
	 * @param options no option is known to the stand-in; ignored
	 * @throws IllegalArgumentException for an unknown service instance
	 */
	ApplicationModuleListResult listAssociatedApplications(String serviceInstanceKey, Map<String, ?> options);
}
