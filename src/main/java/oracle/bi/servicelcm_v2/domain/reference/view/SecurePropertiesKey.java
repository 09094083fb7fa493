package oracle.bi.servicelcm_v2.domain.reference.view;

import com.oracle.bi.securestore.Crypter;
import com.oracle.bi.securestore.cipher.CipherException;

import java.util.Arrays;
import java.util.function.Function;

/**
 * SecurePropertiesKey is a wrapper for the byte array used in the
 * Secure Property encrypt and decrypt operation.  <br/><br/>
 * 
 * To minimize the possibility of the key being retrieved from a
 * heap dump, the following lifecycle conventions are applied to
 * the key value:<br/>
 * <ul>
 * <li>The byte array passed in is copied into this wrapper
 * 		and then cleared.</li>
 * <li>The wrapped byte array is explicitly cleared by clear().</li>
 * <li>Clients are not provided with the actual key; the only way in
 * 		is to temporarily allocate a new byte array containing
 * 		the key.</li>
 * <li>The temporary allocated byte array is explicitly cleared
 * 		once the client is done with it.</li>
 * </ul>
 */
public class SecurePropertiesKey {

	private byte[] keyBytes;

	/**
	 * Copies the bytes, then zeroes the caller's array, so the caller must not reuse that array as
	 * the key.
	 */
	public static SecurePropertiesKey fromTemporaryByteArray(byte[] bytes) {
		byte[] keyBytes = copyBytes(bytes);
		clearBytes(bytes);
		return new SecurePropertiesKey(keyBytes);
	}

	public static SecurePropertiesKey generateKey() {
		try {
			return fromTemporaryByteArray(Crypter.generateEncryptionKey());
		} catch (CipherException ce) {
			throw new SecurePropertyException(ce);
		}
	}

	private SecurePropertiesKey(byte[] keyBytes) {
		this.keyBytes = keyBytes;
	}

	/**
	 * The function receives a copy that is zeroed when it returns or throws, so it must not keep
	 * the array. Throws NullPointerException after clear().
	 */
	public <R> R withBytes(Function<byte[], R> consumer) {
		byte[] copy = copyBytes(keyBytes);
		try {
			return consumer.apply(copy);
		} finally {
			clearBytes(copy);
		}
	}

	/**
	 * Calling it twice is harmless. The key cannot be used afterwards.
	 */
	public void clear() {
		if (keyBytes != null) {
			clearBytes(keyBytes);
			keyBytes = null;
		}
	}

	private static byte[] copyBytes(byte[] bytes) {
		return Arrays.copyOf(bytes, bytes.length);
	}

	public static void clearBytes(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = 0;
		}
	}

}
