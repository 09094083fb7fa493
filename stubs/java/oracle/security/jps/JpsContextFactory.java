/*
 * Stand-in for the platform's factory of security-service contexts (oracle.security.jps.
 * JpsContextFactory). A context is bound to the JPS configuration file that the system properties
 * name when getContext is called; a missing or unusable configuration is a JpsException there.
 */
package oracle.security.jps;

import oracle.security.jps.internal.config.JpsConfiguration;
import oracle.security.jps.internal.credstore.FileCredentialStore;

public class JpsContextFactory
{
	private static final JpsContextFactory INSTANCE = new JpsContextFactory();

	private JpsContextFactory()
	{
	}

	public static JpsContextFactory getContextFactory() throws JpsException
	{
		return INSTANCE;
	}

	public JpsContext getContext() throws JpsException
	{
		return new JpsContext(FileCredentialStore.forJpsConfig(JpsConfiguration.locate(false)));
	}
}
