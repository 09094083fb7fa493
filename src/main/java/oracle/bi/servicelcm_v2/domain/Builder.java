package oracle.bi.servicelcm_v2.domain;

/**
 * Builder interface.
 *
 * @param <T>
 */
public interface Builder<T> {

    /**
     * Construct the object specified by this builder.
     * 
     * @return a new instance of the object specified by this builder.
     */
    public T build();
}
