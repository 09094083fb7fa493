/*
 * Unchecked persistence error for a failed write. It stores the type and key and formats a
 * standard message from them. Some constructors append caller text after a colon, and some keep
 * the underlying failure as the cause.
 */
package oracle.bi.servicelcm_v2.exceptions;

import java.text.MessageFormat;

public class StoreFailureException extends PersistenceBackendException {

    private static final String MESSAGE = "Cannot not persist {0} with key {1} due to persistence layer failure";

    public StoreFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey));
    }

    public StoreFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            Throwable e) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey), e);
    }

    /**
     * Appends the caller's text but records no cause.
     */
    public StoreFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            String message) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey,
                message));
    }

    /**
     * Appends the caller's text and also keeps the underlying failure as the cause.
     */
    public StoreFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            String message, Throwable e) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey,
                message), e);
    }

    /**
     * With PROPERTY and key "k", the label "Property" and "k" fill the placeholders of MESSAGE.
     */
    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey) {
        return MessageFormat.format(
                MESSAGE,
                PersistenceLayerObjectType.formatType(persistenceLayerObjectType),
                referenceKey);
    }

    /**
     * Adds ": " and the caller's text, so "disk full" ends the message with ": disk full".
     */
    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            String message) {
        return formatMessage(persistenceLayerObjectType, referenceKey) + ": " + message;
    }

}
