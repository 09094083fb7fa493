/*
 * Stand-in for the platform's security-services base exception (oracle.security.jps.JpsException):
 * the checked exception that every credential-store call may throw.
 */
package oracle.security.jps;

public class JpsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JpsException()
	{
		super();
	}

	public JpsException(String message)
	{
		super(message);
	}

	public JpsException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public JpsException(Throwable cause)
	{
		super(cause);
	}
}
