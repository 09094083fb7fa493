package oracle.bi.servicelcm.disk.bisardata;

import java.io.File;

/**
 * Class to centralise logic for generating Paths for particular file locations.
 */
public class BiPathLocator {
	
	/**
	 * Obtains the servers directory of the domain.
	 * @param domainHome
	 * @return
	 */
	public static File getServersDirectory(File domainHome) {
		return new File(domainHome, "servers");
	}

	/**
	 * Obtains the endpoints directory of the given service instance.
	 * @param domainHome
	 * @param serviceKey
	 * @return
	 */
	public static File getServiceEndpointsDirectory(File domainHome, String serviceKey) {
		File biData = new File(domainHome, "bidata");
		File biDataServiceInstances = new File(biData, "service_instances");
		File serviceInstance = new File(biDataServiceInstances, serviceKey);
		return new File(serviceInstance, "endpoints");
	}

}
