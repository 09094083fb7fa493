/*
 * Implements CredentialStoreAccess on Oracle JPS in one of two modes, fixed at construction. The
 * standalone constructor may keep a secure-store facade if that facade reports itself enabled,
 * then sets JPS system properties from the given domain home and starts JPS if it is not active.
 * The WebLogic constructor takes the domain home from the server and sets up JPS only. Each get,
 * set and remove method checks the facade field first and delegates to it. Otherwise it runs a
 * privileged action against the BI credential reader or writer, or against the JPS credential
 * store, and logs each step.
 */
package oracle.bi.servicelcm_v2.internal.jps;

import java.io.Serializable;
import java.nio.file.Path;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.security.context.SecurityContextFactory;
import oracle.bi.security.model.BISecurityContext;
import oracle.bi.security.opss.BICredentialReader;
import oracle.bi.security.opss.BICredentialWriter;
import oracle.bi.servicelcm.internal.credentialstore.CredentialSecStoreFacadeImpl;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.internal.util.JavaPropertySetter;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.JpsStartup;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public class CredentialStoreAccessImpl extends CredentialStoreAccess
{

    private static final Logger LOGGER = ServiceLcmLogger
            .getLogger(CredentialStoreAccessImpl.class);

    /**
     * System property names set before JPS starts; their values are all derived from the domain
     * home.
     */
    private static final String DOMAIN_HOME_PATH_PROPERTY = "domain.home";

    private static final String JPS_CONFIG_PATH_PROPERTY = "oracle.security.jps.config";

    private static final String BI_CONFIG_DIR = "oracle.bi.config.dir";

    /**
     * Non-null only when the standalone constructor found the secure store enabled. While set,
     * every credential operation goes to it with just the map and key, so the service instance key
     * is dropped. It is never set in WebLogic mode.
     */
    private CredentialSecStoreFacadeImpl secStoreImpl = null;

    /**
     * Standalone factory method. The caller supplies both homes, and construction can fail with
     * UncheckedSecurityException if JPS cannot be set up.
     */
    public static CredentialStoreAccessImpl createCredentialStoreAccessStandalone(
            Path domainHome, Path oracleHome)
    {
        return new CredentialStoreAccessImpl(domainHome, oracleHome);
    }

    /**
     * WebLogic factory method. No paths are needed because setJpsPropertiesWithinWeblogic asks
     * BiPathDiscovery for the domain home.
     */
    public static CredentialStoreAccessImpl createCredentialStoreAccessWithinWeblogic()
    {
        return new CredentialStoreAccessImpl();
    }

    private CredentialStoreAccessImpl(Path domainHome, Path oracleHome)
    {
        // The facade receives absolute path strings, so relative homes are resolved against the
        // process working directory.
        CredentialSecStoreFacadeImpl secStoreFacade = new CredentialSecStoreFacadeImpl(
                domainHome.toAbsolutePath().toString(), oracleHome
                        .toAbsolutePath().toString());
        // If the facade reports the secure store disabled, it is dropped and secStoreImpl stays
        // null, leaving every operation on the JPS paths.
        if (secStoreFacade.isSecureStoreEnabled())
        {
            secStoreImpl = secStoreFacade;
        }
        // JPS is set up even when the secure-store facade was kept, so standalone mode always
        // initialises JPS as well.
        setupJpsStandalone(domainHome);
    }

    private CredentialStoreAccessImpl()
    {
        setupJpsWithinWeblogic();
    }

    private void setupJpsStandalone(Path domainHome)
    {

        // Every log call in this class is guarded by isLoggable, so MessageFormat strings are
        // built only when that level is enabled.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, MessageFormat.format(
                    "Setting up JPS: Domain Home = {0}", domainHome.toString()));
        }

        try
        {

            // The properties are set first so they are in place before JpsStartup is constructed
            // and asked to start.
            setJpsPropertiesStandalone(domainHome);

            // A new JpsStartup is created on each construction, and its state is read before
            // deciding whether to start it.
            final JpsStartup jpsStartup = new JpsStartup();

            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE, "Checking if JPS is active");
            }
            // Starting is skipped when JPS is already ACTIVE, so a second instance in the same JVM
            // reuses the running JPS instead of starting it again.
            if (jpsStartup.getState() == JpsStartup.RuntimeState.ACTIVE)
            {
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.log(Level.FINE, "JPS already active");
                }
            }
            else
            {
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.log(Level.FINE, "Starting JPS");
                }
                jpsStartup.start();
            }

        }
        catch (RuntimeException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, "Unable to set-up JPS", e);
            }
            // Runtime failures and checked JpsException both end up as UncheckedSecurityException
            // after a SEVERE log, so JPS setup problems reach callers as one unchecked type.
            throw new UncheckedSecurityException(e);
        }
        catch (JpsException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, "Unable to set-up JPS", e);
            }
            throw new UncheckedSecurityException(e);
        }
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, MessageFormat.format(
                    "Set up JPS: Domain Home = {0}", domainHome.toString()));
        }

    }

    private void setupJpsWithinWeblogic()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "Setting up JPS (within Weblogic)");
        }

        try
        {

            // Follows the same sequence as the standalone setup: set properties, create
            // JpsStartup, and start it only when it is not ACTIVE. Failures are wrapped the same
            // way.
            setJpsPropertiesWithinWeblogic();

            final JpsStartup jpsStartup = new JpsStartup();

            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE,
                        "Checking if JPS is active (within weblogic)");
            }
            if (jpsStartup.getState() == JpsStartup.RuntimeState.ACTIVE)
            {
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.log(Level.FINE,
                            "JPS already active (within weblogic)");
                }
            }
            else
            {
                if (LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.log(Level.FINE, "Starting JPS (within weblogic)");
                }
                jpsStartup.start();
            }

        }
        catch (RuntimeException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE,
                        "Unable to set-up JPS (within weblogic)", e);
            }
            throw new UncheckedSecurityException(e);
        }
        catch (JpsException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE,
                        "Unable to set-up JPS (within weblogic)", e);
            }
            throw new UncheckedSecurityException(e);
        }
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "Set up JPS (within weblogic)");
        }
    }

    private void setJpsPropertiesStandalone(Path domainHome)
    {
        // Sets three properties through JavaPropertySetter, passing FINE and WARNING as its two
        // log levels. Here the JPS config path uses the standalone derivation from the domain
        // home.
        JavaPropertySetter.setWithWarning(Level.FINE, Level.WARNING,
                DOMAIN_HOME_PATH_PROPERTY, domainHome.toAbsolutePath());
        JavaPropertySetter.setWithWarning(Level.FINE, Level.WARNING,
                BI_CONFIG_DIR,
                BiPathDiscovery.deriveBiConfigDirFromDomainHome(domainHome));
        JavaPropertySetter.setWithWarning(Level.FINE, Level.WARNING,
                JPS_CONFIG_PATH_PROPERTY,
                BiPathDiscovery.deriveJpsConfigFromDomainHome(domainHome));
    }

    private void setJpsPropertiesWithinWeblogic()
    {
        // The domain home comes from the running server rather than a parameter. All three values
        // derive from it, and the JPS config path uses the WebLogic-specific derivation.
        final Path domainHome = BiPathDiscovery.getDomainHomeWithinWeblogic();
        JavaPropertySetter.setWithWarning(Level.FINE, Level.WARNING,
                DOMAIN_HOME_PATH_PROPERTY, domainHome.toAbsolutePath());
        JavaPropertySetter.setWithWarning(Level.FINE, Level.WARNING,
                BI_CONFIG_DIR,
                BiPathDiscovery.deriveBiConfigDirFromDomainHome(domainHome));
        JavaPropertySetter
                .setWithWarning(
                        Level.FINE,
                        Level.WARNING,
                        JPS_CONFIG_PATH_PROPERTY,
                        BiPathDiscovery
                                .deriveJpsConfigFromDomainHomeWithinWeblogic(domainHome));
    }

    @Override
    public PasswordCredential getPasswordCredential(
            final String serviceInstanceKey, final String mapName,
            final String keyName)
    {

        // The FINE entry log comes before the facade check, so it is written in both modes.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(
                    Level.FINE,
                    MessageFormat
                            .format("Retrieving password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                    serviceInstanceKey, mapName, keyName));
        }

        // The facade branch returns at once, skipping the found or not-found logging below, and
        // ignores serviceInstanceKey.
        if (secStoreImpl != null)
        {
            return secStoreImpl.getPasswordCredential(mapName, keyName);
        }

        // Wrapped in doPrivileged so permission checks stop at this code's protection domain,
        // instead of being required of every caller on the stack.
        PasswordCredential result = AccessController
                .doPrivileged(new PrivilegedAction<PasswordCredential>()
                {

                    @Override
                    public PasswordCredential run()
                    {
                        // The security context is built from the service instance key and handed
                        // to the reader, so a null key, which the base class uses for server
                        // scope, passes straight through.
                        BISecurityContext securityContext = SecurityContextFactory
                                .getServiceInstanceKey(serviceInstanceKey);
                        try
                        {
                            BICredentialReader reader = new BICredentialReader(
                                    mapName, securityContext);
                            // Checking containsKey first turns a missing key into a null result,
                            // which is logged at WARNING below, instead of asking the reader for
                            // an absent credential.
                            if (!reader.containsKey(keyName))
                            {
                                return null;
                            }
                            return reader.getPasswordCredential(keyName);
                        }
                        catch (JpsException e)
                        {
                            if (LOGGER.isLoggable(Level.SEVERE))
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        MessageFormat
                                                .format("Problem retrieving password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                                        serviceInstanceKey,
                                                        mapName, keyName), e);
                            }
                            // The JpsException is wrapped so it can leave PrivilegedAction.run,
                            // which declares no checked exceptions.
                            throw new UncheckedSecurityException(e);
                        }
                    }
                });

        // A found credential is logged at FINE and a missing one at WARNING. Only the service
        // instance key, map and key appear in the messages, never the credential itself.
        if (result != null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE,
                        MessageFormat
                                .format("Retrieved password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                        serviceInstanceKey, mapName, keyName));
            }
        }
        else
        {
            if (LOGGER.isLoggable(Level.WARNING))
            {
                LOGGER.log(Level.WARNING, MessageFormat
                        .format("Password credential not found: Service Instance key: {0}; Map: {1}; Key: {2}",
                                serviceInstanceKey, mapName, keyName));
            }
        }

        return result;

    }

    @Override
    public PasswordCredential getPasswordCredential(final String map,
            final String key)
    {

        // Unscoped lookup used for the system-map entries; neither branch involves a service
        // instance key.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, MessageFormat.format(
                    "Retrieving password credential: Map: {0}; Key: {1}", map,
                    key));
        }

        if (secStoreImpl != null)
        {
            return secStoreImpl.getPasswordCredential(map, key);
        }

        Credential credential;
        try
        {
            credential = AccessController
                    .doPrivileged(new PrivilegedAction<Credential>()
                    {

                        @Override
                        public Credential run()
                        {
                            try
                            {
                                // Reads the CredentialStore service of the current JPS context
                                // directly, without a BI security context. A null service is
                                // reported as a plain RuntimeException.
                                CredentialStore credentialStore = (CredentialStore) JpsContextFactory
                                        .getContextFactory().getContext()
                                        .getServiceInstance(
                                                CredentialStore.class);
                                if (credentialStore == null)
                                {
                                    throw new RuntimeException(
                                            "JPS Context factory did not return credential store");
                                }

                                // A null result is not treated as an error here; it is handled
                                // after the privileged block.
                                return credentialStore.getCredential(map, key);

                            }
                            catch (AccessControlException | JpsException e)
                            {
                                // AccessControlException is a RuntimeException; it is caught
                                // together with JpsException so that both surface as
                                // UncheckedSecurityException.
                                throw new UncheckedSecurityException(e);
                            }

                        }
                    });
        }
        catch (RuntimeException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(
                        Level.SEVERE,
                        MessageFormat
                                .format("Problem retrieving password credential: Map: {0}; Key: {1}",
                                        map, key), e);
            }
            // The same exception object is rethrown after the SEVERE log, so callers get exactly
            // the UncheckedSecurityException or RuntimeException raised inside the action.
            throw e;
        }

        // A missing entry and a credential of another type both yield null; only the WARNING
        // message tells them apart.
        if (credential == null)
        {

            if (LOGGER.isLoggable(Level.WARNING))
            {
                LOGGER.log(
                        Level.WARNING,
                        MessageFormat
                                .format("Password credential not found: Map: {0}; Key: {1}",
                                        map, key));
            }

            return null;
        }
        else if (!(credential instanceof PasswordCredential))
        {

            if (LOGGER.isLoggable(Level.WARNING))
            {
                LOGGER.log(
                        Level.WARNING,
                        MessageFormat
                                .format("Credential not a password: Map: {0}; Key: {1}; Actual Type: {2}",
                                        map, key, credential.getClass()
                                                .getName()));
            }

            return null;
        }

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(
                    Level.FINE,
                    MessageFormat.format(
                            "Retrieved password credential: Map: {0}; Key: {1}",
                            map, key));
        }

        return (PasswordCredential) credential;

    }

    @Override
    public void setPasswordCredential(final String serviceInstanceKey,
            final String mapName, final String keyName,
            final PasswordCredential passwordCredential)
    {
        // Facade failures become a plain RuntimeException, while the writer branch throws
        // UncheckedSecurityException, so the exception type depends on the mode.
        if (secStoreImpl != null)
        {
            try
            {
                secStoreImpl.setPasswordCredential(mapName, keyName,
                        passwordCredential);
            }
            catch (JpsException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Writes through BICredentialWriter for the map, in the security context built from
            // serviceInstanceKey. The action returns null only to satisfy PrivilegedAction<Void>.
            AccessController.doPrivileged(new PrivilegedAction<Void>()
            {

                @Override
                public Void run()
                {
                    BISecurityContext securityContext = SecurityContextFactory
                            .getServiceInstanceKey(serviceInstanceKey);
                    try
                    {
                        BICredentialWriter writer = new BICredentialWriter(
                                mapName, securityContext);
                        writer.setPasswordCredential(keyName,
                                passwordCredential);
                        return null;
                    }
                    catch (JpsException e)
                    {
                        if (LOGGER.isLoggable(Level.SEVERE))
                        {
                            LOGGER.log(
                                    Level.FINE,
                                    MessageFormat
                                            .format("Problem setting password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                                    serviceInstanceKey,
                                                    mapName, keyName), e);
                        }
                        throw new UncheckedSecurityException(e);
                    }

                }
            });
        }

    }

    @Override
    public void setGenericCredential(final String serviceInstanceKey,
            final String mapName, final String keyName,
            final Serializable data)
    {
        // As in setPasswordCredential, facade errors come out as RuntimeException and writer
        // errors as UncheckedSecurityException.
        if (secStoreImpl != null)
        {
            try
            {
                // The facade takes a credential object, so the data is wrapped in
                // GenericCredentialImpl here, whereas the writer branch passes the raw
                // Serializable.
                secStoreImpl.setGenericCredential(mapName, keyName,
                        new GenericCredentialImpl(data));
            }
            catch (JpsException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            AccessController.doPrivileged(new PrivilegedAction<Void>()
            {

                @Override
                public Void run()
                {
                    BISecurityContext securityContext = SecurityContextFactory
                            .getServiceInstanceKey(serviceInstanceKey);
                    try
                    {
                        BICredentialWriter writer = new BICredentialWriter(
                                mapName, securityContext);
                        // Data is not checked here; whatever Serializable is given is stored under
                        // keyName in the map.
                        writer.setGenericCredential(keyName, data);
                        return null;
                    }
                    catch (JpsException e)
                    {
                        if (LOGGER.isLoggable(Level.SEVERE))
                        {
                            LOGGER.log(
                                    Level.FINE,
                                    MessageFormat
                                            .format("Problem setting password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                                    serviceInstanceKey,
                                                    mapName, keyName), e);
                        }
                        throw new UncheckedSecurityException(e);
                    }

                }
            });
        }

    }

    @Override
    public Serializable getGenericCredential(final String serviceInstanceKey,
            final String mapName, final String keyName)
    {

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(
                    Level.FINE,
                    MessageFormat
                            .format("Retrieving generic credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                    serviceInstanceKey, mapName, keyName));
        }

        if (secStoreImpl != null)
        {
            try
            {
                GenericCredential credential = secStoreImpl.getGenericCredential(mapName, keyName);
                // The facade returns the GenericCredential wrapper. Its payload is unwrapped and
                // cast to Serializable, and a missing entry gives null. A payload that is not
                // Serializable fails with ClassCastException.
                return credential == null ? null : (Serializable) credential.getCredential();
            }
            catch (JpsException e)
            {
                throw new RuntimeException(e);
            }
        }

        // Uses the same privileged reader pattern as the scoped password lookup, but returns the
        // stored Serializable value.
        Serializable result = AccessController
                .doPrivileged(new PrivilegedAction<Serializable>()
                {

                    @Override
                    public Serializable run()
                    {
                        BISecurityContext securityContext = SecurityContextFactory
                                .getServiceInstanceKey(serviceInstanceKey);
                        try
                        {
                            BICredentialReader reader = new BICredentialReader(
                                    mapName, securityContext);
                            // As in the password lookup, a missing key yields null rather than a
                            // reader error, but the miss is logged only at FINE, not WARNING.
                            if (!reader.containsKey(keyName))
                            {
                                return null;
                            }
                            return reader.getGenericCredential(keyName);
                        }
                        catch (JpsException e)
                        {
                            if (LOGGER.isLoggable(Level.SEVERE))
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        MessageFormat
                                                .format("Problem retrieving password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                                        serviceInstanceKey,
                                                        mapName, keyName), e);
                            }
                            throw new UncheckedSecurityException(e);
                        }
                    }
                });

        if (result != null)
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE,
                        MessageFormat
                                .format("Retrieved generic credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                        serviceInstanceKey, mapName, keyName));
            }

        }
        else
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(
                        Level.FINE,
                        MessageFormat
                                .format("Generic credential not found: Service Instance key: {0}; Map: {1}; Key: {2}",
                                        serviceInstanceKey, mapName, keyName));
            }
        }

        return result;

    }

    @Override
    public void removeGenericCredential(final String serviceInstanceKey,
            final String mapName, final String keyName)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(
                    Level.FINE,
                    MessageFormat
                            .format("Removing generic credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                    serviceInstanceKey, mapName, keyName));
        }

        // Both branches delete by map and key, and the completion message below is logged after
        // either one returns normally.
        if (secStoreImpl != null)
        {
            try
            {
                // The facade deletion takes only map and key, so serviceInstanceKey plays no part
                // in this branch.
                secStoreImpl.deleteCredential(mapName, keyName);
            }
            catch (JpsException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Declared as PrivilegedAction<Serializable> but always returns null; only the effect
            // of writer.deleteCredential matters.
            AccessController.doPrivileged(new PrivilegedAction<Serializable>()
            {

                @Override
                public Serializable run()
                {
                    BISecurityContext securityContext = SecurityContextFactory
                            .getServiceInstanceKey(serviceInstanceKey);
                    try
                    {
                        BICredentialWriter writer = new BICredentialWriter(
                                mapName, securityContext);
                        writer.deleteCredential(keyName);
                        return null;
                    }
                    catch (JpsException e)
                    {
                        if (LOGGER.isLoggable(Level.SEVERE))
                        {
                            LOGGER.log(
                                    Level.FINE,
                                    MessageFormat
                                            .format("Problem retrieving password credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                                    serviceInstanceKey,
                                                    mapName, keyName), e);
                        }
                        // As in the other writer paths, the JpsException leaves run wrapped in
                        // UncheckedSecurityException because run cannot throw checked exceptions.
                        throw new UncheckedSecurityException(e);
                    }
                }
            });
        }

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(
                    Level.FINE,
                    MessageFormat
                            .format("Removed generic credential: Service Instance key: {0}; Map: {1}; Key: {2}",
                                    serviceInstanceKey, mapName, keyName));
        }

    }

}
