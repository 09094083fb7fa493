/*
 * Resolves scratch directories for the pod by querying its references for the first one matching a
 * set of attributes and reading that reference's absolutePath property. When no reference matches,
 * or the property is null or empty, it falls back to the JVM's java.io.tmpdir and logs a warning.
 * The four public methods differ only in their attribute sets, with the low-latency variants
 * adding LOWLATENCY. The class is static-only.
 */
package oracle.bi.servicelcm_v2.convenience;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;

public final class DiscoverTemporaryDirectories {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(DiscoverTemporaryDirectories.class);

    private static final String PATH_PROPERTY_NAME = "absolutePath";

    public static Path getTempDirectory(final ServiceLcmApi serviceLcmApi) {
        return getTemporaryDirectoryFromReference(serviceLcmApi, "volatile temporary directory",
                "STORAGE", "TEMP", "VOLATILE");
    }

    public static Path getCacheDirectory(final ServiceLcmApi serviceLcmApi) {
        return getTemporaryDirectoryFromReference(serviceLcmApi, "cache temporary directory",
                "STORAGE", "CACHE", "VOLATILE");
    }

    public static Path getLowLatencyTempDirectory(final ServiceLcmApi serviceLcmApi) {
        return getTemporaryDirectoryFromReference(serviceLcmApi, "low-latency volatile temporary directory",
                "LOWLATENCY", "STORAGE", "TEMP", "VOLATILE");
    }

    public static Path getLowLatencyCacheDirectory(final ServiceLcmApi serviceLcmApi) {
        return getTemporaryDirectoryFromReference(serviceLcmApi, "low-latency cache temporary directory",
                "LOWLATENCY", "STORAGE", "CACHE", "VOLATILE");
    }

    private static Path getTemporaryDirectoryFromReference(
            final ServiceLcmApi serviceLcmApi,
            final String loggingName,
            final String... attributes) {

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, "Finding " + loggingName);
        }
        final Pod pod = serviceLcmApi.getPod();
        // queryFirst returns a single reference; when several carry the attributes, which one is
        // chosen depends on the query's ordering.
        final Reference reference = pod
                .getReferenceQuery()
                .addClause(ReferenceAttributeQuery.attributeQuery(false, attributes))
                .queryFirst();
        final Path result;
        if (reference == null) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING,
                        "Problem locating " + loggingName + ": reference not found. Falling back to system temporary directory");
            }
            result = getFallbackTemporaryDirectory();
        } else {
            final String pathString = reference.getProperties().getProperty(PATH_PROPERTY_NAME);
            // Both null and "" trigger the fallback, but a whitespace-only value is not caught and
            // becomes a path.
            if ((pathString == null) || pathString.equals("")) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING,
                            "Problem locating " + loggingName + ": reference property empty. Falling back to system temporary directory");
                }
                result = getFallbackTemporaryDirectory();
            } else {
                // The path is neither checked for existence nor made absolute.
                result = Paths.get(pathString);
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Found " + loggingName + " directory: " + result);
        }
        return result;
    }

    private static Path getFallbackTemporaryDirectory() {
        // A missing java.io.tmpdir is treated as fatal rather than returning null, so callers
        // always get a non-null path or an exception.
        final String tmpPathString = System.getProperty("java.io.tmpdir");
        if (tmpPathString == null) {
            throw new RuntimeException("Java runtime returned no temporary directory");
        }
        return Paths.get(tmpPathString);
    }

    private DiscoverTemporaryDirectories() {
        // Throwing here blocks instantiation even through reflection.
        throw new RuntimeException("no instances");
    }

}
