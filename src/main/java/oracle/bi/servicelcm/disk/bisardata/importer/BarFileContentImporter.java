/*
 * Imports a service instance from the BAR file carried in SAR content. explode does nothing when
 * the content holds no BAR data. Otherwise it builds a service instance context and logging for
 * the import through ServiceInstanceLifeCycleFactory and reads the engine version from the domain
 * configuration to select a lifecycle implementation. It then calls importServiceInstance with the
 * BAR file, and the ODL log handler is removed afterwards whether the import succeeds or fails.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.io.File;

import oracle.bi.bar.framework.ConfigFileUtility;
import oracle.bi.bar.log.LogUtils;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleFactory;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.BinaryData;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;

public class BarFileContentImporter implements Importer
{

    /**
     * These three flags are constant true and are passed to the context on every import.
     */
    private static final boolean importRpd = true;
    private static final boolean importWebCat = true;
    private static final boolean importJazn = true;

    private final File    domainHomeDirectory;
    private final File    productHomeDirectory;
    private final String  serviceKey;
    private final String  rpdCredential;

    public BarFileContentImporter(final SarFileContentImporterParameters params)
    {
        this(params.getDomainDirectory(), params.getProductHomeDirectory(), params.getServiceInstanceKey(), params.getRpdPassword());
    }

    /**
     * All values are stored as given; no argument is checked here.
     */
    public BarFileContentImporter(final File domainDirectory ,
                                  final File productHomeDirectory,
                                  final String serviceKey,
                                  final String rpdCredential)
    {
        this.domainHomeDirectory   = domainDirectory;
        this.productHomeDirectory  = productHomeDirectory;
        this.serviceKey            = serviceKey;
        this.rpdCredential         = rpdCredential;
    }

    @Override
    public void explode(final SarFileContent sarFileContent) throws ServiceLCMException
    {
        final BinaryData barFileData = sarFileContent.getBarFileContent();
        if (barFileData != null)
        {
            final File barFile = barFileData.getPath();
            // Created before the try, so the handler removal in the finally runs only once this
            // call has returned.
            final ServiceInstanceContext siContext =
                ServiceInstanceLifeCycleFactory.initLogAndSIContextForImportSI(productHomeDirectory.getPath(),
                                                                               domainHomeDirectory.getPath(),
                                                                               serviceKey,
                                                                               barFile.getPath(),
                                                                               importRpd,
                                                                               importWebCat,
                                                                               importJazn,
                                                                               rpdCredential);
            try
            {
                // The engine version read from the domain home decides which lifecycle
                // implementation the factory returns.
                String engineVersion= ConfigFileUtility.getConfigProperty(domainHomeDirectory, ConfigFileUtility.ENGINE_VERSION_PROPERTY);

                ServiceInstanceLifeCycle serviceInstanceLifeCycleImpl =  ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(engineVersion,siContext);
                try {
                    serviceInstanceLifeCycleImpl.importServiceInstance(serviceKey,barFile);
                }
                catch (ServiceInstanceLifeCycleException e) {
                    // Only ServiceInstanceLifeCycleException is wrapped; other runtime exceptions
                    // propagate unchanged.
                    throw ServiceLCMException.unknownException(e);
                }
            }
            finally
            {
                // Runs on both success and failure, undoing the log setup done with the context.
                LogUtils.removeServiceInstanceODLHandler();
            }
        }
    }
}
