package oracle.bi.servicelcm_v2.persistence;

/**
 * Persistence interface for <code>Attribute</code> objects.
 */
public interface AttributePersistenceManager {

}
