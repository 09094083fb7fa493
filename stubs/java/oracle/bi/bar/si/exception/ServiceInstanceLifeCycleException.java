/*
 * Stand-in for the archive framework's checked failure of a service instance operation
 * (oracle.bi.bar.si.exception): unknown instance or module, unreadable archive, registry I/O.
 */
package oracle.bi.bar.si.exception;

public class ServiceInstanceLifeCycleException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceInstanceLifeCycleException(String message)
	{
		super(message);
	}

	public ServiceInstanceLifeCycleException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
