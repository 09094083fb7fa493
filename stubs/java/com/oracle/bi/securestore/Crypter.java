/*
 * Stand-in for the platform's secure-store crypter (com.oracle.bi.securestore): symmetric
 * encryption of small secrets with a caller-held key. Real AES/GCM: a random 96-bit IV is made for
 * every encryption, and the text form is Base64 of IV followed by ciphertext and tag, so it can be
 * kept as a string. A wrong key or an altered text fails the GCM tag check and gives
 * CipherException. The key bytes passed in are not kept.
 */
package com.oracle.bi.securestore;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.oracle.bi.securestore.cipher.CipherException;

public final class Crypter
{
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int KEY_BITS = 256;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private Crypter()
	{
	}

	/** A fresh random AES key; a new array on every call. */
	public static byte[] generateEncryptionKey() throws CipherException
	{
		try {
			KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
			generator.init(KEY_BITS, RANDOM);
			return generator.generateKey().getEncoded();
		} catch (GeneralSecurityException e) {
			throw new CipherException("Unable to generate an encryption key", e);
		}
	}

	/** Encrypts the bytes; the result is Base64 characters of IV || ciphertext+tag. */
	public static char[] encrypt(byte[] key, byte[] plain) throws CipherException
	{
		if (key == null || plain == null) {
			throw new CipherException("Key and data must not be null");
		}
		try {
			byte[] iv = new byte[IV_BYTES];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM), new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(plain);
			byte[] all = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(sealed, 0, all, iv.length, sealed.length);
			byte[] text = Base64.getEncoder().encode(all);
			char[] result = new char[text.length];
			for (int i = 0; i < text.length; i++) {
				result[i] = (char) text[i];
			}
			return result;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CipherException("Unable to encrypt", e);
		}
	}

	/** Decrypts text made by {@link #encrypt}; fails on a wrong key or altered text. */
	public static byte[] decrypt(byte[] key, char[] cipherText) throws CipherException
	{
		if (key == null || cipherText == null) {
			throw new CipherException("Key and data must not be null");
		}
		byte[] all;
		try {
			ByteBuffer ascii = StandardCharsets.US_ASCII.encode(CharBuffer.wrap(cipherText));
			byte[] text = new byte[ascii.remaining()];
			ascii.get(text);
			all = Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new CipherException("Encrypted text is not valid", e);
		}
		if (all.length < IV_BYTES + TAG_BITS / 8) {
			throw new CipherException("Encrypted text is too short");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM),
					new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(all, 0, IV_BYTES)));
			return cipher.doFinal(all, IV_BYTES, all.length - IV_BYTES);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CipherException("Unable to decrypt: wrong key or altered data", e);
		}
	}
}
