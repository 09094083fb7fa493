/*
 * Reads the BI product and domain home directories from JVM system properties and derives related
 * locations from them. The product home comes from a property, the oracle home is its parent, and
 * going the other way the product home is the "bi" child of an oracle home. Configuration files
 * are resolved under the domain home's config/fmwconfig tree, and the singleton data directory
 * comes from a Management object built on the domain home. A property-derived directory that is
 * missing or not a directory is only logged as a warning and still returned. The File overloads
 * convert to and from Path, passing null through.
 */
package oracle.bi.servicelcm_v2.configuration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.base.lcm.api.Management;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

/**
 * Provides common methods for discovery general BI directory paths.
 */
public class BiPathDiscovery {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(BiPathDiscovery.class);

    /**
     * Returns null when the product-home property is unset; otherwise its parent, so a property
     * value of "/u01/oh/bi" gives "/u01/oh".
     */
    public static Path getOracleHomeWithinWeblogic() {
        final Path productHome = getProductHomeWithinWeblogic();
        if (productHome == null) {
            return null;
        }
        return deriveOracleHomeFromProductHome(productHome);
    }

    public static File getOracleHomeWithinWeblogicAsFile() {
        return pathOrNullToFileOrNull(getOracleHomeWithinWeblogic());
    }

    /**
     * A warning is logged, but the path is returned even when it does not exist, so callers must
     * check existence themselves if they depend on it.
     */
    public static Path getProductHomeWithinWeblogic() {
        final Path path = getPropertyAsPath(BiJavaPropertyNames.PRODUCT_HOME_PROPERTY_NAME);
        warnIfPropertyDerviedPathIsMissing("Oracle Home", BiJavaPropertyNames.PRODUCT_HOME_PROPERTY_NAME, path);
        return path;
    }

    public static File getProductHomeWithinWeblogicAsFile() {
        return pathOrNullToFileOrNull(getProductHomeWithinWeblogic());
    }

    public static Path getDomainHomeWithinWeblogic() {
        final Path path = getPropertyAsPath(BiJavaPropertyNames.DOMAIN_HOME_PROPERTY_NAME);
        warnIfPropertyDerviedPathIsMissing("Domain Home", BiJavaPropertyNames.DOMAIN_HOME_PROPERTY_NAME, path);
        return path;
    }

    public static File getDomainHomeWithinWeblogicAsFile() {
        return pathOrNullToFileOrNull(getDomainHomeWithinWeblogic());
    }

    /**
     * The parent is taken before the path is made absolute, so a relative product home such as
     * "x/bi" yields "x" resolved against the current working directory.
     */
    public static Path deriveOracleHomeFromProductHome(Path productHome) {
        Validation.notNull(productHome, "Product Home");
        return productHome.getParent().toAbsolutePath();
    }

    /**
     * Converts to Path, delegates to the Path overload and converts the result back to File.
     */
    public static File deriveOracleHomeFromProductHome(File oracleHome) {
        return pathOrNullToFileOrNull(deriveOracleHomeFromProductHome(fileOrNullToPathOrNull(oracleHome)));
    }

    /**
     * Resolves the fixed child "bi", so "/u01/oh" becomes "/u01/oh/bi", the inverse of
     * deriveOracleHomeFromProductHome for an absolute product home named bi.
     */
    public static Path deriveProductHomeFromOracleHome(Path oracleHome) {
        Validation.notNull(oracleHome, "Oracle Home");
        return oracleHome.resolve("bi");
    }

    /**
     * There is no null check here, so a null domain home throws NullPointerException; this is the
     * jse variant, while the next method returns the in-WebLogic file name.
     */
    public static Path deriveJpsConfigFromDomainHome(Path domainHome) {
        return domainHome.resolve("config/fmwconfig/jps-config-jse.xml");
    }

    public static Path deriveJpsConfigFromDomainHomeWithinWeblogic(Path domainHome) {
        return domainHome.resolve("config/fmwconfig/jps-config.xml");
    }

    public static Path deriveBiConfigDirFromDomainHome(Path domainHome) {
        return domainHome.resolve("config/fmwconfig/biconfig");
    }

    public static File deriveProductHomeFromOracleHome(File oracleHome) {
        return pathOrNullToFileOrNull(deriveProductHomeFromOracleHome(fileOrNullToPathOrNull(oracleHome)));
    }

    /**
     * Any failure in Management is logged at SEVERE and rethrown unchecked, so callers never
     * handle a checked exception and never receive null from this method.
     */
    public static Path deriveSddFromDomainHome(Path domainHome) {
        try {
            Management mgmt = new Management(domainHome);
            return mgmt.getSingletonDataDirectory();

        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Unable to determine SDD directory for domain home: " + domainHome, e);
            }
            throw new RuntimeException("Unable to determine SDD", e);
        }
    }

    /**
     * An unset property yields null rather than an exception; the value is not checked for
     * existence here.
     */
    private static Path getPropertyAsPath(String propertyName) {
        final String propertyValue = System.getProperty(propertyName);
        if (propertyValue == null) {
            return null;
        }
        return Paths.get(propertyValue);
    }

    private static void warnIfPropertyDerviedPathIsMissing(
            String name,
            String originatingProperty,
            Path path) {

        // The logging level is tested first so the file system is not probed when warnings are
        // disabled, and a null path is skipped because an unset property is not reported here.
        if (path != null && LOGGER.isLoggable(Level.WARNING)) {
            // Existence is tested before isDirectory so a missing path gets the "does not exist"
            // message rather than the one about a file.
            if (!Files.exists(path)) {
                LOGGER.log(Level.WARNING,
                        MessageFormat.format(
                                "Directory ''{0}'' was determined from Java property ''{1}'' to be ''{2}'', but this directory does not exist.  This may indicate a configuration problem.",
                                name, originatingProperty, path.toString()));
            } else if (!Files.isDirectory(path)) {
                LOGGER.log(Level.WARNING,
                        MessageFormat.format(
                                "Directory ''{0}'' was determined from Java property ''{1}'' to be ''{2}'', but this location contains a file (not a directory).  This may indicate a configuration problem.",
                                name, originatingProperty, path.toString()));
            }
        }
    }

    /**
     * Null-preserving conversion lets the File overloads return null wherever the Path method
     * does.
     */
    private static File pathOrNullToFileOrNull(Path path) {
        if (path == null) {
            return null;
        } else {
            return path.toFile();
        }
    }

    private static Path fileOrNullToPathOrNull(File file) {
        if (file == null) {
            return null;
        } else {
            return file.toPath();
        }
    }

}
