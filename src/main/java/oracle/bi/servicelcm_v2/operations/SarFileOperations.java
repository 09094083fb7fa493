/*
 * Exports a service instance's BI data to a SAR file and imports such a file back, using the
 * legacy SarFileContent exporter, importer and zip serializer. Each public entry point computes a
 * fresh, randomly named directory under the discovered temporary directory. It then runs its work
 * through TemporaryDirectoryContext with that directory, inside a Supplier. Because a Supplier
 * cannot throw checked exceptions, the SarExportFailed or SarImportFailed is captured in a
 * one-element array and rethrown once the context returns. Both directions take the homes from the
 * instance's ServiceLcmApi and use one RPD password for both content and serialization.
 */
package oracle.bi.servicelcm_v2.operations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentCategory;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentExporter;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentExporterParameters;
import oracle.bi.servicelcm.disk.bisardata.importer.SarFileContentImporter;
import oracle.bi.servicelcm.disk.bisardata.importer.SarFileContentImporterParameters;
import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentSerializer;
import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentZipSerializer;
import oracle.bi.servicelcm.internal.wallet.WalletHelperImpl;
import oracle.bi.servicelcm.util.TemporaryDirectoryContext;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.convenience.DiscoverTemporaryDirectories;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.apache.commons.lang.RandomStringUtils;

public class SarFileOperations
{
    private static final Logger LOGGER = ServiceLcmLogger.getLogger(SarFileOperations.class);

    /**
     * Runs synchronously on the calling thread; the exception rethrown at the end is the same
     * SarExportFailed instance caught inside the Supplier, with its original cause.
     */
    public static void exportSar(final ServiceInstance serviceInstance, final SarSpecification sarSpecification)
            throws SarExportFailed
    {
        final ServiceLcmApi api = serviceInstance.getServiceLcmApi();
        final Path temporaryDirectory = getTemporaryDirectory(api);
        // Carries the checked failure out of the Supplier
        final SarExportFailed[] exception = new SarExportFailed[1];
        TemporaryDirectoryContext.withUnsafelyCleanedTemporaryDirectory(temporaryDirectory.toFile(),
                new Supplier<Void>()
                {
                    @Override
                    public Void get()
                    {
                        try
                        {
                            exportSarWithinTemporaryDirectoryContext(api, serviceInstance, sarSpecification);
                        }
                        catch (SarExportFailed e)
                        {
                            exception[0] = e;
                        }
                        return null;
                    }
                });
        // Rethrown only after withUnsafelyCleanedTemporaryDirectory has returned, so the failure
        // passes out of the context before reaching the caller.
        if (exception[0] != null)
            throw exception[0];
    }

    /**
     * Generates the SarFileContent first, then serializes it to the target path. Exporter
     * failures, failure to open the output file, and I/O errors while serializing or closing are
     * all wrapped in SarExportFailed.
     */
    private static void exportSarWithinTemporaryDirectoryContext(ServiceLcmApi api, ServiceInstance serviceInstance,
            SarSpecification sarSpecification) throws SarExportFailed
    {
        final SarFileContentExporterParameters.Builder paramBuilder = new SarFileContentExporterParameters.Builder();

        // Completely bypassing use of ServiceInstanceFrameworkCache for this
        final File oracleHome = api.getOracleHome().toFile();
        final File domainHome = api.getDomainHome().toFile();
        paramBuilder.setOracleHomeDirectory(oracleHome);
        paramBuilder.setDomainDirectory(domainHome);
        paramBuilder.setServiceInstanceKey(serviceInstance.getKey());
        // The same String goes to the exporter parameters and to the serializer below.
        String rpdPassword = new String(sarSpecification.getRpdPassword());
        paramBuilder.setRpdPassword(rpdPassword);
        // Every SarFileContentCategory value is enabled, so a category added to that enum is
        // exported with no change here.
        paramBuilder.setEnabledContentCategories(new HashSet<>(Arrays.asList(SarFileContentCategory.values())));

        final SarFileContent biSarData;
        try
        {
            biSarData = new SarFileContentExporter(paramBuilder.build()).generate();
        }
        catch (FileNotFoundException | ServiceLCMException e)
        {
            throw new SarExportFailed(e);
        }
        final Path path = sarSpecification.getPath();
        if (LOGGER.isLoggable(Level.INFO))
            LOGGER.log(Level.INFO, "Serialising export data to: " + path);
        final OutputStream outputStream;
        try
        {
            // FileOutputStream creates the file or truncates an existing one; a missing parent
            // directory gives FileNotFoundException.
            outputStream = new FileOutputStream(path.toFile());
        }
        catch (FileNotFoundException e)
        {
            throw new SarExportFailed(e);
        }
        try
        {
            final SarFileContentSerializer serializer = new SarFileContentZipSerializer(
                    new WalletHelperImpl(oracleHome), rpdPassword);
            serializer.toOutputStream(biSarData, outputStream);
        }
        catch (IOException e)
        {
            throw new SarExportFailed(e);
        }
        finally
        {
            try
            {
                outputStream.close();
            }
            catch (IOException e)
            {
                throw new SarExportFailed(e);
            }
        }
    }

    /**
     * Mirrors exportSar: the import runs inside the temporary-directory context, and any
     * SarImportFailed is carried out and rethrown on the calling thread.
     */
    public static void importSar(final ServiceInstance serviceInstance, final SarSpecification sarSpecification)
            throws SarImportFailed
    {
        final ServiceLcmApi api = serviceInstance.getServiceLcmApi();
        final Path temporaryDirectory = getTemporaryDirectory(api);
        // One-element holder that lets the checked SarImportFailed escape the Supplier.
        final SarImportFailed[] sarImportException = new SarImportFailed[1];
        TemporaryDirectoryContext.withUnsafelyCleanedTemporaryDirectory(temporaryDirectory.toFile(),
                new Supplier<Void>()
                {
                    @Override
                    public Void get()
                    {
                        try
                        {
                            importSarWithinTemporaryDirectoryContext(api, serviceInstance, sarSpecification);
                            return null;
                        }
                        catch (SarImportFailed e)
                        {
                            sarImportException[0] = e;
                            return null;
                        }
                    }
                });
        if (sarImportException[0] != null)
            throw sarImportException[0];
    }

    /**
     * Opens the SAR file and deserializes it with the same kind of wallet-and-password serializer
     * used on export. The content is then exploded into the instance identified by its key. Any
     * IOException (including a missing file), ServiceLCMException or RuntimeException is logged at
     * SEVERE and wrapped in SarImportFailed.
     */
    private static void importSarWithinTemporaryDirectoryContext(ServiceLcmApi api, ServiceInstance serviceInstance,
            SarSpecification sarSpecification) throws SarImportFailed
    {
        final Path oracleHome = api.getOracleHome();
        final Path domainHome = api.getDomainHome();

        final SarFileContent biSarData;
        InputStream inputStream;
        try
        {
            inputStream = new FileInputStream(sarSpecification.getPath().toFile());
            try
            {
                String rpdPassword = new String(sarSpecification.getRpdPassword());

                final SarFileContentSerializer serializer = new SarFileContentZipSerializer(new WalletHelperImpl(
                        oracleHome.toFile()), rpdPassword);
                biSarData = serializer.fromInputStream(inputStream);

                final SarFileContentImporterParameters.Builder importerParamBuilder = new SarFileContentImporterParameters.Builder();
                importerParamBuilder.setDomainDirectory(domainHome.toFile());
                importerParamBuilder.setOracleHomeDirectory(oracleHome.toFile());
                importerParamBuilder.setRpdPassword(rpdPassword);

                importerParamBuilder.setServiceInstanceKey(serviceInstance.getKey());
                final SarFileContentImporter exploder = new SarFileContentImporter(importerParamBuilder.build());
                exploder.explode(biSarData);
            }
            finally
            {
                // Closed in finally, so the file handle is released even when deserializing or
                // exploding fails; an IOException from close also reaches the outer handler.
                inputStream.close();
            }
        }
        catch (IOException | ServiceLCMException | RuntimeException e)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
                LOGGER.log(Level.SEVERE, "An error occurred while inporting SAR data", e);
            throw new SarImportFailed(e);
        }
    }

    /**
     * Appends a random 8-character alphanumeric suffix, for example sar-tmp-k3J9x0Qa, so
     * concurrent SAR operations get distinct directories with high probability.
     */
    private static Path getTemporaryDirectory(ServiceLcmApi api)
    {
        return DiscoverTemporaryDirectories.getTempDirectory(api).resolve(
                "sar-tmp-" + RandomStringUtils.randomAlphanumeric(8));
    }
}
