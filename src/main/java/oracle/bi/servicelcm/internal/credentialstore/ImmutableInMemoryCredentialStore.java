/*
 * Read-only snapshot of a map-name to key to credential table whose equality and hash are based on
 * content rather than identity.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import java.util.SortedMap;

import oracle.bi.servicelcm.internal.util.Equality;
import oracle.bi.servicelcm.internal.util.ObjectEquality;
import oracle.bi.servicelcm.internal.util.SortedMapEquality;
import oracle.security.jps.service.credstore.Credential;

public final class ImmutableInMemoryCredentialStore extends InMemoryCredentialStore {

  /**
   * Outer and inner keys are compared with ObjectEquality and credentials with CredentialEquality,
   * so stores holding equal credentials under the same names are equal.
   */
  private static final Equality<SortedMap<String, SortedMap<String, Credential>>> EQUALITY =
      new SortedMapEquality<>(
          ObjectEquality.getInstance(),
          new SortedMapEquality<>(
              ObjectEquality.getInstance(), CredentialEquality.getInstance()));

  public ImmutableInMemoryCredentialStore() {
    // creates empty credential store
  }

  public ImmutableInMemoryCredentialStore(
      final SortedMap<String, SortedMap<String, Credential>> credentials) {
    super(credentials);
  }

  @Override
  public boolean equals(final Object other) {
    // Only another immutable store can be equal; a mutable store with identical contents is not.
    if (!(other instanceof ImmutableInMemoryCredentialStore)) {
      return false;
    }
    final InMemoryCredentialStore that = (InMemoryCredentialStore) other;
    return EQUALITY.equals(credentials, that.credentials);
  }

  @Override
  public int hashCode() {
    return EQUALITY.hash(credentials);
  }

  /**
   * Returns a mutable copy with fresh inner maps, so edits to it leave this store unchanged,
   * though the credential objects are shared.
   */
  public MutableInMemoryCredentialStore thaw() {
    return new MutableInMemoryCredentialStore(credentials);
  }
}
