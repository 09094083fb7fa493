/*
 * Sets the service-instance key on a GenericEndpoint through a static helper.
 */
package oracle.bi.servicelcm.connection;

public class GenericEndpointDecorate {
	
	public static void setServiceInstanceKey(GenericEndpoint endpoint, String serviceInstanceKey) {
		endpoint.setServiceInstanceKey(serviceInstanceKey);
	}
	
	
}
