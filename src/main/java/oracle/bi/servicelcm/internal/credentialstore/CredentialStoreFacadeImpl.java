/*
 * Decides once, in the constructor, whether the secure store is usable, and keeps that choice for
 * the object's lifetime. Each method then either forwards to CredentialSecStoreFacadeImpl or
 * builds a fresh BICredentialReader or BICredentialWriter for the requested map. Readers and
 * writers are not cached, so every call opens its map anew. On the OPSS path, a missing key
 * returns null for generic reads and is skipped for deletes.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.security.opss.BICredentialReader;
import oracle.bi.security.opss.BICredentialWriter;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * Implementation of {@link CredentialStoreFacade} that delegates to the secure store when it is
 * enabled and otherwise uses the OPSS BICredentialReader/Writer
 */
public class CredentialStoreFacadeImpl implements CredentialStoreFacade {
  private static final Logger LOGGER = Logger.getLogger(CredentialStoreFacadeImpl.class.getName());

  /**
   * Non-null exactly when the secure store reported populated data; null selects the OPSS path for
   * every call.
   */
  private CredentialSecStoreFacadeImpl secStoreImpl = null;

  public CredentialStoreFacadeImpl(final String domainHome, final String oracleHome) {
    // The secure-store facade is always constructed and can throw RuntimeException if the store
    // fails to open, even when OPSS would otherwise be used.
    final CredentialSecStoreFacadeImpl secStoreFacade = new CredentialSecStoreFacadeImpl(domainHome, oracleHome);
    if (secStoreFacade.isSecureStoreEnabled()) {
      secStoreImpl = secStoreFacade;
    }
  }

  @Override
  public PasswordCredential getPasswordCredential(final String rootMap, final String key)
      throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Getting credential: Root Map = " + rootMap + "; Key = " + key);
    }
    if ( secStoreImpl != null ) {
      return secStoreImpl.getPasswordCredential(rootMap, key);
    } else {
      final BICredentialReader reader = new BICredentialReader(rootMap);
      return reader.getPasswordCredential(key);
    }
  }

  @Override
  public void setPasswordCredential(
      final String rootMap, final String key, final PasswordCredential credential)
      throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Setting password credential: Root Map = " + rootMap + "; Key = " + key);
    }

    if ( secStoreImpl != null ) {
      secStoreImpl.setPasswordCredential(rootMap, key, credential);
    } else {
      final BICredentialWriter writer = new BICredentialWriter(rootMap);
      writer.setPasswordCredential(key, credential);
    }
  }

  @Override
  public void setGenericCredential(
      final String rootMap, final String key, final GenericCredential credential)
      throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Setting password credential: Root Map = " + rootMap + "; Key = " + key);
    }

    if ( secStoreImpl != null ) {
      secStoreImpl.setGenericCredential(rootMap, key, credential);
    } else {
      final BICredentialWriter writer = new BICredentialWriter(rootMap);
      // The OPSS writer takes a Serializable payload, so a payload that does not implement
      // Serializable fails this cast with ClassCastException before anything is written. Only the
      // payload is passed, not the description or expiry.
      writer.setGenericCredential(key, (Serializable) credential.getCredential());
    }
  }

  @Override
  public GenericCredential getGenericCredential(final String rootMap, final String key)
      throws JpsException {
    // The null checks run before routing, so both backends reject null names the same way.
    if (rootMap == null) {
      throw new IllegalArgumentException("rootMap is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Getting generic credential: Root Map = " + rootMap + "; Key = " + key);
    }

    if (secStoreImpl != null) {
      return secStoreImpl.getGenericCredential(rootMap, key);
    } else {
      final BICredentialReader reader = new BICredentialReader(rootMap);
      // Checking containsKey first makes a missing key return null without calling
      // getGenericCredential.
      if (reader.containsKey(key)) {
        final Object credentialObject = reader.getGenericCredential(key);
        return new GenericCredentialImpl(credentialObject);
      } else {
        return null;
      }
    }
  }

  @Override
  public void deleteCredential(final String mapName, final String keyName) throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Deleting credential: Root Map = " + mapName + "; Key = " + keyName);
    }
    if ( secStoreImpl != null ) {
      secStoreImpl.deleteCredential(mapName, keyName);
    } else {
      final BICredentialReader reader = new BICredentialReader(mapName);
      // Deleting an absent key does nothing; a writer is created only when the key exists.
      if (reader.containsKey(keyName)) {
        final BICredentialWriter writer = new BICredentialWriter(mapName);
        writer.deleteCredential(keyName);
      }
    }
  }
}
