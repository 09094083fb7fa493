/*
 * Implements the credential lookup by opening the named map from a store built through
 * BICredentialStoreFactory inside a privileged action, then returning the password credential for
 * the key. The constructor that takes a path validates the domain home. It then publishes the
 * absolute path as the domain.home system property, a process-wide setting that outlives this
 * object.
 */
package oracle.bi.servicelcm.util;

import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import oracle.bi.security.BISecurityException;
import oracle.bi.security.credential.BICredentialStore;
import oracle.bi.security.credential.BICredentialStoreFactory;
import oracle.bi.security.credential.BIPasswordCredential;
import oracle.bi.servicelcm_v2.domain.Validation;

@Deprecated
public class CredentialStoreAccessImpl implements CredentialStoreAccess {

    public CredentialStoreAccessImpl() {

    }

    public CredentialStoreAccessImpl(Path domainHome) {
        Validation.validateDomainHome(domainHome);
        System.setProperty("domain.home", domainHome.toAbsolutePath().toString());
    }

    @Override
    public BIPasswordCredential getPasswordCredential(String map, String key) throws BISecurityException {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<BIPasswordCredential>() {

                @Override
                public BIPasswordCredential run() throws PrivilegedActionException {
                    try {
                        // A new factory and store are built on every call, so nothing is cached
                        // between lookups.
                        BICredentialStore credStore = (new BICredentialStoreFactory(null)).getBICredentialStore(map);
                        if (!credStore.containsKey(key)) {
                            // A missing key comes out as an unchecked RuntimeException, not as
                            // BISecurityException, so callers catching only the checked type will
                            // not see it.
                            throw new RuntimeException("Required credential not found: " + map + ":" + key);
                        } else {
                            return credStore.getPasswordCredential(key);
                        }
                    } catch (BISecurityException e) {
                        throw new PrivilegedActionException(e);
                    }
                }
            });
        } catch (PrivilegedActionException e) {
            // Only a cause that is a BISecurityException is rethrown as is; any other cause is
            // wrapped unchecked.
            Throwable cause = e.getCause();

            if (cause instanceof BISecurityException) {
                throw (BISecurityException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        }
    }
}
