/*
 * Stand-in for the platform's secure-store exception (com.oracle.bi.securestore.SecureStoreException).
 */
package com.oracle.bi.securestore;

/**
 * Checked exception with a message and optional cause.
 */
public class SecureStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SecureStoreException(String message)
	{
		super(message);
	}

	public SecureStoreException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
