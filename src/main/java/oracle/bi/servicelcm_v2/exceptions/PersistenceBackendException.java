/*
 * Unchecked base for persistence failures, storing the kind of object and its key next to the
 * message and cause. Subclasses format the message themselves and pass it in.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class PersistenceBackendException extends UnexpectedServiceLcmException {

    private final PersistenceLayerObjectType persistenceLayerObjectType;
    private final Object key;

    public PersistenceBackendException(
            PersistenceLayerObjectType persistenceLayerObjectType,
            Object key,
            String message) {
        // Delegates with a null cause.
        this(persistenceLayerObjectType, key, message, null);
    }

    public PersistenceBackendException(
            PersistenceLayerObjectType persistenceLayerObjectType,
            Object key,
            String message,
            Throwable e) {
        super(message, e);
        this.persistenceLayerObjectType = persistenceLayerObjectType;
        this.key = key;
    }

    public PersistenceLayerObjectType getPersistenceLayerObjectType() {
        return persistenceLayerObjectType;
    }

    /**
     * Returns the stored key for every subclass, including missing-object and retrieval failures,
     * not only for collisions.
     */
    public Object getCollidingKey() {
        return key;
    }
}
