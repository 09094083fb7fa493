/*
 * Stand-in for the platform's secure-store name/value secret (com.oracle.bi.securestore.PairSecret).
 * The value array is copied in and out.
 */
package com.oracle.bi.securestore;

public class PairSecret
{
	private final String name;

	private final char[] value;

	public PairSecret(String name, char[] value)
	{
		this.name = name;
		this.value = value == null ? null : value.clone();
	}

	public String getName()
	{
		return name;
	}

	public char[] getValue()
	{
		return value == null ? null : value.clone();
	}
}
