package oracle.bi.servicelcm_v2.domain;

/**
 * <T> type of the object covered by this builder
 * <B> type of the builder
 */
public interface Editable<T,B extends Builder<T> > {
    
    /**
     * The declared type is Builder<T>, not B, so callers see only build().
     */
    Builder<T> edit();
    
}
