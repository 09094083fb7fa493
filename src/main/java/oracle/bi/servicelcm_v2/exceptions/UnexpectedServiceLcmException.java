/*
 * Unchecked root for unexpected lifecycle errors. The persistence, BAR and wrapper exceptions
 * extend it, and Wallet uses it to rethrow checked I/O and wallet failures.
 */
package oracle.bi.servicelcm_v2.exceptions;

/**
 * Exceptions representing unexpected errors encountered during service
 * lifecycle operations
 *
 */
public class UnexpectedServiceLcmException extends RuntimeException {

    public UnexpectedServiceLcmException() {
        super();
    }

    /**
     * Passes the suppression and stack-trace flags straight through to RuntimeException.
     */
    public UnexpectedServiceLcmException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnexpectedServiceLcmException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnexpectedServiceLcmException(String message) {
        super(message);
    }

    public UnexpectedServiceLcmException(Throwable cause) {
        super(cause);
    }
}
