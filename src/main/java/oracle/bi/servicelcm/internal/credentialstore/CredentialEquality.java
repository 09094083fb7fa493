/*
 * Gives password and generic credentials equality and hash codes based on their content, so they
 * can be compared inside SortedMapEquality chains such as the one ImmutableInMemoryCredentialStore
 * uses. The instance methods equals and hash only forward to the static credentialEquals and
 * hashCredential. Those methods dispatch on the concrete credential type, then compare or hash
 * each field through null-aware helpers. Expiry times are compared and hashed by their millisecond
 * value, so two Calendars for the same instant match. Any other credential type raises
 * UnsupportedOperationException.
 */
package oracle.bi.servicelcm.internal.credentialstore;

import java.util.Arrays;
import java.util.Calendar;

import oracle.bi.servicelcm.internal.util.Equality;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

/** Equality tests and hashCodes for {@link Credential}s. */
public class CredentialEquality implements Equality<Credential> {

  /**
   * The class holds no state, so this one instance serves every caller.
   */
  private static final CredentialEquality INSTANCE = new CredentialEquality();

  public static CredentialEquality getInstance() {
    return INSTANCE;
  }

  private CredentialEquality() {
    // singleton
  }

  @Override
  public boolean equals(final Credential thisCredential, final Credential thatCredential) {
    return credentialEquals(thisCredential, thatCredential);
  }

  @Override
  public int hash(final Credential object) {
    return hashCredential(object);
  }

  /**
   * Dispatch is decided by the runtime type of thisCredential; thatCredential only has to match
   * it, and a null thatCredential yields false. A null thisCredential fails both instanceof tests
   * and reaches the throw, where getClass raises NullPointerException. An object implementing both
   * interfaces is treated as a PasswordCredential because that branch is tested first.
   */
  public static boolean credentialEquals(
      final Credential thisCredential, final Credential thatCredential) {
    if (thisCredential instanceof PasswordCredential) {
      if (!(thatCredential instanceof PasswordCredential)) {
        return false;
      }
      return passwordCredentialEquals(
          (PasswordCredential) thisCredential, (PasswordCredential) thatCredential);
    }
    if (thisCredential instanceof GenericCredential) {
      if (!(thatCredential instanceof GenericCredential)) {
        return false;
      }
      return genericCredentialEquals(
          (GenericCredential) thisCredential, (GenericCredential) thatCredential);
    }
    throw new UnsupportedOperationException(
        "Unknown credential type:" + thisCredential.getClass().getName());
  }

  public static boolean genericCredentialEquals(
      final GenericCredential thisCredential, final GenericCredential thatCredential) {
    // The payload is compared with its own equals method, and two null payloads count as equal.
    if (!objectEquals(thisCredential.getCredential(), thatCredential.getCredential())) {
      return false;
    }
    if (!stringEquals(thisCredential.getDescription(), thatCredential.getDescription())) {
      return false;
    }
    if (!expiryTimeEquals(thisCredential.getExpiryTime(), thatCredential.getExpiryTime())) {
      return false;
    }
    return true;
  }

  public static boolean passwordCredentialEquals(
      final PasswordCredential thisCredential, final PasswordCredential thatCredential) {
    if (!stringEquals(thisCredential.getName(), thatCredential.getName())) {
      return false;
    }
    // Passwords are compared element by element; Arrays.equals treats two null arrays as equal and
    // null against non-null as unequal.
    if (!Arrays.equals(thisCredential.getPassword(), thatCredential.getPassword())) {
      return false;
    }
    if (!stringEquals(thisCredential.getDescription(), thatCredential.getDescription())) {
      return false;
    }
    if (!expiryTimeEquals(thisCredential.getExpiryTime(), thatCredential.getExpiryTime())) {
      return false;
    }
    return true;
  }

  private static boolean objectEquals(final Object thisObject, final Object thatObject) {
    if (thisObject == null) {
      return thatObject == null;
    }
    return thisObject.equals(thatObject);
  }

  private static boolean stringEquals(final String thisString, final String thatString) {
    if (thisString == null) {
      return thatString == null;
    }
    return thisString.equals(thatString);
  }

  /**
   * Only the instant matters: Calendars in different time zones with the same millisecond value
   * are equal, and two null expiry times are equal.
   */
  private static boolean expiryTimeEquals(final Calendar thisTime, final Calendar thatTime) {
    if (thisTime == null) {
      return thatTime == null;
    }
    if (thatTime == null) {
      return false;
    }
    return (thisTime.getTimeInMillis() == thatTime.getTimeInMillis());
  }

  /**
   * Hashes the same four fields that passwordCredentialEquals compares, so equal credentials
   * always hash alike. With every field null: 31, then 961, then 29791, then 923521.
   */
  public static int hashPasswordCredential(final PasswordCredential credential) {
    if (credential == null) {
      return 0;
    }
    final int prime = 31;
    int result = 1;
    result = (prime * result) + hashString(credential.getName());
    result = (prime * result) + Arrays.hashCode(credential.getPassword());
    result = (prime * result) + hashString(credential.getDescription());
    result = (prime * result) + hashExpiryTime(credential.getExpiryTime());
    return result;
  }

  public static int hashCredential(final Credential credential) {
    if (credential == null) {
      return 0;
    }
    final int prime = 31;
    int result = 1;
    // Mixes in a type tag, 1 for password credentials and 2 for all others, before the
    // type-specific hash. A null credential returns 0 before any type check.
    result = (prime * result) + (credential instanceof PasswordCredential ? 1 : 2);
    if (credential instanceof PasswordCredential) {
      return (prime * result) + hashPasswordCredential((PasswordCredential) credential);
    }
    if (credential instanceof GenericCredential) {
      return (prime * result) + hashGenericCredential((GenericCredential) credential);
    }
    // Same restriction as credentialEquals: only the two known credential types can be hashed.
    throw new UnsupportedOperationException("Can't hash: " + credential.getClass());
  }

  /**
   * Hashes the same three fields that genericCredentialEquals compares, keeping hash and equality
   * consistent.
   */
  public static int hashGenericCredential(final GenericCredential credential) {
    if (credential == null) {
      return 0;
    }
    final int prime = 31;
    int result = 1;
    result = (prime * result) + hashObject(credential.getCredential());
    result = (prime * result) + hashString(credential.getDescription());
    result = (prime * result) + hashExpiryTime(credential.getExpiryTime());
    return result;
  }

  private static int hashObject(final Object object) {
    return object == null ? 0 : object.hashCode();
  }

  private static int hashString(final String string) {
    return string == null ? 0 : string.hashCode();
  }

  /**
   * Hashes the millisecond value, matching expiryTimeEquals, so Calendars for the same instant in
   * different zones collide as they should.
   */
  private static int hashExpiryTime(final Calendar expiryTime) {
    return expiryTime == null ? 0 : Long.hashCode(expiryTime.getTimeInMillis());
  }
}
