/*
 * Adapts the v1 AnalyticApplication interface onto a v2 AnalyticApplicationCustomisation supplied
 * at construction. Module calls pass through V1V2ApplicationModuleConversion: v1 modules are
 * converted to v2 on the way in, and v2 modules are converted back to v1 on the way out. For BAR
 * export and import, fields are copied from the v1 option objects into v2 specification builders,
 * and the built specification is handed to the customisation. Each log call is guarded by a level
 * check, so message strings are only concatenated when that level is enabled.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.AnalyticApplication;
import oracle.bi.servicelcm.AnalyticApplicationModule;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.options.BarExportOptions;
import oracle.bi.servicelcm.options.BarImportExportOptions;
import oracle.bi.servicelcm.options.BarImportOptions;
import oracle.bi.servicelcm_v2.domain.BarExportSpecification;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.legacyconversion.V1V2ApplicationModuleConversion;

public class LegacyAnalyticApplicationImpl implements AnalyticApplication
{
    private static final Logger LOGGER = Logging.LOGGER;



    /**
     * The v2 object that every delegating call goes to; it is set once in the constructor and
     * never replaced.
     */
    private final AnalyticApplicationCustomisation analyticApplicationCustomisation;

    public LegacyAnalyticApplicationImpl(AnalyticApplicationCustomisation analyticApplicationCustomisation)
    {
        this.analyticApplicationCustomisation = analyticApplicationCustomisation;
    }

    @Override
    public void registerWithServiceInstance(ServiceInstance serviceInstance)
    {
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Registering with Service Instance");
        }
    }
    
    @Override
    public void associateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException
    {
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Associating application module: "+module.getKey());
        }

        // The customisation only accepts v2 modules, so the v1 module is converted before it is
        // handed on.
        analyticApplicationCustomisation.associateAnalyticApplicationModule(V1V2ApplicationModuleConversion.convertV1ApplicationModuleToV2(module));
    }

    @Override
    public void disassociateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException
    {
    }

    @Override
    public List<AnalyticApplicationModule> listAssociatedAnalyticApplicationModules() throws ServiceLCMException
    {
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "List analytic applications associated with module");
        }

        // A new list is built on each call, so callers can change it freely; it is empty when the
        // customisation reports no associated modules.
        List<AnalyticApplicationModule> result = new ArrayList<AnalyticApplicationModule>();
        for (oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule module : analyticApplicationCustomisation.listAssociatedAnalyticApplicationModules())
        {
            // Each v2 module is converted back to the v1 type, and the order the customisation
            // returned is kept.
            result.add(V1V2ApplicationModuleConversion.convertV2ApplicationModuleToV1(module));
        }

        return result;
    }


    @Override
    public void exportBAR(File path, BarImportExportOptions options) throws ServiceLCMException
    {
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Exporting BAR:"+options);
        }

    }

    @Override
    public void exportBAR(File path, BarExportOptions options) throws ServiceLCMException, IOException
    {

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "Exporting BAR:"+options);
        }

        try
        {
            // The v1 export options map field by field onto the v2 specification; any option not
            // copied here does not reach the export.
            BarExportSpecification.Builder builder = new BarExportSpecification.Builder();

            builder.setBarPath(path.toPath());
            // The v1 encryption password becomes the RPD password of the v2 specification.
            builder.setRpdPassword(options.getEncryptionPasswd());
            builder.setApplicationName(options.getApplicationName());
            builder.setApplicationDescription(options.getApplicationDesc());
            builder.setIncludeCatalogRuntime(options.isIncludeCatalogRuntimeInfo());

            BarExportSpecification barSpecification = builder.build();
            analyticApplicationCustomisation.exportBAR(barSpecification);
        }
        catch (RuntimeException e)
        {
            // Only RuntimeException is caught here and logged at SEVERE before being rethrown
            // unchanged; checked ServiceLCMException and IOException pass straight out without
            // this log.
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, "Problem exporting BAR:"+options, e);
            }

            throw e;
        }

        // This is reached only when the export returned without throwing.
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Exported BAR:"+options);
        }

    }

    @Override
    public void importBAR(File path, BarImportOptions options) throws ServiceLCMException, IOException
    {

        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Importing BAR via Legacy API:"+options);
        }

        // Import mirrors export: the BAR path and the three import flags are copied as they stand.
        BarImportSpecification.Builder builder = new BarImportSpecification.Builder();

        builder.setBarPath(path.toPath());
        // The v1 decryption credentials are used as the RPD password of the v2 specification.
        builder.setRpdPassword(options.getDecryptionCredentials());
        builder.setImportJazn(options.isImportJazn());
        builder.setImportRpd(options.isImportRpd());
        builder.setImportWebcat(options.isImportWebcat());

        BarImportSpecification barSpecification = builder.build();
        // Unlike exportBAR, no catch surrounds this call, so failures propagate with no SEVERE
        // log.
        analyticApplicationCustomisation.importBAR(barSpecification);

        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, "Imported BAR via Legacy API:"+options);
        }
    }
}
