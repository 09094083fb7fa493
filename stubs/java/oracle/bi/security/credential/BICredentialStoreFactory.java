/*
 * Stand-in for the platform's factory of BI credential maps (oracle.bi.security.credential.
 * BICredentialStoreFactory). The argument is the security context; null means domain (server)
 * scope.
 */
package oracle.bi.security.credential;

import oracle.bi.security.BISecurityException;
import oracle.bi.security.internal.BICredentialScope;
import oracle.bi.security.model.BISecurityContext;
import oracle.security.jps.JpsException;

public class BICredentialStoreFactory
{
	private final BISecurityContext context;

	public BICredentialStoreFactory(BISecurityContext context)
	{
		this.context = context;
	}

	/**
	 * One map of the domain's credential store; a domain without a usable credential store is a
	 * BISecurityException.
	 */
	public BICredentialStore getBICredentialStore(String map) throws BISecurityException
	{
		try
		{
			return new BICredentialStore(BICredentialScope.store(), BICredentialScope.mapName(map, context));
		}
		catch (JpsException e)
		{
			throw new BISecurityException("No credential store for map " + map + ": " + e.getMessage(), e);
		}
	}
}
