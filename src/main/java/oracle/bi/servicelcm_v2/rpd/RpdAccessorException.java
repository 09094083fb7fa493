/*
 * Unchecked exception for failures resolving RPD access details, such as a missing OBICCS endpoint
 * or system user credential; each constructor passes straight to RuntimeException.
 */
package oracle.bi.servicelcm_v2.rpd;

public class RpdAccessorException extends RuntimeException {
	private static final long serialVersionUID = -2856142652534945222L;

	public RpdAccessorException() {
	}

	public RpdAccessorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RpdAccessorException(String message, Throwable cause) {
		super(message, cause);
	}

	public RpdAccessorException(String message) {
		super(message);
	}

	public RpdAccessorException(Throwable cause) {
		super(cause);
	}

}
