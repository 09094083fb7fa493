package oracle.bi.servicelcm_v2.persistence;

/**
 * A transaction spans a set of changes to the underlying storage layer.
 */
public interface Transaction {

    /**
     * Commits a transaction.
     */
    void commit();

    /**
     * Rolls back a transaction.
     */
    void rollback();
}
