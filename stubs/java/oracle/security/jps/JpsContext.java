/*
 * Stand-in for the platform's security-service context (oracle.security.jps.JpsContext): hands out
 * the services that its JPS configuration file sets up. Only the credential store is set up here.
 */
package oracle.security.jps;

import oracle.security.jps.internal.credstore.FileCredentialStore;

public class JpsContext
{
	private final FileCredentialStore credentialStore;

	JpsContext(FileCredentialStore credentialStore)
	{
		this.credentialStore = credentialStore;
	}

	/**
	 * The service of the given type, or null when the configuration sets up none of that type.
	 */
	public <T> T getServiceInstance(Class<T> serviceClass)
	{
		if (serviceClass.isInstance(credentialStore))
		{
			return serviceClass.cast(credentialStore);
		}
		return null;
	}
}
