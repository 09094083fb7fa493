/*
 * Declares the operations on an analytics application: attaching it to a service instance, linking
 * and unlinking application definitions, listing the linked ones, and moving its content out to or
 * in from BAR archive files.
 */
package oracle.bi.servicelcm;

import java.io.File;
import java.io.IOException;
import java.util.List;

import oracle.bi.servicelcm.options.BarExportOptions;
import oracle.bi.servicelcm.options.BarImportExportOptions;
import oracle.bi.servicelcm.options.BarImportOptions;

/**
 * Represents an Oracle Analytics application.
 */
public interface AnalyticApplication {
    void registerWithServiceInstance(ServiceInstance targetInstance);

    /**
     * Associates a specific application definition,
     * as expressed by an {@link AnalyticApplicationModule}
     * with this application.
     */
    void associateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException;

    void disassociateAnalyticApplicationModule(AnalyticApplicationModule module) throws ServiceLCMException;

    List<AnalyticApplicationModule> listAssociatedAnalyticApplicationModules() throws ServiceLCMException;

    /**
     * Older export entry point that takes the options type shared by import and export; the
     * overload below takes export-only options and can also fail with IOException.
     */
    @Deprecated
    void exportBAR(File barFile, BarImportExportOptions options) throws ServiceLCMException;

    void exportBAR(File barFile, BarExportOptions options)
            throws ServiceLCMException, IOException;

    void importBAR(File barFile, BarImportOptions options)
            throws ServiceLCMException, IOException;
}
