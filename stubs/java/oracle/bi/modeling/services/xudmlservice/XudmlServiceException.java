/*
 * Stand-in for the repository services' checked exception (oracle.bi.modeling.services.xudmlservice):
 * thrown when the repository of a service instance cannot be reached, read or written.
 */
package oracle.bi.modeling.services.xudmlservice;

public class XudmlServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public XudmlServiceException(String message) {
		super(message);
	}

	public XudmlServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
