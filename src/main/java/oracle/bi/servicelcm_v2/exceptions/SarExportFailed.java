/*
 * Checked ExpectedServiceLcmException subtype for a failed export; UnabledToWriteSarFile extends
 * it, so catching this type also catches that one.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class SarExportFailed extends ExpectedServiceLcmException {

    public SarExportFailed() {
        super();
    }

    /**
     * Passes the flags through the checked chain to Exception.
     */
    public SarExportFailed(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public SarExportFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public SarExportFailed(String message) {
        super(message);
    }

    public SarExportFailed(Throwable cause) {
        super(cause);
    }
}
