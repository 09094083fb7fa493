/*
 * Stand-in for the platform's secret-store error (oracle.security.pki.OracleSecretStoreException).
 * Its callers only see it as text: OracleSecretStoreTextUI prints it as the last line of its error
 * output, and internal/wallet/WalletHelperImpl looks there for "PKI-03002:" (no such entry).
 */
package oracle.security.pki;

public class OracleSecretStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public OracleSecretStoreException(String message) {
        super(message);
    }

    public OracleSecretStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
