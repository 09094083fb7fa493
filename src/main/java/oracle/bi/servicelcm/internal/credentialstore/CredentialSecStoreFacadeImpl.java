/*
 * Reads and writes credentials in a secure store obtained from SecureStoreFactory for a domain and
 * Oracle home. The constructor opens the stores only when CSFDataHandler reports populated data;
 * otherwise both store fields stay null and isSecureStoreEnabled is false, which
 * CredentialStoreFacadeImpl checks before using this class. Password credentials become pair
 * secrets, and generic credentials become Java-serialized binary secrets. Reads of two specific
 * keys go to a separate bootstrap store, while all writes and deletes go to the main store.
 * Secure-store failures surface as unchecked RuntimeExceptions.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import com.oracle.bi.securestore.BinarySecret;
import com.oracle.bi.securestore.PairSecret;
import com.oracle.bi.securestore.SecureStore;
import com.oracle.bi.securestore.SecureStoreException;
import com.oracle.bi.securestore.impl.SecureStoreFactory;
import com.oracle.bi.securestorecli.CSFDataHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

/** Implementation of CredentialStoreFacade that utilizes the SecureStore. */
public class CredentialSecStoreFacadeImpl implements CredentialStoreFacade {
  private static final Logger LOGGER =
      Logger.getLogger(CredentialSecStoreFacadeImpl.class.getName());

  /**
   * Both stores stay null unless the constructor found populated data, so callers must check
   * isSecureStoreEnabled before using any other method.
   */
  private SecureStore secureStore = null;
  private boolean isSecureStoreEnabled = false;
  private SecureStore bootstrapStore;

  public CredentialSecStoreFacadeImpl(final String domainHome, final String oracleHome) {

    try {
      final CSFDataHandler csfDataHandler = new CSFDataHandler(domainHome);
      // When this is false, no factory is created and construction still succeeds.
      isSecureStoreEnabled = csfDataHandler.isCSFDataPopulated();
      if (isSecureStoreEnabled) {
        final SecureStoreFactory secureStoreFactory =
            SecureStoreFactory.getInstance(domainHome, oracleHome);
        secureStore = secureStoreFactory.getSecureStore();
        bootstrapStore = secureStoreFactory.getServiceLcmBootstrapStore();
      }
    } catch (final SecureStoreException e) {
      // The cause is only logged; the thrown RuntimeException carries just a fixed message.
      LOGGER.log(Level.SEVERE, e.toString() + " " + e.getMessage());
      throw new RuntimeException("Failed to construct sec store");
    }
  }

  public boolean isSecureStoreEnabled() {
    return isSecureStoreEnabled;
  }
  @Override
  public PasswordCredential getPasswordCredential(final String rootMap, final String key) {

    // Only this exact map and key pair is read from the bootstrap store. rootMap and key must be
    // non-null, since equals is called on them.
    if (rootMap.equals("oracle.bi.system") && key.equals("datasource.biplatform")) {
      return getPasswordCredentialFromStore(bootstrapStore, rootMap, key);
    } else {
      return getPasswordCredentialFromStore(secureStore, rootMap, key);
    }
  }

  private PasswordCredential getPasswordCredentialFromStore(
      SecureStore store, final String rootMap, final String key) {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(
          Level.INFO,
          "SecStoreFacade Getting credential: Root Map = " + rootMap + "; Key = " + key);
    }

    try {

      // A missing secret returns null rather than throwing; a found pair is wrapped in
      // SSPasswordCredential.
      final PairSecret pairSecret = store.retrievePODPairSecret(rootMap, key);
      if (pairSecret == null) {
        return null;
      } else {
        return new SSPasswordCredential(pairSecret);
      }
    } catch (final SecureStoreException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setPasswordCredential(
      final String rootMap, final String key, final PasswordCredential credential)
      throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(
          Level.INFO,
          "SecStoreFacade Setting password credential: Root Map = "
              + rootMap
              + "; Key = "
              + key);
    }

    try {
      // Only the name and password are stored; the credential's description and expiry time are
      // not kept.
      secureStore.savePODSecret(
          rootMap, key, new PairSecret(credential.getName(), credential.getPassword()));
    } catch (final SecureStoreException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setGenericCredential(
      final String rootMap, final String key, final GenericCredential credential)
      throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(
          Level.INFO,
          "SecStoreFacade Setting password credential: Root Map = "
              + rootMap
              + "; Key = "
              + key);
    }

    // Only the payload from getCredential is written, using Java serialization. A payload that is
    // not Serializable makes writeObject throw an IOException, which is rethrown as
    // RuntimeException. Description and expiry are dropped.
    final ByteArrayOutputStream bos = new ByteArrayOutputStream();

    try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
      final Object o = credential.getCredential();
      out.writeObject(o);
      // ObjectOutputStream buffers its output, so it must be flushed before toByteArray or the
      // saved bytes could be incomplete.
      out.flush();
      final byte[] credBytes = bos.toByteArray();
      secureStore.savePODSecret(rootMap, key, new BinarySecret(credBytes));
    } catch (SecureStoreException | IOException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public GenericCredential getGenericCredential(final String rootMap, final String key)
      throws JpsException {
    // Null names are rejected up front because key.equals below needs a non-null key.
    if (rootMap == null) {
      throw new IllegalArgumentException("rootMap is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    // Unlike the password lookup, this routing looks only at the key, so this key is read from the
    // bootstrap store under any rootMap.
    if ( key.equals("servicelcm.backendkey")) {
      return getGenericCredentialFromStore(bootstrapStore, rootMap, key);
    } else {
      return getGenericCredentialFromStore(secureStore, rootMap, key);
    }

  }

  private GenericCredential getGenericCredentialFromStore(
          SecureStore store, final String rootMap, final String key)
      throws CredentialInvalidException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(
          Level.INFO,
          "SecStoreFacade Getting generic credential: Root Map = " + rootMap + "; Key = " + key);
    }
    final byte[] secret;
    try {
      // A missing secret returns null before any deserialization is attempted.
      final BinarySecret binarySecret = store.retrievePODBinarySecret(rootMap, key);
      if (binarySecret == null) {
        return null;
      }
      secret = binarySecret.getSecretData();
    } catch (final SecureStoreException e) {
      throw new RuntimeException(e);
    }

    // Reverses setGenericCredential by deserializing the stored bytes and wrapping the object in
    // GenericCredentialImpl. The stored object's class must be loadable, or ClassNotFoundException
    // becomes a RuntimeException.
    try (ByteArrayInputStream bis = new ByteArrayInputStream(secret);
        ObjectInput in = new ObjectInputStream(bis)) {
      final Object o = in.readObject();
      return new GenericCredentialImpl(o);
    } catch (ClassNotFoundException | IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void deleteCredential(final String mapName, final String keyName) throws JpsException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(
          Level.INFO,
          "SecStoreFacade Deleting credential: Root Map = " + mapName + "; Key = " + keyName);
    }
    try {
      // Deletes only from the main store; entries read from the bootstrap store are never removed
      // here.
      secureStore.deletePODSecret(mapName, keyName);
    } catch (final SecureStoreException e) {
      throw new RuntimeException(e);
    }
  }
}
