/*
 * Stand-in for the platform's opener of a domain's secure stores (com.oracle.bi.securestore.impl.
 * SecureStoreFactory). A domain without secure-store data (see
 * com.oracle.bi.securestorecli.CSFDataHandler, which callers ask first) has no store, which is a
 * SecureStoreException naming the domain. Otherwise the main store and the bootstrap store are
 * both kept in the domain's one secure-store file, so what is written to one is read from the other.
 */
package com.oracle.bi.securestore.impl;

import com.oracle.bi.securestore.SecureStore;
import com.oracle.bi.securestore.SecureStoreException;
import com.oracle.bi.securestorecli.CSFDataHandler;

public class SecureStoreFactory
{
	private final FileSecureStore store;

	private SecureStoreFactory(FileSecureStore store)
	{
		this.store = store;
	}

	public static SecureStoreFactory getInstance(String domainHome, String oracleHome) throws SecureStoreException
	{
		if (!new CSFDataHandler(domainHome).isCSFDataPopulated())
		{
			throw new SecureStoreException("No secure store data in domain " + domainHome
					+ "; use the credential store");
		}
		return new SecureStoreFactory(new FileSecureStore(CSFDataHandler.secureStoreFile(domainHome)));
	}

	public SecureStore getSecureStore() throws SecureStoreException
	{
		return store;
	}

	public SecureStore getServiceLcmBootstrapStore() throws SecureStoreException
	{
		return store;
	}
}
