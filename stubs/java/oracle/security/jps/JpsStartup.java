/*
 * Stand-in for the platform's standalone start of the security services (oracle.security.jps.
 * JpsStartup). Starting reads the JPS configuration file named by the system properties (see
 * internal.config.JpsConfiguration) and checks that it names a credential store; the state is then
 * ACTIVE for the rest of the JVM. The store itself is found again on every access, so a later change
 * of the system properties (another domain) takes effect without a new start.
 */
package oracle.security.jps;

import java.util.concurrent.atomic.AtomicReference;

import oracle.security.jps.internal.config.JpsConfiguration;

public class JpsStartup
{
	public enum RuntimeState
	{
		INACTIVE, ACTIVE
	}

	private static final AtomicReference<RuntimeState> STATE = new AtomicReference<>(RuntimeState.INACTIVE);

	public JpsStartup()
	{
	}

	public RuntimeState getState()
	{
		return STATE.get();
	}

	public void start() throws JpsException
	{
		JpsConfiguration.credentialStoreFile(JpsConfiguration.locate(false));
		STATE.set(RuntimeState.ACTIVE);
	}
}
