/*
 * A SecurePropertyException subtype that has only the standard exception constructors. Each is
 * protected, so instances come only from this package or from subclasses, and each forwards its
 * arguments unchanged to the parent.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

@SuppressWarnings("serial")
public class KeyNotLoadedException extends SecurePropertyException {
	protected KeyNotLoadedException() {
		super();
	}
	protected KeyNotLoadedException(String message, Throwable cause, boolean enableSuppression,
									boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	protected KeyNotLoadedException(String message, Throwable cause) {
		super(message, cause);
	}
	protected KeyNotLoadedException(String message) {
		super(message);
	}
	protected KeyNotLoadedException(Throwable cause) {
		super(cause);
	}

}
