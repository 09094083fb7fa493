/*
 * Unchecked persistence error for a failed read. It stores the type and key, and its message names
 * both. One constructor appends caller text after a colon, and two take the underlying failure as
 * the cause.
 */
package oracle.bi.servicelcm_v2.exceptions;

import java.text.MessageFormat;

public class RetrievalFailureException extends PersistenceBackendException {

    private static final String MESSAGE = "Cannot not retrieve {0} with key {1} due to persistence layer failure";

    public RetrievalFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey));
    }

    /**
     * Unlike the other constructors, this one appends the caller's message to the standard text.
     */
    public RetrievalFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            String message, Throwable e) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey,
                message), e);
    }

    public RetrievalFailureException(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            Throwable e) {
        super(persistenceLayerObjectType, referenceKey, formatMessage(persistenceLayerObjectType, referenceKey), e);
    }

    /**
     * With WALLET and key "w1", the label "Wallet" and "w1" fill the two placeholders of MESSAGE.
     */
    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey) {
        return MessageFormat.format(
                MESSAGE,
                PersistenceLayerObjectType.formatType(persistenceLayerObjectType),
                referenceKey);
    }

    /**
     * The extra text follows a colon and a space; passing "timeout" ends the message with ":
     * timeout".
     */
    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, String referenceKey,
            String message) {
        return formatMessage(persistenceLayerObjectType, referenceKey) + ": " + message;
    }

}
