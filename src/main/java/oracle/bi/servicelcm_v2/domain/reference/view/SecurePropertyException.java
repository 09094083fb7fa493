/*
 * Exception type for the reference view package. Every constructor passes its arguments unchanged
 * to the matching UnexpectedServiceLcmException constructor, and all are protected, so only
 * subclasses or code in this package can create it.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;

/**
 * Declares no fields and overrides no methods, so all behaviour comes from the superclass.
 */
public class SecurePropertyException extends UnexpectedServiceLcmException{
	


	  /**
	   * @see UnexpectedServiceLcmException#UnexpectedServiceLcmException()
	   */
	  protected SecurePropertyException()
	  {
	  }

	  /**
	   * @see UnexpectedServiceLcmException#UnexpectedServiceLcmException(String, Throwable, boolean, boolean)
	   */
	  protected SecurePropertyException(String message, Throwable cause, boolean enableSuppression,
	          boolean writableStackTrace) {
	    // The suppression and stack-trace flags go straight through, with no defaults applied
	    // here.
	    super(message, cause, enableSuppression, writableStackTrace);
	  }

	  /**
	   * @see UnexpectedServiceLcmException#UnexpectedServiceLcmException(String, Throwable)
	   */
	  protected SecurePropertyException(String message, Throwable cause) {
	    super(message, cause);
	  }

	  /**
	   * @see UnexpectedServiceLcmException#UnexpectedServiceLcmException(String)
	   */
	  protected SecurePropertyException(String message) {
	    super(message);
	  }

	  /**
	   * @see UnexpectedServiceLcmException#UnexpectedServiceLcmException(Throwable)
	   */
	  protected SecurePropertyException(Throwable cause) {
	    super(cause);
	  }

	

}
