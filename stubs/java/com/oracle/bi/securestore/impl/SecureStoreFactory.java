/*
 * Stand-in for the platform's opener of a domain's secure stores (com.oracle.bi.securestore.impl.
 * SecureStoreFactory). This platform keeps no secure-store data (see
 * com.oracle.bi.securestorecli.CSFDataHandler, which callers ask first), so opening one is a
 * SecureStoreException naming the domain.
 */
package com.oracle.bi.securestore.impl;

import com.oracle.bi.securestore.SecureStore;
import com.oracle.bi.securestore.SecureStoreException;
import com.oracle.bi.securestorecli.CSFDataHandler;

public class SecureStoreFactory
{
	private SecureStoreFactory()
	{
	}

	public static SecureStoreFactory getInstance(String domainHome, String oracleHome) throws SecureStoreException
	{
		if (!new CSFDataHandler(domainHome).isCSFDataPopulated())
		{
			throw new SecureStoreException("No secure store data in domain " + domainHome
					+ "; use the credential store");
		}
		return new SecureStoreFactory();
	}

	public SecureStore getSecureStore() throws SecureStoreException
	{
		throw new SecureStoreException("No secure store on this platform");
	}

	public SecureStore getServiceLcmBootstrapStore() throws SecureStoreException
	{
		throw new SecureStoreException("No secure store on this platform");
	}
}
