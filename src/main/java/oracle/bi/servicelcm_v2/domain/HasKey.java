package oracle.bi.servicelcm_v2.domain;

/**
 * Interface for getting a Key from an object.
 *
 * @param <T> 
 */
public interface HasKey<T> {

    /**
     * Return the logical key of the object.
     * <p/>
     * This is the application-level identifier of the object--
     * for example, the service instance key, PropertySet key, Reference key.
     * <p/>
     * Note:  The key is a user-visible logical identifier of the object.
     * It should be treated differently than the Id of the object, which is an internal identifier used for persistence.
     *
     * @return the record's key.
     */
    T getKey();

}
