/*
 * Immutable pair of counts from a wallet's keystore: key entries, and trusted certificate entries
 * that are not key entries, as counted by getWalletProperties.
 */
package oracle.bi.servicelcm.disk.dbaccess;

/**
 * Class storing immutable wallet metadata.
 */
public final class WalletProperties {
    private final int trustCount;
    private final int keyCount;
    
    public WalletProperties(final int trustCount, final int keyCount) {
        this.trustCount = trustCount;
        this.keyCount = keyCount;
    }
    
    public int getTrustCount() {
        return this.trustCount;
    }
    
    public int getKeyCount() {
        return this.keyCount;
    }
    
}
