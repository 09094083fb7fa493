/*
 * Stand-in for the archive framework's exception (oracle.bi.bar.exceptions) thrown when an
 * application module cannot be deregistered (unknown, still associated, or the registry fails).
 */
package oracle.bi.bar.exceptions;

public class DeleteBarException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DeleteBarException(String message)
	{
		super(message);
	}

	public DeleteBarException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
