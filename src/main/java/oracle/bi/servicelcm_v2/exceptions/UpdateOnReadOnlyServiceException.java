/*
 * Unchecked error raised when a read-only service instance is updated; it keeps the instance key
 * for callers.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class UpdateOnReadOnlyServiceException extends UnexpectedServiceLcmException {

    // ------------------------------------------------------------//
    // Constants
    // ------------------------------------------------------------//
    private static final String MESSAGE = "Attempted to update read only Service Instance: ";
    /**
     * Kept apart from the message so callers can read the key without parsing text.
     */
    private String key;

    public UpdateOnReadOnlyServiceException(String key) {
        // For key "s1", the message is the constant text followed directly by "s1".
        super(MESSAGE + key);
        this.key = key;
    }

    public String getServiceInstanceKey() {
        return key;
    }
}
