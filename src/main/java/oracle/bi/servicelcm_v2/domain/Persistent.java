package oracle.bi.servicelcm_v2.domain;

/**
 * Implemented by objects that save their state as a new version.
 */
public interface Persistent {
    /**
     * Persist the data in this data which represents a new version.
     */
    public void commit();
}
