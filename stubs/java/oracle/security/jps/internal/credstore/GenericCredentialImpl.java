/*
 * Stand-in for the platform's generic-credential value class
 * (oracle.security.jps.internal.credstore.GenericCredentialImpl): any serializable object (mostly a
 * String), with optional description and expiry time. Data that cannot be serialized is refused,
 * since the store must be able to keep it.
 */
package oracle.security.jps.internal.credstore;

import java.io.Serializable;
import java.util.Calendar;

import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.GenericCredential;

public class GenericCredentialImpl implements GenericCredential
{
	private static final long serialVersionUID = 1L;

	private final Serializable credential;

	private final String description;

	private final Calendar expiryTime;

	public GenericCredentialImpl(Object credential) throws CredentialInvalidException
	{
		this(credential, null, null);
	}

	public GenericCredentialImpl(Object credential, String description, Calendar expiryTime)
			throws CredentialInvalidException
	{
		if (credential != null && !(credential instanceof Serializable))
		{
			throw new CredentialInvalidException("Generic credential data is not serializable: "
					+ credential.getClass().getName());
		}
		this.credential = (Serializable) credential;
		this.description = description;
		this.expiryTime = expiryTime == null ? null : (Calendar) expiryTime.clone();
	}

	@Override
	public Object getCredential()
	{
		return credential;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public Calendar getExpiryTime()
	{
		return expiryTime == null ? null : (Calendar) expiryTime.clone();
	}

	@Override
	public String toString()
	{
		// The data is never shown, only its type.
		return "GenericCredential[type=" + (credential == null ? "null" : credential.getClass().getName())
				+ ", description=" + description + "]";
	}
}
