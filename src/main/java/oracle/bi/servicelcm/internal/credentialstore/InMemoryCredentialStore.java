/*
 * Holds credentials in memory as a sorted table from map name to a sorted table from key name to
 * credential. It provides the read-only lookups shared by the mutable and immutable subclasses.
 * The outer map is final and owned by the store. The copying constructor puts a new TreeMap for
 * each inner map, so later changes to the caller's inner maps do not reach this store, while the
 * credential objects themselves are shared.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

/** In-memory credential store */
public abstract class InMemoryCredentialStore {

  /** maps map names to key-credential maps */
  protected final SortedMap<String, SortedMap<String, Credential>> credentials = new TreeMap<>();

  InMemoryCredentialStore() {
    // empty credential store
  }

  InMemoryCredentialStore(final SortedMap<String, SortedMap<String, Credential>> credentials) {
    for (final Map.Entry<String, SortedMap<String, Credential>> entry : credentials.entrySet()) {
      // Copies each inner map, so the store never aliases a caller's inner map.
      this.credentials.put(entry.getKey(), new TreeMap<>(entry.getValue()));
    }
  }

  public final boolean isEmpty() {
    return credentials.isEmpty();
  }

  /**
   * Counts credentials, not maps: maps holding 3 and 2 keys give 5. A store with one empty map
   * gives 0 while isEmpty is still false, because isEmpty checks map names only.
   */
  public int size() {
    int result = 0;
    for (final SortedMap<String, Credential> map : credentials.values()) {
      result += map.size();
    }
    return result;
  }

  /**
   * Returns null both when the key is missing and when it holds a credential of another type; only
   * getCredential tells these cases apart.
   */
  public final GenericCredential getGenericCredential(final String mapName, final String keyName)
      throws JpsException {
    final Credential result = getCredential(mapName, keyName);
    if (!(result instanceof GenericCredential)) {
      return null;
    }
    return (GenericCredential) result;
  }

  public final PasswordCredential getPasswordCredential(final String mapName, final String keyName)
      throws JpsException {
    final Credential result = getCredential(mapName, keyName);
    if (!(result instanceof PasswordCredential)) {
      return null;
    }
    return (PasswordCredential) result;
  }

  /**
   * The maps are TreeMaps with natural ordering, so a null mapName or keyName throws
   * NullPointerException instead of returning null.
   */
  public Credential getCredential(final String mapName, final String keyName) throws JpsException {
    final Map<String, Credential> credentialMap = getCredentialMap(mapName);
    if (credentialMap == null) {
      return null;
    }
    return credentialMap.get(keyName);
  }

  /**
   * Returns the live inner map, which the mutable subclass writes through directly.
   */
  protected SortedMap<String, Credential> getCredentialMap(final String mapName) {
    return credentials.get(mapName);
  }

  /**
   * The returned views follow later changes to the store but cannot be modified by callers.
   */
  public Set<String> getMapNames() {
    return Collections.unmodifiableSet(credentials.keySet());
  }

  public Set<String> getKeyNames(final String mapName) {
    final Map<String, Credential> credentialMap = getCredentialMap(mapName);
    if (credentialMap == null) {
      return Collections.emptySet();
    }
    return Collections.unmodifiableSet(credentialMap.keySet());
  }
}
