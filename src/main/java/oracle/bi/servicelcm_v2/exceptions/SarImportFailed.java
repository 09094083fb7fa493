/*
 * Checked ExpectedServiceLcmException subtype for a failed import; every constructor forwards its
 * arguments to the parent unchanged.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class SarImportFailed extends ExpectedServiceLcmException {

    public SarImportFailed() {
        super();
    }

    /**
     * Passes the flags through the checked chain to Exception.
     */
    public SarImportFailed(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public SarImportFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public SarImportFailed(String message) {
        super(message);
    }

    public SarImportFailed(Throwable cause) {
        super(cause);
    }
}
