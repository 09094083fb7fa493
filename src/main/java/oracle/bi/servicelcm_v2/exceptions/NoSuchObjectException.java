/*
 * Unchecked persistence error for an update of an object that does not exist; it keeps the object
 * type and key and builds its message from them.
 */
package oracle.bi.servicelcm_v2.exceptions;

import java.text.MessageFormat;

public class NoSuchObjectException extends PersistenceBackendException {

    private static final String MESSAGE = "Cannot update {0} with key {1} because it does not exist";

    public NoSuchObjectException(PersistenceLayerObjectType persistenceLayerObjectType, Object key) {
        // With SERVICE_INSTANCE and key "s1", the message reads "Cannot update Service Instance
        // with key s1 because it does not exist".
        super(persistenceLayerObjectType, key, formatMessage(persistenceLayerObjectType, key));
    }

    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, Object key) {
        return MessageFormat.format(
                MESSAGE,
                PersistenceLayerObjectType.formatType(persistenceLayerObjectType),
                key);
    }
}
