/*
 * Writes per-server metrics files from a SAR into the domain's servers directory, each under
 * <server>/logs/metrics. The constructors make sure the servers directory exists before any
 * import. explode then walks every server's items and writes each item's bytes to a file named by
 * the item's path. Any path that resolves outside its base directory is rejected.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.BiPathLocator;
import oracle.bi.servicelcm.disk.bisardata.BinaryData;
import oracle.bi.servicelcm.disk.bisardata.MetricsContent;
import oracle.bi.servicelcm.disk.bisardata.MetricsContentForServer;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class MetricsContentImporter implements Importer {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(MetricsContentImporter.class);
	
	private final File serversDirectory;

	/**
	 * Resolves the servers directory from the domain directory via BiPathLocator, then validates
	 * it in the other constructor.
	 */
	public MetricsContentImporter(
			final SarFileContentImporterParameters params) throws IOException {
		this(BiPathLocator.getServersDirectory(params.getDomainDirectory()));
	}

	/**
	 * Creates the directory, with parents, when absent; throws IOException if the path is not a
	 * directory or cannot be created, so at construction time the directory exists.
	 */
	public MetricsContentImporter(final File serversDirectory) throws IOException {
		if (serversDirectory.exists()) {
			if (!(serversDirectory.isDirectory())) {
				throw new IOException("Servers directory exists but is not a directory: " + serversDirectory);
			}
		} else {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, "Creating servers directory: " + serversDirectory);
			}
			if (!(serversDirectory.mkdirs())) {
				throw new IOException("Could not create servers directory: " + serversDirectory);
			}
		}
		this.serversDirectory = serversDirectory;
	}
	
	@Override
	public void explode(final SarFileContent sarFileContent) throws ServiceLCMException {
		MetricsContent biMetricsData =  sarFileContent.getMetricsContent();
		
		// The first IOException for any server ends the import, wrapped as a ServiceLCMException;
		// files written earlier remain.
		for (final Map.Entry<String, MetricsContentForServer> entry : biMetricsData.getServerMetricDataByServer().entrySet()) {
			try {
				explodeServerMetricData(entry.getKey(), entry.getValue());
			} catch (IOException e) {
				throw ServiceLCMException.unknownException(e);
			}
		}
	}

	private void explodeServerMetricData(final String serverName, final MetricsContentForServer serverMetricData)
			throws IOException {
		// Directories are made per item, so a server with no items gets no directory.
		for (final Map.Entry<String, BinaryData> entry : serverMetricData.getBiServerMetricsDataItemsByPath().entrySet()) {
			final File serverDirectory = new File(serversDirectory, serverName);
			// A server name such as ".." resolves above the servers directory and is rejected
			// before anything is created.
			ensureWithin(serversDirectory, serverDirectory);
			final File metricsDirectory = new File(serverDirectory, "logs/metrics");
			if (metricsDirectory.exists()) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "Metrics directory already exists: " + metricsDirectory);
				}
			} else {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, "Creating metrics directory: " + metricsDirectory);
				}
				if (!(metricsDirectory.mkdirs())) {
					final String message = "Could not create metrics directory: " + metricsDirectory;
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, message);
					}
					throw new IOException(message);
				}
			}
			// Item keys may hold subdirectories, but only metricsDirectory is created, so a
			// missing parent makes FileOutputStream fail with an IOException.
			final File metricsPath = new File(metricsDirectory, entry.getKey());
			ensureWithin(metricsDirectory, metricsPath);
			
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, "Writing metrics to: " + metricsPath);
			}
			// An existing file is overwritten; the stream is closed even when writing fails.
			final OutputStream outputStream = new FileOutputStream(metricsPath);
			try {
				entry.getValue().writeToStream(outputStream);
			} finally {
				outputStream.close();
			}
		}
	}

	/**
	 * Compares canonical paths, so symbolic links and ".." segments are resolved first. The
	 * trailing separator stops a sibling with a shared prefix from passing: with base /d/servers,
	 * /d/servers2/x fails because it does not start with /d/servers/. The base itself also fails,
	 * because its canonical path lacks the separator.
	 */
	private static void ensureWithin(final File baseDirectory, final File target) throws IOException {
		String basePath = baseDirectory.getCanonicalPath();
		if (!(basePath.endsWith(File.separator))) {
			basePath = basePath + File.separator;
		}
		final String targetPath = target.getCanonicalPath();
		if (!(targetPath.startsWith(basePath))) {
			throw new IOException("Path is outside of directory " + baseDirectory + ": " + target);
		}
	}
}
