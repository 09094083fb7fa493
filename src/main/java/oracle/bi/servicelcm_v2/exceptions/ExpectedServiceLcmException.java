/*
 * Checked base for lifecycle failures that callers are expected to handle. SarExportFailed,
 * SarImportFailed, ServiceInstanceResumeFailed and QuiesceTimeoutException extend it, so callers
 * must catch or declare them, unlike UnexpectedServiceLcmException.
 */
package oracle.bi.servicelcm_v2.exceptions;

/**
 * Exceptions representing predictable errors encountered for common service
 * lifecycle operations
 *
 */
public class ExpectedServiceLcmException extends Exception {

    public ExpectedServiceLcmException() {
        super();
    }

    /**
     * Passes the suppression and stack-trace flags straight through to Exception.
     */
    public ExpectedServiceLcmException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExpectedServiceLcmException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExpectedServiceLcmException(String message) {
        super(message);
    }

    public ExpectedServiceLcmException(Throwable cause) {
        super(cause);
    }
}
