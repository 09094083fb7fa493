/*
 * Unchecked subtype of UnexpectedBarImportException, so a handler for that type or for
 * UnexpectedServiceLcmException also catches it; each constructor forwards its arguments
 * unchanged.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class IncorrectPasswordBarImportFailure extends UnexpectedBarImportException {

    public IncorrectPasswordBarImportFailure() {
        super();
    }

    /**
     * The flags go up the chain to RuntimeException without change.
     */
    public IncorrectPasswordBarImportFailure(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public IncorrectPasswordBarImportFailure(String message, Throwable cause) {
        super(message, cause);
    }

    public IncorrectPasswordBarImportFailure(String message) {
        super(message);
    }

    public IncorrectPasswordBarImportFailure(Throwable cause) {
        super(cause);
    }
}
