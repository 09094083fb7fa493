/*
 * Checked ExpectedServiceLcmException subtype for a failed resume, so callers must catch or
 * declare it; every constructor forwards its arguments unchanged.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class ServiceInstanceResumeFailed extends ExpectedServiceLcmException {

    public ServiceInstanceResumeFailed() {
        super();
    }

    /**
     * The flags reach Exception through ExpectedServiceLcmException.
     */
    public ServiceInstanceResumeFailed(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ServiceInstanceResumeFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceInstanceResumeFailed(String message) {
        super(message);
    }

    public ServiceInstanceResumeFailed(Throwable cause) {
        super(cause);
    }
}
