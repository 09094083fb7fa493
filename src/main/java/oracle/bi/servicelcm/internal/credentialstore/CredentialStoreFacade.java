/*
 * Common contract for reading, writing and deleting credentials addressed by a map name and a key,
 * implemented by the secure-store, OPSS-backed and in-memory stores.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public interface CredentialStoreFacade {
  PasswordCredential getPasswordCredential(String rootMap, String key) throws JpsException;

  GenericCredential getGenericCredential(String rootMap, String key) throws JpsException;

  /**
   * Routes the credential to the typed setter by its runtime type. A null credential fails both
   * checks and then throws NullPointerException at getClass; other types get a RuntimeException.
   * MutableInMemoryCredentialStore overrides this to store any type directly.
   */
  default void setCredential(final String mapName, final String keyName, final Credential credential)
      throws JpsException {
    if (credential instanceof PasswordCredential) {
      setPasswordCredential(mapName, keyName, (PasswordCredential) credential);
    } else if (credential instanceof GenericCredential) {
      setGenericCredential(mapName, keyName, (GenericCredential) credential);
    } else {
      throw new RuntimeException("Unhandled credential type: " + credential.getClass().getName());
    }
  }

  void setPasswordCredential(String rootMap, String key, PasswordCredential credential)
      throws JpsException;

  void setGenericCredential(String rootMap, String key, GenericCredential credential)
      throws JpsException;

  void deleteCredential(String mapName, String keyName) throws JpsException;
}
