/*
 * Assembles complete SAR content by running one sub-exporter per enabled category, in a fixed
 * order, against a shared builder. The constructor chooses, from the enabled categories and the
 * file format version, which sub-exporters exist. A disabled category leaves its field null, and
 * generatePart logs and skips it. The no-argument generate creates a fresh builder, fills it
 * through the builder overload and builds the result.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileFormatVersion;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class SarFileContentExporter implements Exporter
    {
    private static final Logger      LOGGER =
        ServiceLcmLogger.getLogger(SarFileContentExporter.class);

    private final SarFileFormatVersion                    fileFormatVersion;
    private final MetricsContentExporter          metricsContentExporter;
    private final BarFileContentExporter              barFileContentExporter;
    private final EndpointsContentExporter        endpointsContentExporter;
    private final ReferenceContentExporter        referenceCotentExporter;
    private final CredentialContentExporter       credentialContentExporter;
    private final ConfigPropertyContentExporter    configPropertyContentExporter;

    /**
     * May throw FileNotFoundException when METRICS is enabled and the servers directory is
     * missing, because MetricsContentExporter checks it on construction.
     */
    public SarFileContentExporter(final SarFileContentExporterParameters params) throws FileNotFoundException
    {
        this.fileFormatVersion = params.getFileFormatVersion();
        if (!params.isCategoryEnabled(SarFileContentCategory.METRICS))
        {
            this.metricsContentExporter = null;
        }
        else
        {
            this.metricsContentExporter = new MetricsContentExporter(params);
        }

        if (!params.isCategoryEnabled(SarFileContentCategory.BAR))
        {
            this.barFileContentExporter = null;
        }
        else
        {
            this.barFileContentExporter = new BarFileContentExporter(params);
        }

        // For REFERENCES, version V1 uses EndpointsContentExporter and every other version uses
        // ReferenceContentExporter, so at most one of the two fields is non-null.
        if (!params.isCategoryEnabled(SarFileContentCategory.REFERENCES))
        {
            this.endpointsContentExporter = null;
            this.referenceCotentExporter = null;
        }
        else if (fileFormatVersion == SarFileFormatVersion.V1)
        {
            this.endpointsContentExporter = new EndpointsContentExporter(params);
            this.referenceCotentExporter = null;
        }
        else
        {
            this.endpointsContentExporter = null;
            this.referenceCotentExporter = new ReferenceContentExporter(params);
        }

        // Config properties are never exported for V1, even when the category is enabled.
        if (!params.isCategoryEnabled(SarFileContentCategory.CONFIG_PROPERTIES) || fileFormatVersion == SarFileFormatVersion.V1)
        {
            this.configPropertyContentExporter = null;
        }
        else
        {
            this.configPropertyContentExporter = new ConfigPropertyContentExporter(params);
        }

        if (!params.isCategoryEnabled(SarFileContentCategory.CREDENTIALS))
        {
            this.credentialContentExporter = null;
        }
        else
        {
            this.credentialContentExporter =  new CredentialContentExporter(params);
        }

    }


     /**
      * A new builder on each call means repeated calls don't accumulate content, although the same
      * sub-exporters are reused.
      */
     public SarFileContent generate() throws ServiceLCMException
    {

        final SarFileContent.Builder builder = new SarFileContent.Builder();
        generate(builder);
        return builder.build();
    }

    /**
     * Parts run in this order: metrics, BAR, endpoints, references, credentials, config
     * properties. An exception from one part stops all later parts.
     */
    @Override
    public void generate(SarFileContent.Builder builder) throws ServiceLCMException {

        generatePart(metricsContentExporter,builder,"Metrics");
        generatePart(barFileContentExporter,builder,"BAR");
        generatePart(endpointsContentExporter,builder,"Endpoints");
        generatePart(referenceCotentExporter,builder,"References");
        generatePart(credentialContentExporter,builder,"Credentials");
        generatePart(configPropertyContentExporter,builder,"ConfigProperties");


    }

    /**
     * A null exporter stands for a disabled category; it is logged at FINE only.
     */
    private static void generatePart(final Exporter                exporter,
                                     final SarFileContent.Builder  builder,
                                     final String                  logMessageName) throws ServiceLCMException
    {
        if (exporter != null)
        {
            exporter.generate(builder);
        }
        else if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "Skipping export of " + logMessageName + ": disabled");
        }
    }

}
