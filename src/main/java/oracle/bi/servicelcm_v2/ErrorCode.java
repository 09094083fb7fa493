package oracle.bi.servicelcm_v2;

/**
 * Common interface for error codes
 * 
 */
public interface ErrorCode {

    /**
     * Defaults to toString(); implementations can override it to control what is logged.
     */
    default String toLoggableString() {
        return toString();
    }
}
