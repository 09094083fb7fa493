/*
 * Converts credential-store entries to and from a single pipe-delimited string. Encoding writes
 * the credential interface's class name, then the map name and key name, then type-specific
 * fields. Password credentials get name, password, description and expiry; generic ones get
 * Java-serialized data, description and expiry. Strings are Base64 of UTF-8 bytes and null becomes
 * an empty field, so no field text contains the delimiter; expiry is epoch milliseconds in
 * decimal. parseCredential splits on the delimiter and rebuilds a PasswordCredentialImpl or
 * GenericCredentialImpl inside a CredentialData.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Calendar;

import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.internal.credstore.PasswordCredentialImpl;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class CredentialStringEncoding {

	private static final String DELIM = "|";
	/**
	 * Regex form of DELIM for String.split, which takes a pattern in which a bare pipe would mean
	 * alternation.
	 */
	private static final String DELIM_RE = "\\|";

	/**
	 * Result of parsing: the map and key the credential belongs to, plus the rebuilt credential.
	 */
	public static final class CredentialData {
		final String mapName;
		final String keyName;
		final Credential credential;
		public CredentialData(String mapName, String keyName, Credential credential) {
			this.mapName = mapName;
			this.keyName = keyName;
			this.credential = credential;
		}
		public String getMapName() {
			return mapName;
		}
		public String getKeyName() {
			return keyName;
		}
		public Credential getCredential() {
			return credential;
		}
	}

	/**
	 * The type tag is the interface's fully qualified name, and parseCredential compares against
	 * these exact strings.
	 */
	private static final String PASSWORD = PasswordCredential.class.getName();
	private static final String GENERIC = GenericCredential.class.getName();

	/**
	 * Dispatches on the runtime type; credentials that are neither password nor generic are
	 * rejected with IllegalArgumentException.
	 */
	public static String encodeCredentialAsString(String mapName, String keyName, Credential credential) {
		if (credential instanceof PasswordCredential) {
			return encodeCredentialAsString(mapName, keyName, (PasswordCredential)credential);
		} else if (credential instanceof GenericCredential) {
			return encodeCredentialAsString(mapName, keyName, (GenericCredential)credential);
		} else {
			throw new IllegalArgumentException("Unhandled credential type: " + credential.getClass().getName());
		}
	}

	public static String encodeCredentialAsString(String mapName, String keyName, PasswordCredential credential) {
		String type = PASSWORD;
		String encodedMapName = encodePossiblyNullString(mapName);
		String encodedKeyName = encodePossiblyNullString(keyName);
		String name = encodePossiblyNullString(credential.getName());
		String password = encodePassword(credential.getPassword());
		String description = encodePossiblyNullString(credential.getDescription());
		String expiryTime = encodeExpiryTime(credential.getExpiryTime());
		// Layout is type|map|key|name|password|description|expiry, seven fields.
		return type + DELIM + encodedMapName + DELIM + encodedKeyName + DELIM + name + DELIM + password  + DELIM +  description + DELIM  + expiryTime;
	}

	public static String encodeCredentialAsString(String mapName, String keyName, GenericCredential credential) {
		String type = GENERIC;
		String encodedMapName = encodePossiblyNullString(mapName);
		String encodedKeyName = encodePossiblyNullString(keyName);
		String data = serializeObject(credential.getCredential());
		String description = encodePossiblyNullString(credential.getDescription());
		String expiryTime = encodeExpiryTime(credential.getExpiryTime());
		// Layout is type|map|key|data|description|expiry, six fields.
		return type + DELIM + encodedMapName + DELIM + encodedKeyName + DELIM + data  + DELIM +  description + DELIM  + expiryTime;
	}

	private static String serializeObject(Object object) {
		if (object == null) {
			return "";
		} else {
			try {
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				ObjectOutputStream outputStream = new ObjectOutputStream(byteOutputStream);
				try {
					outputStream.writeObject(object);
				} finally {
					// Closing the object stream before toByteArray flushes its buffered bytes, so
					// the Base64 text covers the whole serialized object.
					outputStream.close();
				}
				return encodeBase64(byteOutputStream.toByteArray());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Creates a string representation of a password that does not encode as null.
	 * @param password
	 * @return
	 */
	private static String encodePassword(char[] password) {
		if (password == null) {
			return "";
		} else {
			return encodeBase64(new String(password));
		}
	}

	private static String encodePossiblyNullString(String string) {
		if (string == null) {
			return "";
		} else {
			return encodeBase64(string);
		}
	}

	private static String encodeExpiryTime(Calendar expiryTime) {
		if (expiryTime == null) {
			return "";
		} else {
			return Long.toString(expiryTime.getTimeInMillis());
		}
	}

	/**
	 * Extract a credential from a string representation.
	 * @param valueString
	 * @return
	 * @throws CredentialInvalidException
	 */
	public static CredentialData parseCredential(String valueString) throws CredentialInvalidException {
		// String.split drops trailing empty strings. A password credential with null description
		// and expiry, encoded as ...|name|password||, therefore splits into five parts, so each
		// field read below checks the length and treats a missing part as null.
		String[] parts = valueString.split(DELIM_RE);
		int next = 0;
		String type = parts.length <= next ? null :  parts[next++];
		String mapName = parsePossiblyEmptyString(parts.length <= next ? null :  parts[next++]);
		String keyName = parsePossiblyEmptyString(parts.length <= next ? null :  parts[next++]);
		if (PASSWORD.equals(type)) {
			return parsePasswordCredential(mapName, keyName, parts, next);
		} else if (GENERIC.equals(type)) {
			return parseGenericCredential(mapName, keyName, parts, next);
		} else {
			// An unrecognised or absent type tag ends parsing with an unchecked exception rather
			// than CredentialInvalidException.
			throw new RuntimeException("Unknown credential type: " + type);
		}
	}

	private static CredentialData parsePasswordCredential(String mapName, String keyName, String[] parts,	int next) throws CredentialInvalidException {
		String name = parsePossiblyEmptyString(parts.length <= next ? null :  parts[next++]);
		char[] password = parsePassword(parts.length <= next ? null :  parts[next++]);
		String description = parsePossiblyEmptyString(parts.length <= next ? null :  parts[next++]);
		Calendar expiryTime = parseExpiryTime(parts.length <= next ? null :  parts[next++]);
		return new CredentialData(mapName, keyName, new PasswordCredentialImpl(name, password, description, expiryTime));
	}

	private static CredentialData parseGenericCredential(String mapName, String keyName, String[] parts, int next)	throws CredentialInvalidException {
		// Serialized data comes first among the generic fields, matching the order the generic
		// encoder writes.
		Object data = deserializeString(parts.length <= next ? null :  parts[next++]);
		String description = parsePossiblyEmptyString(parts.length <= next ? null :  parts[next++]);
		Calendar expiryTime = parseExpiryTime(parts.length <= next ? null :  parts[next++]);
		return new CredentialData(mapName, keyName, new GenericCredentialImpl(data, description, expiryTime));
	}

	private static Object deserializeString(String encodedString) {
		if (encodedString == null || encodedString.equals("")) {
			return null;
		} else {
			byte[] bytes = decodeBase64ToBytes(encodedString);
			try {
				ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName().replaceFirst("^\\[+L?", "");
						// One-character names, the primitive array element codes, pass. Any other
						// class outside java.lang, java.util, java.math and
						// javax.management.openmbean is refused, which surfaces as a
						// RuntimeException wrapping InvalidClassException.
						if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
								&& !name.startsWith("java.math.") && !name.startsWith("javax.management.openmbean.")) {
							throw new InvalidClassException(desc.getName(), "Class not allowed in credential data");
						}
						return super.resolveClass(desc);
					}
				};
				try {
					return inputStream.readObject();
				} finally {
					inputStream.close();
				}
			} catch (IOException | ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Empty and missing fields both decode to null, mirroring how null was encoded as an empty
	 * field.
	 */
	private static String parsePossiblyEmptyString(String string) {
		if (string == null || string.equals("")) {
			return null;
		} else {
			return decodeBase64(string);
		}
	}

	private static char[] parsePassword(String string) {
		if (string == null || string.equals("")) {
			return null;
		} else {
			return decodeBase64(string).toCharArray();
		}
	}

	private static Calendar parseExpiryTime(String string) {
		if (string == null || string.equals("")) {
			return null;
		} else {
			long sinceEpochMillis = Long.parseLong(string);
			// The returned Calendar uses the default time zone and locale; only the instant is
			// carried through the string.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(sinceEpochMillis);
			return calendar;
		}
	}

	private static String encodeBase64(String string) {
		return encodeBase64(string.getBytes(getCharSet()));
	}

	private static String encodeBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static String decodeBase64(String string) {
		return new String(decodeBase64ToBytes(string), getCharSet());
	}

	private static byte[] decodeBase64ToBytes(String string) {
		return Base64.getDecoder().decode(string);
	}

	/**
	 * UTF8 is an accepted alias of UTF-8, so encoding and decoding use the same charset.
	 */
	private static Charset getCharSet() {
		return Charset.forName("UTF8");
	}

}
