/*
 * Stand-in for the platform's factory of BI security contexts
 * (oracle.bi.security.context.SecurityContextFactory).
 */
package oracle.bi.security.context;

import oracle.bi.security.model.BISecurityContext;

public final class SecurityContextFactory
{
	private SecurityContextFactory()
	{
	}

	/**
	 * The context of the given service instance; a null key gives the domain (server) scope.
	 */
	public static BISecurityContext getServiceInstanceKey(String serviceInstanceKey)
	{
		return new BISecurityContext(serviceInstanceKey);
	}
}
