/*
 * Stand-in for the platform's secure store of a domain (com.oracle.bi.securestore.SecureStore):
 * secrets by map and key. com.oracle.bi.securestore.impl.SecureStoreFactory hands out the one
 * implementation, FileSecureStore, for a domain that holds secure-store data (see
 * com.oracle.bi.securestorecli.CSFDataHandler).
 */
package com.oracle.bi.securestore;

public interface SecureStore
{
	PairSecret retrievePODPairSecret(String map, String key) throws SecureStoreException;

	BinarySecret retrievePODBinarySecret(String map, String key) throws SecureStoreException;

	void savePODSecret(String map, String key, PairSecret secret) throws SecureStoreException;

	void savePODSecret(String map, String key, BinarySecret secret) throws SecureStoreException;

	void deletePODSecret(String map, String key) throws SecureStoreException;
}
