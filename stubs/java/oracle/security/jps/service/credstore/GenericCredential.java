/*
 * Stand-in for the platform's credential that carries any serializable object
 * (oracle.security.jps.service.credstore.GenericCredential). The fully qualified name is written
 * into service-instance archives, so it must stay as it is.
 */
package oracle.security.jps.service.credstore;

public interface GenericCredential extends Credential
{
	Object getCredential();
}
