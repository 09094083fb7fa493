/*
 * Stand-in for the platform's secure-store cipher exception (com.oracle.bi.securestore.cipher):
 * the checked exception the secure-store crypter throws when a key cannot be made or a text
 * cannot be encrypted or decrypted.
 */
package com.oracle.bi.securestore.cipher;

public class CipherException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CipherException(String message)
	{
		super(message);
	}

	public CipherException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CipherException(Throwable cause)
	{
		super(cause);
	}
}
