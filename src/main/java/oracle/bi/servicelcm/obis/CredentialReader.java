/*
 * Reads a password credential from a named credential-store map inside
 * AccessController.doPrivileged. getPasswordCredential wraps its lookup as a
 * PrivilegedInternalAction, and doPrivlegedInternalAction adapts that action to a
 * PrivilegedExceptionAction. Missing keys and security errors surface as RuntimeException.
 */
package oracle.bi.servicelcm.obis;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import oracle.bi.security.BISecurityException;
import oracle.bi.security.credential.BICredentialStore;
import oracle.bi.security.credential.BICredentialStoreFactory;
import oracle.bi.security.credential.BIPasswordCredential;

class CredentialReader {
    interface PrivilegedInternalAction<T> {
        public T doPrivileged();
    }

    static BIPasswordCredential getPasswordCredential(final String map, final String key) {
        // The action is typed Object, so its result is cast back to BIPasswordCredential here.
        return (BIPasswordCredential) doPrivlegedInternalAction(new PrivilegedInternalAction<Object>() {
            @Override
            public Object doPrivileged() {
                try {
                    BICredentialStore credStore;

                    credStore = new BICredentialStoreFactory(null).getBICredentialStore(map);

                    // Checking the key first turns a missing entry into an error that names the
                    // map and the key.
                    if (!credStore.containsKey(key)) {
                        throw new RuntimeException("Required credential not found- " + map + ":" + key);
                    }

                    return credStore.getPasswordCredential(key);

                } catch (BISecurityException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static <T> T doPrivlegedInternalAction(final PrivilegedInternalAction<T> action) {
        try {
            // run declares no checked exceptions, so RuntimeExceptions thrown by the action pass
            // through doPrivileged unchanged.
            return AccessController.<T> doPrivileged(new PrivilegedExceptionAction<T>() {
                @Override
                public T run() {
                    return action.doPrivileged();
                }
            });
        } catch (PrivilegedActionException x) {
            // Only a checked cause would reach this branch; it is rewrapped as unchecked.
            Exception cause = x.getException();
            throw new RuntimeException(cause);
        }
    }
}
