/*
 * Stand-in for the platform's secure store of a domain (com.oracle.bi.securestore.SecureStore):
 * secrets by map and key. This platform keeps no secure-store data (see
 * com.oracle.bi.securestorecli.CSFDataHandler), so no store is ever handed out and nothing
 * implements this interface; callers use the credential store instead.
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
