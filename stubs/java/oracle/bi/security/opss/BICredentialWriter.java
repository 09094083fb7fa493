/*
 * Stand-in for the platform's BI writer of one credential map (oracle.bi.security.opss.
 * BICredentialWriter), over the domain's credential-store file (see internal.BICredentialScope).
 * With a security context of a service instance, the map is that instance's map. Deleting a missing
 * key does nothing.
 */
package oracle.bi.security.opss;

import java.io.Serializable;

import oracle.bi.security.internal.BICredentialScope;
import oracle.bi.security.model.BISecurityContext;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.PasswordCredential;

public class BICredentialWriter
{
	private final String mapName;

	public BICredentialWriter(String map)
	{
		this(map, null);
	}

	public BICredentialWriter(String map, BISecurityContext context)
	{
		this.mapName = BICredentialScope.mapName(map, context);
	}

	public void setPasswordCredential(String key, PasswordCredential credential) throws JpsException
	{
		BICredentialScope.store().setCredential(mapName, key, credential);
	}

	public void setGenericCredential(String key, Serializable data) throws JpsException
	{
		BICredentialScope.store().setCredential(mapName, key, new GenericCredentialImpl(data));
	}

	public void deleteCredential(String key) throws JpsException
	{
		BICredentialScope.store().deleteCredential(mapName, key);
	}
}
