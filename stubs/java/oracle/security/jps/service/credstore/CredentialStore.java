/*
 * Stand-in for the platform's credential-store service (oracle.security.jps.service.credstore.
 * CredentialStore), as handed out by the JPS context: credentials by map name and key. The working
 * store behind it is oracle.security.jps.internal.credstore.FileCredentialStore.
 */
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

public interface CredentialStore
{
	/**
	 * The credential kept under map and key, or null when there is none.
	 */
	Credential getCredential(String map, String key) throws JpsException;
}
