/*
 * Stand-in for the platform's BI security exception (oracle.bi.security.BISecurityException): the
 * checked exception of the BI credential-store API (oracle.bi.security.credential).
 */
package oracle.bi.security;

public class BISecurityException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BISecurityException(String message)
	{
		super(message);
	}

	public BISecurityException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
