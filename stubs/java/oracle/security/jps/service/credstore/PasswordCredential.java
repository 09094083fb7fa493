/*
 * Stand-in for the platform's user-name/password credential
 * (oracle.security.jps.service.credstore.PasswordCredential). The fully qualified name is written
 * into service-instance archives, so it must stay as it is.
 */
package oracle.security.jps.service.credstore;

public interface PasswordCredential extends Credential
{
	String getName();

	char[] getPassword();
}
