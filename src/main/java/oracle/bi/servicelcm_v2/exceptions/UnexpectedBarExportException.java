/*
 * Unchecked subtype of UnexpectedBarOperationException for export failures; a handler for the
 * parent or for UnexpectedServiceLcmException catches it too.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class UnexpectedBarExportException extends UnexpectedBarOperationException {

    public UnexpectedBarExportException() {
        super();
    }

    /**
     * The flags go unchanged up to RuntimeException.
     */
    public UnexpectedBarExportException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnexpectedBarExportException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnexpectedBarExportException(String message) {
        super(message);
    }

    public UnexpectedBarExportException(Throwable cause) {
        super(cause);
    }
}
