/*
 * An unchecked exception thrown by the ReferenceView constructor that takes a Reference, when a
 * tagged view class is given a Reference lacking its "ReferenceView:" type attribute. Its
 * constructors are protected, so only this package or subclasses create it.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;

@SuppressWarnings("serial")
public class MissingReferenceViewTagException extends UnexpectedServiceLcmException {
	protected MissingReferenceViewTagException() {
		super();
	}
	protected MissingReferenceViewTagException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	protected MissingReferenceViewTagException(String message, Throwable cause) {
		super(message, cause);
	}
	protected MissingReferenceViewTagException(String message) {
		super(message);
	}
	protected MissingReferenceViewTagException(Throwable cause) {
		super(cause);
	}
}
