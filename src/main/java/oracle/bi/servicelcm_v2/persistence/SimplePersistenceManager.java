package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;

/**
 * Defines a persistence manager for objects that can be retrieved by key.
 * @param <T> the domain object managed by the persistence manager
 * @param <I> the type of the identity (i.e. key) for accessing it
 */
public interface SimplePersistenceManager<T, I>{

    /**
     * The type of persistence layer object we are
     * @return an {@link PersistenceLayerObjectType} with our type
     */
    PersistenceLayerObjectType getPersistenceLayerObjectType();


    /**
     * Returns a retrieved domain object for a given key
     * @param key the domain objects key
     * @return the domain object or null if none exists
     * @throws IllegalArgumentException for an illegal key
     * @throws NullPointerException If the domain objects key is null
     */
    T retrieveByKey(I key) ;

    /**
     * Stores a domain object it is an error if an existing domain object is found
     * @param object the domain object to store
     * @throws NullPointerException  if the domain object is null
     * @throws PersistenceLayerObjectAlreadyExists if a domain object already exists with the same key
     */
    void createNew(T object);

    /**
     * Modifies an existing domain object it is an error is no domain object exists
     * @param object the domain object to store
     * @throws NullPointerException  if the domain object is null
     * @throws PersistenceLayerObjectAlreadyExists if there is no existing domain object with the same key
     */
    void updateExisting(T object) ;

    /**
     * Deletes an existing domain object it is an error is no domain object exists
     * @param key the keys of the object to delete
     * @throws PersistenceLayerObjectAlreadyExists if there is no existing domain object with the given key
     */
    void deleteExisting(I key) ;
}
