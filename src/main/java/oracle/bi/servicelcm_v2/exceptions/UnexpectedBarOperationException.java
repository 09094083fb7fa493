/*
 * Unchecked common parent of UnexpectedBarExportException and UnexpectedBarImportException, so one
 * catch clause can handle both.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class UnexpectedBarOperationException extends UnexpectedServiceLcmException {

    public UnexpectedBarOperationException() {
        super();
    }

    /**
     * The flags go unchanged up to RuntimeException.
     */
    public UnexpectedBarOperationException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnexpectedBarOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnexpectedBarOperationException(String message) {
        super(message);
    }

    public UnexpectedBarOperationException(Throwable cause) {
        super(cause);
    }
}
