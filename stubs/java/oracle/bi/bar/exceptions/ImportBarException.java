/*
 * Stand-in for the archive framework's exception (oracle.bi.bar.exceptions) thrown when an
 * application module archive cannot be registered (unreadable, or its module is already registered).
 */
package oracle.bi.bar.exceptions;

public class ImportBarException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ImportBarException(String message)
	{
		super(message);
	}

	public ImportBarException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
