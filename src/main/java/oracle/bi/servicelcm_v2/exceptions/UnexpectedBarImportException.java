/*
 * Unchecked subtype of UnexpectedBarOperationException for import failures;
 * IncorrectPasswordBarImportFailure extends it in turn.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class UnexpectedBarImportException extends UnexpectedBarOperationException {

    public UnexpectedBarImportException() {
        super();
    }

    /**
     * The flags go unchanged up to RuntimeException.
     */
    public UnexpectedBarImportException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnexpectedBarImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnexpectedBarImportException(String message) {
        super(message);
    }

    public UnexpectedBarImportException(Throwable cause) {
        super(cause);
    }
}
