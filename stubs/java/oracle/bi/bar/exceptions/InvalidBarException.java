/*
 * Stand-in for the archive framework's exception (oracle.bi.bar.exceptions) thrown when a file given
 * as an application module archive is not one (not a zip, or it names no module).
 */
package oracle.bi.bar.exceptions;

public class InvalidBarException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidBarException(String message)
	{
		super(message);
	}

	public InvalidBarException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
