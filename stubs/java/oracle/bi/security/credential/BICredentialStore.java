/*
 * Stand-in for the platform's BI view of one credential map (oracle.bi.security.credential.
 * BICredentialStore), read from the domain's credential-store file on each call.
 */
package oracle.bi.security.credential;

import oracle.bi.security.BISecurityException;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.FileCredentialStore;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.PasswordCredential;

public class BICredentialStore
{
	private final FileCredentialStore store;

	private final String mapName;

	BICredentialStore(FileCredentialStore store, String mapName)
	{
		this.store = store;
		this.mapName = mapName;
	}

	public boolean containsKey(String key) throws BISecurityException
	{
		try
		{
			return store.containsCredential(mapName, key);
		}
		catch (JpsException e)
		{
			throw new BISecurityException("Unable to read credential " + mapName + "/" + key, e);
		}
	}

	/**
	 * The password credential kept under key, or null when there is none; any other kind of
	 * credential under key is a BISecurityException.
	 */
	public BIPasswordCredential getPasswordCredential(String key) throws BISecurityException
	{
		Credential credential;
		try
		{
			credential = store.getCredential(mapName, key);
		}
		catch (JpsException e)
		{
			throw new BISecurityException("Unable to read credential " + mapName + "/" + key, e);
		}
		if (credential == null)
		{
			return null;
		}
		if (!(credential instanceof PasswordCredential))
		{
			throw new BISecurityException("Not a password credential: " + mapName + "/" + key);
		}
		PasswordCredential password = (PasswordCredential) credential;
		return new BIPasswordCredential(password.getName(), password.getPassword());
	}
}
