/*
 * Stand-in for the platform's secure-store binary secret (com.oracle.bi.securestore.BinarySecret).
 * The bytes are copied in and out.
 */
package com.oracle.bi.securestore;

public class BinarySecret
{
	private final byte[] secretData;

	public BinarySecret(byte[] secretData)
	{
		this.secretData = secretData == null ? null : secretData.clone();
	}

	public byte[] getSecretData()
	{
		return secretData == null ? null : secretData.clone();
	}
}
