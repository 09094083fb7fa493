package oracle.bi.servicelcm_v2.callbacks;

import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceCreationOptions;

/**
 * Callback after a service instance is created. It has one abstract method, so a lambda can
 * implement it.
 */
public interface ServiceCreationListener
{

	/**
	 * This is invoked after the service instance has been created.
	 *
	 * @param serviceInstance The service instance that was created
	 * @param creationOptions The creation options that were used to create the service instance
	 */
	void serviceInstanceCreated(ServiceInstance serviceInstance, ServiceInstanceCreationOptions creationOptions);
}
