/*
 * Editable in-memory store that also implements CredentialStoreFacade, so it can stand in for a
 * persistent backend. Writes create an inner map on first use. freeze produces an immutable
 * snapshot by copying each inner map. Reads come from InMemoryCredentialStore.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public final class MutableInMemoryCredentialStore extends InMemoryCredentialStore
    implements CredentialStoreFacade {

  public MutableInMemoryCredentialStore() {
    // creates empty credential store
  }

  public MutableInMemoryCredentialStore(
      final SortedMap<String, SortedMap<String, Credential>> credentials) {
    super(credentials);
  }

  /** Removes all credentials. */
  public void reset() {
    // Drops map names as well as keys, so isEmpty becomes true afterwards.
    credentials.clear();
  }

  /**
   * Overrides the interface default so any Credential type is stored as it is, without dispatching
   * on type. All three arguments must be non-null, and an existing entry under the same key is
   * replaced.
   */
  @Override
  public void setCredential(
      final String mapName, final String keyName, final Credential credential) {
    if (mapName == null) {
      throw new IllegalArgumentException("mapName is null");
    }
    if (keyName == null) {
      throw new IllegalArgumentException("keyName is null");
    }
    if (credential == null) {
      throw new IllegalArgumentException("credential is null");
    }
    final Map<String, Credential> credentialMap = getOrCreateCredentialMap(mapName);
    credentialMap.put(keyName, credential);
  }

  @Override
  public void setPasswordCredential(
      final String mapName, final String keyName, final PasswordCredential credential) {
    setCredential(mapName, keyName, credential);
  }

  @Override
  public void setGenericCredential(
      final String mapName, final String keyName, final GenericCredential credential) {
    setCredential(mapName, keyName, credential);
  }

  @Override
  public void deleteCredential(final String mapName, final String keyName) {
    // Deleting from an unknown map does nothing. Removing the last key leaves an empty inner map,
    // so the map name still appears in getMapNames and isEmpty stays false.
    final Map<String, Credential> credentialMap = getCredentialMap(mapName);
    if (credentialMap != null) {
      credentialMap.remove(keyName);
    }
  }

  private Map<String, Credential> getOrCreateCredentialMap(final String mapName) {
    // The new inner map is registered before it is returned, so the caller's put lands in the live
    // table.
    SortedMap<String, Credential> credentialMap = getCredentialMap(mapName);
    if (credentialMap == null) {
      credentialMap = new TreeMap<>();
      setCredentialMap(mapName, credentialMap);
    }
    return credentialMap;
  }

  private void setCredentialMap(
      final String mapName, final SortedMap<String, Credential> credentialMap) {
    credentials.put(mapName, credentialMap);
  }

  /**
   * The snapshot copies each inner map, so later edits here do not change it, though both stores
   * share the same credential objects.
   */
  public ImmutableInMemoryCredentialStore freeze() {
    return new ImmutableInMemoryCredentialStore(credentials);
  }
}
