package oracle.bi.servicelcm_v2.domain;

/**
 * Interface for getting an ID from an object.
 *
 * @param <I>
 */
public interface HasId<I> {
    
    /**
     * If the object has an assigned id, return the assigned id. Otherwise, return null.
     * <p/>
     * Note:  The id of an object is an internal attribute used for persistence.
     * It should be treated differently than the Key of the object, which is a user-visible logical key.
     *
     * @return The assigned id, or null.
     */
    I getId();

}
