/*
 * Stand-in for the platform's BI reader of one credential map (oracle.bi.security.opss.
 * BICredentialReader), over the domain's credential-store file (see internal.BICredentialScope).
 * With a security context of a service instance, the map is that instance's map. A missing key reads
 * as null; a key holding the other kind of credential is a CredentialInvalidException.
 */
package oracle.bi.security.opss;

import java.io.Serializable;

import oracle.bi.security.internal.BICredentialScope;
import oracle.bi.security.model.BISecurityContext;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public class BICredentialReader
{
	private final String mapName;

	public BICredentialReader(String map)
	{
		this(map, null);
	}

	public BICredentialReader(String map, BISecurityContext context)
	{
		this.mapName = BICredentialScope.mapName(map, context);
	}

	public boolean containsKey(String key) throws JpsException
	{
		return BICredentialScope.store().containsCredential(mapName, key);
	}

	public PasswordCredential getPasswordCredential(String key) throws JpsException
	{
		Credential credential = BICredentialScope.store().getCredential(mapName, key);
		if (credential == null || credential instanceof PasswordCredential)
		{
			return (PasswordCredential) credential;
		}
		throw new CredentialInvalidException("Not a password credential: " + mapName + "/" + key);
	}

	/**
	 * The data of the generic credential kept under key.
	 */
	public Serializable getGenericCredential(String key) throws JpsException
	{
		Credential credential = BICredentialScope.store().getCredential(mapName, key);
		if (credential == null)
		{
			return null;
		}
		if (credential instanceof GenericCredential)
		{
			return (Serializable) ((GenericCredential) credential).getCredential();
		}
		throw new CredentialInvalidException("Not a generic credential: " + mapName + "/" + key);
	}
}
