package oracle.bi.servicelcm_v2.internal.bar;

import java.nio.file.Path;
import java.util.logging.Level;

import oracle.bi.bar.app.AppLifeCycleImplVersions;
import oracle.bi.bar.app.ApplicationLifeCycleFactory;
import oracle.bi.bar.app.ApplicationLifecycle;
import oracle.bi.bar.app.ApplicationModuleContext;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.internal.util.JavaPropertySetter;

/**
 * Helper for creating {@link ApplicationLifecycle} instances.
 */
public class BarApplicationLifeCycle {
    private BarApplicationLifeCycle() {
    }

    /**
     * Same as calling getApplicationLifeCycleImplWithApplicationModuleContext
     * and not setting an module context.
     */
    public static ApplicationLifecycle getApplicationLifeCycleImpl(Path domainHome) {
        // Always asks the factory for the V1 implementation, by enum name.
        return ApplicationLifeCycleFactory.getAppLifeCycleImpl(
                AppLifeCycleImplVersions.V1.name());
    }

    /**
     * Gets an application lifecycle impl with an
     * {@link oracle.bi.bar.app.ApplicationModuleContext} set.
     *
     * @param productHome  folder which contains the product software. This is
     *                     only needed if the oracle.bi.home.dir is not already
     *                     set as a system property.
     */
    public static ApplicationLifecycle getApplicationLifeCycleImplWithApplicationModuleContext(
            Path productHome, Path domainHome) {
        ApplicationLifecycle appLifecycle = getApplicationLifeCycleImpl(domainHome);
        // Runs before setContext, so the home directory property is settled before the module
        // context is attached. Messages go out at FINE or WARNING.
        JavaPropertySetter.setIfUnsetWithWarning(Level.FINE, Level.WARNING, "oracle.bi.home.dir",
                productHome);
        // The context gets the domain home as an absolute path string, plus the SDD folder derived
        // from that same domain home.
        appLifecycle.setContext(new ApplicationModuleContext(
                domainHome.toAbsolutePath().toString(),
                BiPathDiscovery.deriveSddFromDomainHome(domainHome).toFile()));
        return appLifecycle;
    }
}
