/*
 * Copies each server's metrics files from a domain's servers directory into the SAR content being
 * built. The top-level generate walks the subdirectories of the servers directory and asks the SAR
 * builder for a per-server metrics builder keyed by the subdirectory name. It then reads every
 * regular file under that server's logs/metrics into a binary item named after the file. A server
 * with no metrics directory is only logged and skipped, and an I/O failure surfaces as a
 * ServiceLCMException from the top-level call.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.BiPathLocator;
import oracle.bi.servicelcm.disk.bisardata.BinaryData;
import oracle.bi.servicelcm.disk.bisardata.MetricsContent;
import oracle.bi.servicelcm.disk.bisardata.MetricsContentForServer;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileOrchestrationParameters;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class MetricsContentExporter
              implements Exporter
{
    private static final Logger LOGGER =
        ServiceLcmLogger.getLogger(MetricsContentExporter.class);

    /**
     * Root whose immediate subdirectories are treated as servers; its existence is checked once,
     * at construction.
     */
    private final File serversDirectory;

    public MetricsContentExporter(final SarFileOrchestrationParameters params) throws FileNotFoundException
    {
        // Resolves the servers directory from the domain directory, so the existence check below
        // applies here too.
        this(BiPathLocator.getServersDirectory(params.getDomainDirectory()));
    }

    public MetricsContentExporter(final File serversDirectory) throws FileNotFoundException
    {
        // Only existence is checked here; the generate methods then list this directory without
        // checking it again.
        if ( !serversDirectory.exists())
        {
            throw new FileNotFoundException("Servers directory does not exist: " + serversDirectory);
        }
        this.serversDirectory = serversDirectory;
    }

    @Override
    public void generate(final SarFileContent.Builder biMetricsDataBuilder) throws ServiceLCMException
    {
        // Plain files directly under the servers directory are ignored; only subdirectories count
        // as servers.
        for (File serverDirectoryChild : serversDirectory.listFiles())
        {
            if ( serverDirectoryChild.isDirectory() )
            {
                try
                {
                    generate(biMetricsDataBuilder.getMetricsContentBuilder(),serverDirectoryChild);
                }
                catch (IOException e)
                {
                    // The first IOException stops the export of the remaining servers, and servers
                    // already processed stay in the builder.
                    throw ServiceLCMException.unknownException(e);
                }
            }
        }
    }

    public void generate(final MetricsContent.Builder biMetricsDataBuilder,
                         final File serverDirectory) throws IOException
    {
        // The directory name becomes the server key, so servers/bi_server1 is stored under
        // "bi_server1".
        generate(biMetricsDataBuilder.getServerMetricsDataBuilder(serverDirectory.getName()),serverDirectory);
    }

    public void generate(final MetricsContentForServer.Builder serverMetricsDataBuilder,
                         final File serverDirectory) throws IOException
    {
        // Resolved relative to the server directory, for example servers/bi_server1/logs/metrics.
        final File serverMetricsDirectory = new File(serverDirectory,"logs/metrics");
        if ( !serverMetricsDirectory.exists() )
        {
            if (LOGGER.isLoggable(Level.INFO)) LOGGER.log(Level.INFO, "Server metrics directory does not exist: " + serverMetricsDirectory);
        }
        else
        {
            // The logged count covers every entry, including subdirectories that the loop below
            // skips.
            final File[] metricsFileList = serverMetricsDirectory.listFiles();
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, MessageFormat.format("Exporting metrics: directory={0}; count={1}",
                                                            serverDirectory.toString(), metricsFileList.length));
            for (File metricFileCandidate : metricsFileList)
            {
                if ( metricFileCandidate.isFile() )
                {
                    if (LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Reading metrics from file: " + metricFileCandidate);

                    // Each item is keyed by the bare file name, and nested subdirectories are not
                    // descended into.
                    final BinaryData.Builder metricsDataItemBuilder = serverMetricsDataBuilder.getMetricsDataItemBuilder(metricFileCandidate.getName());
                    final InputStream inputStream = new FileInputStream(metricFileCandidate);
                    // The finally clause closes the stream even when reading fails, and the
                    // IOException still propagates to the caller.
                    try {    metricsDataItemBuilder.addFromInputStream(inputStream);}
                    finally {inputStream.close(); }
                }
                else
                {
                    if (LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Ignoring non-file in metrics directory: " + metricFileCandidate);
                }
            }
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, MessageFormat.format("Exported metrics: directory={0}; count={1}",
                                                            serverDirectory.toString(), metricsFileList.length));
        }
    }
}
