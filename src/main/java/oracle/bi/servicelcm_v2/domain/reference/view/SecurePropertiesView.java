/*
 * Wraps a Properties store so that values under a fixed set of secure names are stored encrypted
 * with Crypter and returned decrypted; all other keys pass straight through. The view holds one
 * SecurePropertiesKey. Encrypting or decrypting a value throws KeyNotLoadedException while no key
 * is set, and cipher failures surface as SecurePropertyException. Typed getters parse the string
 * result and fall back to a caller-supplied default, typed setters convert to a string first, and
 * binary values are Base64-encoded before the same secure-or-plain routing.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import com.google.common.base.Function;
import com.oracle.bi.securestore.Crypter;
import com.oracle.bi.securestore.cipher.CipherException;

import java.util.Base64;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.properties.Properties;

/**
 * View over raw properties that encrypts and decrypts the
 * secure properties on access.
 */
public final class SecurePropertiesView {

	private final Set<String> securePropertyNames;
	private final Properties rawProperties;
	/**
	 * Starts null; a view cloned from this one shares the same key object, so clearing it through
	 * setEncryptionKey on one view also clears it for the other.
	 */
	private SecurePropertiesKey encryptionKey;

	public SecurePropertiesView(Set<String> securePropertyNames, Properties rawProperties) {
		this.rawProperties = rawProperties;
		this.securePropertyNames = securePropertyNames;
	}
	
	/**
	 * Used to "clone" this object with a new Properties object
	 */
	public SecurePropertiesView(SecurePropertiesView template, Properties rawProperties) {
		this.rawProperties = rawProperties;
		this.securePropertyNames = template.securePropertyNames;
		this.encryptionKey = template.encryptionKey;
	}
	
	/**
	 * In addition to replacing current key, we decrypt secure
	 * properties (if any) and re-encrypt them using the new key.
	 * Disposes old key.
	 */
	void setEncryptionKey(SecurePropertiesKey newEncryptionKey) {
		// With no previous key, nothing is re-encrypted and stored values are kept as they are;
		// passing a null new key disposes of the old key and re-encrypts nothing.
		if (encryptionKey != null) {
			if (newEncryptionKey != null) {
				for (String securePropertyName : securePropertyNames) {
					String oldValue = rawProperties.getProperty(securePropertyName);
					if (oldValue != null) {
						// Each stored secure value is decrypted with the old key and encrypted
						// with the new one before the old key is cleared; clearing first would
						// make this decryption fail.
						rawProperties.setProperty(
								securePropertyName, encryptProperty(newEncryptionKey, decryptProperty(encryptionKey, oldValue)));
					}
				}
			}
			encryptionKey.clear();
		}
		this.encryptionKey = newEncryptionKey;
	}

	public String getProperty(String propertyKey) {
		String propertyString = rawProperties.getProperty(propertyKey);
		if (propertyString == null) {
			return null;
		} else if (!isSecureProperty(propertyKey)) {
			return propertyString;
		} else {
			return decryptProperty(encryptionKey, propertyString);
		}
	}

	/**
	 * Errors from getProperty happen before the try, so they always propagate. Only
	 * RuntimeExceptions thrown by the parser are caught; with the flag false, value "abc" and
	 * default 5 give 5.
	 */
	public <T> T getPropertyAs(
			String propertyKey,
			T defaultValue,
			boolean propagateParseError,
			Function<String, T> parser) {
		String propertyStringValue = getProperty(propertyKey);
		T parsedValue;
		if (propertyStringValue == null) {
			parsedValue = defaultValue;
		} else {
			try {
				parsedValue = parser.apply(propertyStringValue);
			} catch (RuntimeException rte) {
				if (propagateParseError) {
					throw rte;
				} else {
					parsedValue = defaultValue;
				}
			}
		}
		return parsedValue;
	}

	public int getPropertyAs(
			String propertyKey,
			int ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Integer.parseInt(value); });
	}

	public Integer getPropertyAs(
			String propertyKey,
			Integer ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Integer.parseInt(value); });
	}

	public long getPropertyAs(
			String propertyKey,
			long ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Long.parseLong(value); });
	}

	public Long getPropertyAs(
			String propertyKey,
			Long ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Long.parseLong(value); });
	}

	/**
	 * Boolean.parseBoolean never throws: any text other than a case-insensitive "true" gives
	 * false, so the default applies only when the key is missing.
	 */
	public boolean getPropertyAs(
			String propertyKey,
			boolean ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Boolean.parseBoolean(value); });

	}

	public Boolean getPropertyAs(
			String propertyKey,
			Boolean ifNotFound,
			boolean errorIfCannotParse) {
		return getPropertyAs(
				propertyKey,
				ifNotFound,
				errorIfCannotParse,
				(String value) -> { return Boolean.parseBoolean(value); });
	}

	public void setProperty(String propertyKey, String propertyValue) {
		// A null value removes the key whether it is secure or not, so clearing a secure property
		// needs no key.
		if (propertyValue == null) {
			rawProperties.removeProperty(propertyKey);
		} else if (!isSecureProperty(propertyKey)) {
			rawProperties.setProperty(propertyKey, propertyValue);
		} else {
			rawProperties.setProperty(propertyKey, encryptProperty(encryptionKey, propertyValue));
		}
	}

	public void setProperty(String propertyKey, long propertyValue) {
		setProperty(propertyKey, Long.toString(propertyValue));
	}

	public void setProperty(String propertyKey, int propertyValue) {
		setProperty(propertyKey, Integer.toString(propertyValue));
	}

	public void setProperty(String propertyKey, boolean propertyValue) {
		setProperty(propertyKey, Boolean.toString(propertyValue));
	}

	public void setProperty(String propertyKey, Object propertyValue) {
		if (propertyValue == null) {
			removeProperty(propertyKey);
		} else {
			setProperty(propertyKey, propertyValue.toString());
		}
	}

	/**
	 * The bytes are Base64-encoded before routing, so for a secure key the Base64 text, not the
	 * raw bytes, is what gets encrypted.
	 */
	public void setBinaryProperty(String propertyKey, byte[] propertyValue) {
		if (propertyValue == null) {
			rawProperties.removeProperty(propertyKey);
		} else {
			String encodedPropertyValue =
					Base64.getEncoder().encodeToString(propertyValue);
			setProperty(propertyKey, encodedPropertyValue);
		}
	}

	public byte[] getBinaryProperty(String propertyKey) {
		String encoded = getProperty(propertyKey);
		if (encoded == null) {
			return null;
		} else {
			return Base64.getDecoder().decode(encoded);
		}
	}

	public Set<String> getPropertyKeys() {
		return rawProperties.getPropertyKeys();
	}
	
	public void removeProperty(String propertyKey) {
		rawProperties.removeProperty(propertyKey);
	}

	public boolean isSecureProperty(String propertyKey) {
		return securePropertyNames.contains(propertyKey);
	}

	public boolean hasProperty(String propertyName) {
		return rawProperties.hasProperty(propertyName);
	}

	/**
	 * True only for a secure name that is actually stored; a stored non-secure key gives false.
	 */
	public boolean hasSecureProperty(String propertyName) {
		return isSecureProperty(propertyName) && hasProperty(propertyName);
	}

	private static String decryptProperty(SecurePropertiesKey encryptionKey, String propertyString) {
		if (encryptionKey == null) {
			throw new KeyNotLoadedException();
		}
		// withBytes passes the lambda a temporary copy of the key and clears it once the lambda
		// returns or throws.
		return encryptionKey.withBytes((byte[] keyBytes) -> {
			try {
				// The stored text goes in as chars, and the decrypted bytes become a String in the
				// platform default charset, the same charset getBytes uses when encrypting.
				return new String(Crypter.decrypt(keyBytes, propertyString.toCharArray()));
			} catch (CipherException ce) {
				throw new SecurePropertyException(ce);
			}
		});
	}

	private static String encryptProperty(SecurePropertiesKey encryptionKey, String propertyString) {
		if (encryptionKey == null) {
			throw new KeyNotLoadedException();
		}
		return encryptionKey.withBytes((byte[] keyBytes) -> {
			try {
				return new String(Crypter.encrypt(keyBytes, propertyString.getBytes()));
			} catch (CipherException ce) {
				throw new SecurePropertyException(ce);
			}
		});
	}

}
