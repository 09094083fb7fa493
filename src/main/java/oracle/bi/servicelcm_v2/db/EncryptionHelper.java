package oracle.bi.servicelcm_v2.db;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.bi.servicelcm_v2.ServiceLcmBackendKey;
import oracle.bi.servicelcm_v2.db.PublicEncryptionParameters.EncryptionAlgorithm;

/**
 * A class for performing encryption and decryption
 */
public class EncryptionHelper
{
	/**
	 * The number of bits in the GCM Authentication Tag
	 */
	private static final int AES256GCM_TLEN = 128;
	
	/**
	 * A String used to salt the Backend Encryption Key
	 */
	private static final String KEY_SALT = "ServiceLCM:SecureBackend:";
	
	/**
	 * A {@link SecureRandom} instance
	 */
	private final SecureRandom secureRandom;
	
	/**
	 * Decryption Key (if any)
	 */
	private final ServiceLcmBackendKey decryptionKey;
	
	/**
	 * Encryption Key (if any)
	 */
	private final ServiceLcmBackendKey encryptionKey;
	
	/**
	 * Construct an instance
	 * 
	 * @param secureRandom    A {@link SecureRandom} instance
	 * @param decryptionKey   The Key used for decryption
	 * @param encryptionKey   The Key used for encryption
	 */
	public EncryptionHelper(SecureRandom secureRandom, ServiceLcmBackendKey decryptionKey, ServiceLcmBackendKey encryptionKey)
	{
		// No argument is checked here; either key may be null, and the two keys need not be the
		// same.
		this.secureRandom = secureRandom;
		this.decryptionKey = decryptionKey;
		this.encryptionKey = encryptionKey;
	}
	
	/**
	 * Generate a set of {@link PublicEncryptionParameters} to use for encryption
	 * 
	 * @return   The generated set of {@link PublicEncryptionParameters}
	 */
	public PublicEncryptionParameters generatePublicEncryptionParametersForEncryption()
	{
		// Without an encryption key, new values are written in plain form under NONE parameters,
		// which carry no nonce. With a key, each call draws a fresh 12-byte nonce; GCM must never
		// reuse a nonce under the same key, so one set of parameters must not serve two
		// encryptions.
		if (encryptionKey != null)
			return PublicEncryptionParameters.generateParameters(secureRandom);
		else
			return PublicEncryptionParameters.generateParameters(EncryptionAlgorithm.NONE, secureRandom);
	}
	
	/**
	 * Encrypt a {@link String} 
	 * 
	 * @param parameters  The {@link PublicEncryptionParameters} determining key choice, and providing parameters for the algorithm
	 * @param id          An ID used to derive a unique key in combination with {@link #encryptionKey}   
	 * @param plainText   The text to encrypt
	 * @return            The encrypted form
	 */
	public String encrypt(PublicEncryptionParameters parameters, String id, String plainText)
	{
		// The algorithm comes from the stored parameters, not from which keys are present, so
		// values written as NONE still read back after a key is configured.
		switch (parameters.getEncryptionAlgorithm())
		{
			case NONE:
				return encryptNone(plainText);
			case AES_128_GCM:
				return encryptAes256Gcm(id, plainText, parameters.getParameter(0));
			default:
				throw new IllegalArgumentException(parameters.getEncryptionAlgorithm().unknown());
		}
	}
	
	/**
	 * Decrypt a {@link String} 
	 * 
	 * @param parameters   The {@link PublicEncryptionParameters} determining key choice, and providing parameters for the algorithm 
	 * @param id           An ID used to derive a unique key in combination with {@link #decryptionKey}
	 * @param cipherText   The encrypted text to decrypt
	 * @return             The decrypted form
	 */
	public String decrypt(PublicEncryptionParameters parameters, String id, String cipherText)
	{
		switch (parameters.getEncryptionAlgorithm())
		{
			case NONE:
				return decryptNone(cipherText);
			case AES_128_GCM:
				return decryptAes256Gcm(id, cipherText, parameters.getParameter(0));
			default:
				throw new IllegalArgumentException(parameters.getEncryptionAlgorithm().unknown());
		}
	}
	
	/**
	 * Encrypt a {@link String} using the AES-GCM algorithm
	 * 
	 * @param id          An ID used to derive a unique key in combination with {@link #encryptionKey}
	 * @param plainText   The text to encrypt
	 * @param gcmNonce    The GCM Nonce to use
	 * @return            The encrypted form
	 */
	private String encryptAes256Gcm(String id, String plainText, byte[] gcmNonce)
	{
		// With a 128-bit tag the output is the UTF-8 bytes plus 16 bytes: a 5-byte text gives 21
		// bytes, or 28 Base64 characters.
		GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(AES256GCM_TLEN, gcmNonce);
		Cipher cipher = getAes256GcmCipher();
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(EncryptionAlgorithm.AES_128_GCM, id, encryptionKey), gcmParameterSpec);
		}
		catch (InvalidKeyException | InvalidAlgorithmParameterException e)
		{
			throw new RuntimeException(e);
		}
		final byte[] plainBytes = plainText.getBytes(getCharset());
		final byte[] cipherBytes = new byte[cipher.getOutputSize(plainBytes.length)];
		final int updateSize;
		try
		{
			updateSize = cipher.update(plainBytes, 0, plainBytes.length, cipherBytes, 0);
		}
		catch (ShortBufferException e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			// doFinal writes the authentication tag after the bytes already produced by update.
			cipher.doFinal(cipherBytes, updateSize);
		}
		catch (IllegalBlockSizeException | ShortBufferException | BadPaddingException e)
		{
			throw new RuntimeException(e);
		}
		return Base64.getEncoder().encodeToString(cipherBytes);
	}

	/**
	 * Decrypt a {@link String} using the AES-GCM algorithm
	 * 
	 * @param id           An ID used to derive a unique key in combination with {@link #decryptionKey}
	 * @param cipherText   The encrypted text to decrypt
	 * @param gcmNonce     The GCM Nonce to use
	 * @return             The decrypted form
	 */
	private String decryptAes256Gcm(String id, String cipherText, byte[] gcmNonce)
	{
		// Checked before any cipher work, so encrypted data with no configured key fails with this
		// message.
		if (decryptionKey == null)
		{
			throw new IllegalArgumentException("Encountered encrypted data, but no key has been supplied");
		}
			
		GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(AES256GCM_TLEN, gcmNonce);
		Cipher cipher = getAes256GcmCipher();
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, getSecretKey(EncryptionAlgorithm.AES_128_GCM, id, decryptionKey), gcmParameterSpec);
		}
		catch (InvalidKeyException | InvalidAlgorithmParameterException e)
		{
			throw new RuntimeException(e);
		}
		// Malformed Base64 makes the decoder throw IllegalArgumentException.
		final byte[] cipherBytes = Base64.getDecoder().decode(cipherText);
		final byte[] plainBytes = new byte[cipher.getOutputSize(cipherBytes.length)];
		final int updateSize;
		try
		{
			updateSize = cipher.update(cipherBytes, 0, cipherBytes.length, plainBytes, 0);
		}
		catch (ShortBufferException e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			// The tag is checked here; a wrong key, id, nonce or altered text raises
			// AEADBadTagException, a BadPaddingException, which surfaces as a RuntimeException.
			cipher.doFinal(plainBytes, updateSize);
		}
		catch (IllegalBlockSizeException | ShortBufferException | BadPaddingException e)
		{
			throw new RuntimeException(e);
		}
		return new String(plainBytes, getCharset());
	}

	/**
	 * Get a {@link Key} to use with the given {@link EncryptionAlgorithm} 
	 * 
	 * @param algorithm   The {@link EncryptionAlgorithm} in use
	 * @param id          An ID used to derive a unique key
	 * @param key         The base key
	 * @return            A {@link Key} instance
	 */
	private Key getSecretKey(EncryptionAlgorithm algorithm, String id, ServiceLcmBackendKey key)
	{
		// The base key must be exactly the algorithm's key length, which is 16 bytes for
		// AES_128_GCM.
		final int expectedKeyLength = algorithm.getKeyLength();
		if (key.getKeyLengthBytes() != expectedKeyLength)
		{
			throw new IllegalArgumentException("Input key wrong size");
		}
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		// Digest input is salt, base key, then id, all UTF-8. Changing the order, salt or charset
		// derives different keys and leaves stored data undecryptable. Different ids give
		// different keys under one base key.
		md.update(KEY_SALT.getBytes(getCharset()));
		byte[] secretKeyData = key.getKeyData();
		try
		{
			md.update(secretKeyData);
		}
		finally
		{
			// Wipes the array returned by getKeyData once it is hashed, even if update throws.
			Arrays.fill(secretKeyData, (byte) 0);
		}
		md.update(id.getBytes(getCharset()));
		byte[] hashData = md.digest();
		// SHA-256 yields 32 bytes; for AES_128_GCM only the first 16 are kept as the AES key.
		if (hashData.length < expectedKeyLength)
			throw new RuntimeException("Did not generate key of correct length");
		if (hashData.length > expectedKeyLength)
			hashData = Arrays.copyOf(hashData, expectedKeyLength);
		return new SecretKeySpec(hashData, "AES");
	}
	
	/**
	 * Get a {@link Cipher} for AES-GCM (not initialized) 
	 * 
	 * @return   The {@link Cipher}
	 */
	private Cipher getAes256GcmCipher()
	{
		try
		{
			return Cipher.getInstance("AES/GCM/NoPadding");
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException e)
		{
			throw new RuntimeException(e);
		}
	}


	/**
	 * Perform (non) encryption - i.e. no encryption
	 * 
	 * @param plainText   The plain text
	 * @return            The cipher text (the same as the plain text)
	 */
	private String encryptNone(String plainText)
	{
		return plainText;
	}

	/**
	 * Perform (non) decryption - i.e. no encryption
	 * 
	 * @param cipherText   The cipher text 
	 * @return             The plain text (the same as the cipher text)
	 */
	private String decryptNone(String cipherText)
	{
		return cipherText;
	}

	/**
	 * Get the {@link Charset} to use
	 * 
	 * @return   The {@link Charset}
	 */
	private Charset getCharset()
	{
		// The same charset must be used for text, id and salt on both the encrypt and decrypt
		// sides.
		return Charset.forName("UTF8");
	}
}
