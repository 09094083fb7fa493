/*
 * Stand-in for the platform's credential-store exception for a credential that cannot be built or
 * kept (oracle.security.jps.service.credstore.CredentialInvalidException). It is a JpsException,
 * since callers catch it as such.
 */
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

public class CredentialInvalidException extends JpsException
{
	private static final long serialVersionUID = 1L;

	public CredentialInvalidException(String message)
	{
		super(message);
	}

	public CredentialInvalidException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
