/*
 * Unchecked persistence error for a save whose key is already taken; it records the object type
 * and key, optionally with a cause, and formats the message from them.
 */
package oracle.bi.servicelcm_v2.exceptions;

import java.text.MessageFormat;

public class ObjectAlreadyExistsException extends PersistenceBackendException {

    private static final String MESSAGE = "Cannot save {0} with key {1} because an object with this key already exists";

    public ObjectAlreadyExistsException(PersistenceLayerObjectType persistenceLayerObjectType, Object key) {
        super(persistenceLayerObjectType, key, formatMessage(persistenceLayerObjectType, key));
    }

    /**
     * Same message as the two-argument form, with the underlying failure kept as the cause.
     */
    public ObjectAlreadyExistsException(PersistenceLayerObjectType persistenceLayerObjectType, Object key, Throwable e) {
        super(persistenceLayerObjectType, key, formatMessage(persistenceLayerObjectType, key), e);
    }

    private static String formatMessage(PersistenceLayerObjectType persistenceLayerObjectType, Object key) {
        // With POD and key "p1", the message reads "Cannot save Pod with key p1 because an object
        // with this key already exists".
        return MessageFormat.format(
                MESSAGE,
                PersistenceLayerObjectType.formatType(persistenceLayerObjectType),
                key);
    }
}
