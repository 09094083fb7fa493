package oracle.bi.servicelcm_v2.callbacks;

import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceDeletionOptions;

/**
 * Callback after a service instance is destroyed. It has one abstract method, so a lambda can
 * implement it.
 */
public interface ServiceDestructionListener
{
	/**
	 * This is invoked after the service instance has been destroyed.
	 *
	 * @param serviceInstance The service instance destroyed
	 * @param deletionOptions The deletion options that were used to destroy the service instance
	 */
	void serviceInstanceDestroyed(ServiceInstance serviceInstance, ServiceInstanceDeletionOptions deletionOptions);
}
