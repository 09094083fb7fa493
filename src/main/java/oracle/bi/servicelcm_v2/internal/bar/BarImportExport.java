/*
 * Exports a service instance to a single .bar file, or imports a .bar file into one, through the
 * BAR service-instance lifecycle library. Both paths build a ServiceInstanceContext from the
 * absolute domain home and pick the lifecycle implementation by the engine version read from the
 * domain's configuration. Library ServiceInstanceLifeCycleException failures and failing import
 * status codes become this module's own exceptions. Export stages its output in a temporary
 * directory that is removed afterwards, while import logs the plugin's errors and warnings before
 * judging the result.
 */
package oracle.bi.servicelcm_v2.internal.bar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.framework.ConfigFileUtility;
import oracle.bi.bar.shared.ImportAPFStatus;
import oracle.bi.bar.si.ServiceInstance;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleFactory;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.bar.si.framework.plugin.MetadataPluginStatus;
import oracle.bi.servicelcm_v2.exceptions.IncorrectPasswordBarImportFailure;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedBarExportException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedBarImportException;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.apache.commons.io.FileUtils;

public class BarImportExport {
    private BarImportExport() {
    }

    private final static Logger LOGGER = ServiceLcmLogger.getLogger(BarImportExport.class);

    /**
     * Exports a BAR file.
     * @throws IOException 
     */
    public static void exportBar(String serviceInstanceKey, Path domainHome,
	    String applicationName, String applicationDescription, String applicationVersion,
	    boolean isIncludeCatalogRuntime, String rpdPassword, Path barPath)
	    throws IOException {
	ServiceInstance si = new ServiceInstance();
	si.setKey(serviceInstanceKey);

	// The key prefixes a fresh temporary directory, so the work and export subdirectories are
	// created new and mkdirs returning false means creation failed rather than that they already
	// existed.
	Path temp = Files.createTempDirectory(serviceInstanceKey + "export");
	File workDir = new File(temp.toFile(), "work");
	File exportDir = new File(temp.toFile(), "export");

	if (!workDir.mkdirs()) {
	    throw new UnexpectedBarExportException("Unable to create work directory: "
		    + workDir.getAbsolutePath());
	}
	if (!exportDir.mkdirs()) {
	    throw new UnexpectedBarExportException("Unable to create export directory: "
		    + exportDir.getAbsolutePath());
	}

	try {
	    ServiceInstanceContext context =
		    ServiceInstanceLifeCycleFactory.initLogAndSIContextForExportSI(
			    domainHome.toAbsolutePath().toString(), serviceInstanceKey,
			    workDir.getAbsolutePath(), exportDir.getAbsolutePath(), applicationName,
			    applicationDescription, applicationVersion, isIncludeCatalogRuntime, rpdPassword);

	    ApplicationModule module = new ApplicationModule();
	    module.setKey(applicationName);
	    module.setDescription(applicationDescription);
	    module.setModuleVersion(applicationVersion);
	    
	    ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory
		    .getServiceInstanceLifeCycleImpl(getLifecycleFactoryVersion(domainHome), context);
	    siLifecycle.exportServiceInstance(si, exportDir, module);

	    // Now there should be a .bar file in the export dir!

	    String[] ext = { "bar" };
	    // The search is recursive and the extension is given without a dot, so any nested file
	    // ending in .bar counts; exactly one must be found, and zero or two or more throws instead
	    // of picking one.
	    Collection<File> bars = FileUtils.listFiles(exportDir, ext, true);
	    if (bars.size() == 0) {
		throw new UnexpectedBarExportException(
			"No bar file found in export dir: " + exportDir.getAbsolutePath());
	    }
	    if (bars.size() > 1) {
		throw new UnexpectedBarExportException(
			"More than one bar file found in export dir " + exportDir.getAbsolutePath());
	    }
	    // The move happens before the finally block deletes the temporary tree, which is what
	    // keeps the exported file. Files.move without options throws FileAlreadyExistsException,
	    // an IOException, if barPath already exists.
	    Files.move(bars.iterator().next().toPath(), barPath);
	} catch (ServiceInstanceLifeCycleException e) {
	    throw new UnexpectedBarExportException(e);
	} finally {
	    // Kill the temporary directory, even if something went wrong.
	    FileUtils.forceDelete(temp.toFile());
	}
    }

    /**
     * Both export and import pass this engine version property, read from the domain's
     * configuration, to the factory to select the lifecycle implementation.
     */
    private static String getLifecycleFactoryVersion(Path domainHome) {
	return ConfigFileUtility.getConfigProperty(domainHome.toFile(),
		ConfigFileUtility.ENGINE_VERSION_PROPERTY);
    }

    /**
     * Imports a BAR into the specified SI.
     * @param isImportRpd  If BAR contains RPD, then import it into the SI.
     * @param isImportWebcat  If BAR contains WebCat, then import it into the SI.
     */
    public static void importBar(String serviceInstanceKey, Path domainHome,
	    boolean isImportRpd, boolean isImportWebcat, boolean isImportJazn,
	    String rpdPassword, Path barPath) {

	ServiceInstanceContext context = ServiceInstanceLifeCycleFactory
		.initLogAndSIContextForImportSI(domainHome.toAbsolutePath().toString(),
			serviceInstanceKey, barPath.toAbsolutePath().toString(),
			isImportRpd, isImportWebcat, isImportJazn, rpdPassword);

	String lifecycleFactoryVersion = getLifecycleFactoryVersion(domainHome);
	ServiceInstanceLifeCycle siLifecycle = ServiceInstanceLifeCycleFactory
		.getServiceInstanceLifeCycleImpl(lifecycleFactoryVersion, context);
	MetadataPluginStatus pluginStatus;
	try {
	    pluginStatus =
		    siLifecycle.importServiceInstance(serviceInstanceKey, barPath.toFile(), true);

	    // The warning loop sits inside this check, so warnings are logged only when SEVERE is also
	    // loggable. Each header line is written once, before the first message, and is not written
	    // when its list is empty.
	    if (LOGGER.isLoggable(Level.SEVERE)) {
		boolean errorReported = false;
		for (String errorMessage : pluginStatus.getErrorMessages()) {
		    if (!errorReported) {
			LOGGER.severe("BAR import reported at least one error (which will follow)");
			errorReported = true;
		    }
		    LOGGER.severe("BAR import error: " + errorMessage);
		}
		if (LOGGER.isLoggable(Level.WARNING)) {
		    boolean warningReported = false;
		    for (String warningMessage : pluginStatus.getWarningMessages()) {
			if (!warningReported) {
			    LOGGER.warning("BAR import reported at least one warning (which will follow)");
			    warningReported = true;
			}
			LOGGER.warning("BAR import warning: " + warningMessage);
		    }
		}
	    }

	    ImportAPFStatus statusCode = pluginStatus.getStatusCode();
	    // With no status code, the boolean isStatus decides: true is success and false throws.
	    // With a code, incorrectpassword gets its own exception type so callers can tell it apart,
	    // success returns normally, and every other code throws with its description.
	    if (statusCode == null) {
		if (!pluginStatus.isStatus()) {
		    throw new UnexpectedBarImportException("Failed without status code");
		}
	    } else {
		switch (statusCode) {
		case incorrectpassword:
		    throw new IncorrectPasswordBarImportFailure();
		case success:
		    break;
		default:
		    throw new UnexpectedBarImportException("Failed with status code: " + statusCode
			    + "; description: " + pluginStatus.getStatusCodeDescription());
		}
	    }
	} catch (ServiceInstanceLifeCycleException e) {
	    // Library failures are wrapped here, but exceptions raised by the status checks above are
	    // not caught by this clause and pass through unchanged.
	    throw new UnexpectedBarImportException(e);
	}
    }
}
