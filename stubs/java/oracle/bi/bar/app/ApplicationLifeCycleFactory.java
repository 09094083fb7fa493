/*
 * Stand-in for the archive framework's application life-cycle factory (oracle.bi.bar.app): returns
 * the implementation of a version named by an AppLifeCycleImplVersions constant.
 */
package oracle.bi.bar.app;

public final class ApplicationLifeCycleFactory
{
	private ApplicationLifeCycleFactory()
	{
	}

	/**
	 * @param version name of an AppLifeCycleImplVersions constant
	 * @throws IllegalArgumentException for an unknown version
	 */
	public static ApplicationLifecycle getAppLifeCycleImpl(String version)
	{
		switch (AppLifeCycleImplVersions.valueOf(version)) {
		case V1:
			return new RegistryApplicationLifecycle();
		default:
			throw new IllegalArgumentException("Unsupported application life-cycle version: " + version);
		}
	}
}
