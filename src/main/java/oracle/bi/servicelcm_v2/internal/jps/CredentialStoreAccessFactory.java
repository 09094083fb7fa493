/*
 * Creates CredentialStoreAccess instances, choosing the WebLogic or standalone variant through
 * BiPlatformDiscovery.isWithinWeblogic, and lets the creating factory be replaced per thread. Each
 * static entry point fetches the current thread's factory and calls its protected instance hook. A
 * call to setFactory followed by restoreDefaultFactory brackets an override on one thread.
 */
package oracle.bi.servicelcm_v2.internal.jps;

import java.nio.file.Path;

import oracle.bi.servicelcm_v2.configuration.BiPlatformDiscovery;

public abstract class CredentialStoreAccessFactory
{

    /**
     * The default hooks build CredentialStoreAccessImpl objects: standalone ones from the given
     * homes, or WebLogic ones with no paths.
     */
    private static CredentialStoreAccessFactory DEFAULT_FACTORY = new CredentialStoreAccessFactory()
    {

        @Override
        protected CredentialStoreAccess createCredentialStoreAccessImpl_(
                Path domainHome, Path oracleHome)
        {
            return CredentialStoreAccessImpl
                    .createCredentialStoreAccessStandalone(domainHome,
                            oracleHome);
        }

        @Override
        protected CredentialStoreAccess createCredentialStoreAccessImplWithinWeblogic_()
        {
            return CredentialStoreAccessImpl
                    .createCredentialStoreAccessWithinWeblogic();
        }

    };

    /**
     * Inheritable, so a thread started after setFactory begins with its parent's factory at that
     * moment; later changes in either thread do not reach the other.
     */
    private static final InheritableThreadLocal<CredentialStoreAccessFactory> threadFactory = new InheritableThreadLocal<CredentialStoreAccessFactory>()
    {

        @Override
        protected CredentialStoreAccessFactory initialValue()
        {
            return DEFAULT_FACTORY;
        }

    };

    /**
     * Inside WebLogic, the domainHome and oracleHome arguments are ignored.
     */
    public static CredentialStoreAccess createCredentialStoreAccessImpl(
            Path domainHome, Path oracleHome)
    {
        if (BiPlatformDiscovery.isWithinWeblogic())
        {
            return createCredentialStoreAccessImplWithinWeblogic();
        }
        else
        {
            return createCredentialStoreAccessImplStandalone(domainHome,
                    oracleHome);
        }
    }

    public static CredentialStoreAccess createCredentialStoreAccessImplStandalone(
            Path domainHome, Path oracleHome)
    {
        return threadFactory.get()
                .createCredentialStoreAccessImpl_(domainHome, oracleHome);
    }

    public static CredentialStoreAccess createCredentialStoreAccessImplWithinWeblogic()
    {
        return threadFactory.get()
                .createCredentialStoreAccessImplWithinWeblogic_();
    }

    public static void setFactory(CredentialStoreAccessFactory factoryImpl)
    {
        threadFactory.set(factoryImpl);
    }

    /**
     * Removing the value makes the next get fall back to initialValue, which is DEFAULT_FACTORY,
     * instead of storing the default explicitly.
     */
    public static void restoreDefaultFactory()
    {
        threadFactory.remove();
    }

    // Instance level

    protected abstract CredentialStoreAccess createCredentialStoreAccessImpl_(
            Path domainHome, Path oracleHome);

    protected abstract CredentialStoreAccess createCredentialStoreAccessImplWithinWeblogic_();

}
