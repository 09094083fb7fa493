/*
 * Stand-in for the platform's password-credential value class
 * (oracle.security.jps.internal.credstore.PasswordCredentialImpl): user name, password, optional
 * description and expiry time. The password array is copied in and out, so callers cannot change a
 * kept credential. A credential without a password is refused.
 */
package oracle.security.jps.internal.credstore;

import java.util.Calendar;

import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.PasswordCredential;

public class PasswordCredentialImpl implements PasswordCredential
{
	private static final long serialVersionUID = 1L;

	private final String name;

	private final char[] password;

	private final String description;

	private final Calendar expiryTime;

	public PasswordCredentialImpl(String name, char[] password, String description, Calendar expiryTime)
			throws CredentialInvalidException
	{
		if (password == null)
		{
			throw new CredentialInvalidException("A password credential needs a password (user: " + name + ")");
		}
		this.name = name;
		this.password = password.clone();
		this.description = description;
		this.expiryTime = expiryTime == null ? null : (Calendar) expiryTime.clone();
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public char[] getPassword()
	{
		return password.clone();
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
		// The password is never shown.
		return "PasswordCredential[name=" + name + ", password=<hidden>, description=" + description + "]";
	}
}
