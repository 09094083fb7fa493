/*
 * Stand-in for the platform's script-run failure (oracle.bi.sysman.exec.ExecutionException), which
 * cannot be had here: a checked exception thrown when a script cannot be run or ends in failure.
 */
package oracle.bi.sysman.exec;

public class ExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
