/*
 * Stand-in for the platform's BI security context (oracle.bi.security.model.BISecurityContext): the
 * scope of a credential access, here the service instance it is for (null for the whole domain).
 */
package oracle.bi.security.model;

public class BISecurityContext
{
	private final String serviceInstanceKey;

	public BISecurityContext(String serviceInstanceKey)
	{
		this.serviceInstanceKey = serviceInstanceKey;
	}

	/**
	 * The service instance of this context, or null for domain (server) scope.
	 */
	public String getServiceInstanceKey()
	{
		return serviceInstanceKey;
	}

	@Override
	public String toString()
	{
		return "BISecurityContext[serviceInstanceKey=" + serviceInstanceKey + "]";
	}
}
