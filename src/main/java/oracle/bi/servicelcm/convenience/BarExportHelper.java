/*
 * Exports a service instance to a BAR file at a caller-chosen path. Callers set homes, application
 * metadata, credential password and service-instance key through setters, then call the public
 * exportBar, which runs the work inside a temporary-directory context with working and export
 * subdirectories. The private exportBar builds a service-instance context, picks a lifecycle
 * implementation by the engine version read from the domain configuration, exports, locates the
 * produced file and moves it to the target.
 */
package oracle.bi.servicelcm.convenience;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.bar.app.ApplicationModule;
import oracle.bi.bar.framework.ConfigFileUtility;
import oracle.bi.bar.log.LogUtils;
import oracle.bi.bar.si.ServiceInstance;
import oracle.bi.bar.si.ServiceInstanceContext;
import oracle.bi.bar.si.ServiceInstanceLifeCycle;
import oracle.bi.bar.si.ServiceInstanceLifeCycleFactory;
import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.bar.util.FileUtils;
import oracle.bi.servicelcm.util.TemporaryDirectoryContext;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class BarExportHelper {
	
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(BarExportHelper.class);
	
	private File productHome;
	private File domainHome;
	private String applicationName;
	private String applicationDescription;
	private String applicationVersion;
	private boolean includeCatalogRuntimeInfo;
	private String credentialPassword;
	private String serviceInstanceKey;

	public void exportBar(final File barLocation) throws ServiceInstanceLifeCycleException, IOException {
		// The Supplier cannot throw checked exceptions, so each one is parked in a one-element
		// array and rethrown after the context returns; a lifecycle failure is checked before an
		// I/O one, though one run sets at most one of them.
		final IOException[] ioE = new IOException[1];
		final ServiceInstanceLifeCycleException[] slE = new ServiceInstanceLifeCycleException[1];
		TemporaryDirectoryContext.withTemporaryDirectory(new Supplier<Void>() {

			@Override
			public Void get() {
				File workingDirectory = new File(TemporaryDirectoryContext.getTemporaryDirectory(), "working");
				File exportDirectory = new File(TemporaryDirectoryContext.getTemporaryDirectory(), "export");
				try {
					exportBar(barLocation, workingDirectory, exportDirectory);
				} catch (ServiceInstanceLifeCycleException e) {
					slE[0] = e;
				} catch (IOException e) {
					ioE[0] = e;
				}
				return null;
			}
		});

		if (slE[0] != null) {
			throw slE[0];
		}
		if (ioE[0] != null) {
			throw ioE[0];
		}
	}

	/**
	 * productHome and domainHome must be set beforehand, since their paths are read without a null
	 * check.
	 */
	private void exportBar(File barLocation, File workingDirectory, File exportDirectory) throws ServiceInstanceLifeCycleException, IOException {

		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Product Home: " + productHome);
			LOGGER.log(Level.INFO, "Domain Home: " + domainHome);
			LOGGER.log(Level.INFO, "Working Directory: " + workingDirectory);
			LOGGER.log(Level.INFO, "Application Name: " + applicationName);
			LOGGER.log(Level.INFO, "Application Description: " + applicationDescription);
			LOGGER.log(Level.INFO, "Application Version: " + applicationVersion);
			LOGGER.log(Level.INFO, "Include Catalogue Runtime Info: " + includeCatalogRuntimeInfo);
			LOGGER.log(Level.INFO, "Export Directory: " + exportDirectory);
			LOGGER.log(Level.INFO, "Service Instance Key: " + serviceInstanceKey);
		}

		try {
			// mkdirs returns false when the directory already exists, so both directories must be
			// new; either failure ends the export with IOException.
			if (!workingDirectory.mkdirs()) {
				throw new IOException("Couldn't create directory: " + workingDirectory);
			}

			if (!exportDirectory.mkdirs()) {
				throw new IOException("Couldn't create directory: " + exportDirectory);
			}

			ServiceInstanceContext siContext = ServiceInstanceLifeCycleFactory.initLogAndSIContextForExportSI(productHome.getPath(), domainHome.getPath(),
					serviceInstanceKey, workingDirectory.getPath(), exportDirectory.getPath(), applicationName, applicationDescription, applicationVersion,
					includeCatalogRuntimeInfo, credentialPassword);

			// The engine version in the domain configuration selects which lifecycle
			// implementation performs the export.
			String engineVersion = ConfigFileUtility.getConfigProperty(domainHome, ConfigFileUtility.ENGINE_VERSION_PROPERTY);

			ServiceInstanceLifeCycle serviceInstanceLifeCycleImpl = ServiceInstanceLifeCycleFactory.getServiceInstanceLifeCycleImpl(engineVersion, siContext);
			ApplicationModule applicationModule = new ApplicationModule();
			// Only the key is set on the exported ServiceInstance; the other export settings reach
			// the implementation through siContext given to the factory.
			ServiceInstance serviceInstance = new ServiceInstance();
			serviceInstance.setKey(serviceInstanceKey);
			try {
				serviceInstanceLifeCycleImpl.exportServiceInstance(serviceInstance, exportDirectory, applicationModule);
			} catch (ServiceInstanceLifeCycleException e) {
				LOGGER.log(Level.SEVERE, "Could not perform export", e);
				throw e;
			}

			// A missing BAR is reported as IOException, not a lifecycle error, even when the
			// export call returned normally.
			File exportedFile = findExportedFile(exportDirectory, serviceInstanceKey);
			if (exportedFile == null) {
				throw new IOException("Couldn't find exported BAR file in: " + exportDirectory);
			}
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Found the BAR file exported by metadata API: " + exportedFile);
			}
			// renameTo can fail, for example across file systems, so the fallback copies to the
			// absolute target and then deletes the source; a failed delete only logs a warning.
			if (!exportedFile.renameTo(barLocation)) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "Failed to rename BAR file to correct location (probably because it would go accross a filesystem boundary). Will copy instead: Source="
							+ exportedFile + "; Destination=" + barLocation);
				}
				FileUtils.copyFile(exportedFile, barLocation.getAbsoluteFile());
				if (!exportedFile.delete()) {
					LOGGER.log(Level.WARNING, "Couldn't delete temporary file: " + exportedFile);
				}
			}
		} finally {
			LogUtils.removeServiceInstanceODLHandler();
		}

	}

	/**
	 * Tries exportDirectory/<key>.bar first; failing that, if the export directory holds exactly
	 * one entry, it treats that entry as a subdirectory, so key si1 with a lone entry abc gives
	 * exportDirectory/abc/si1.bar, while zero or several entries give null.
	 */
	private File findExportedFile(File exportDirectory, String serviceInstanceKey) {
		File possibility1 = new File(exportDirectory, serviceInstanceKey + ".bar");
		if (possibility1.exists()) {
			return possibility1;
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Didn't find BAR at: " + possibility1);
		}
		File[] directories = exportDirectory.listFiles();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Possible BAR directories: " + Arrays.toString(directories));
		}
		if (directories.length != 1) {
			return null;
		}
		return new File(directories[0], serviceInstanceKey + ".bar");
	}

	public void setProductHome(File productHome) {
		this.productHome = productHome;
	}

	public void setDomainHome(File domainHome) {
		this.domainHome = domainHome;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public void setIncludeCatalogRuntimeInfo(boolean includeCatalogRuntimeInfo) {
		this.includeCatalogRuntimeInfo = includeCatalogRuntimeInfo;
	}

	/**
	 * Passed unchanged into the service-instance context at export time.
	 */
	public void setCredentialPassword(String credentialPassword) {
		this.credentialPassword = credentialPassword;
	}

	public void setServiceInstanceKey(String serviceInstanceKey) {
		this.serviceInstanceKey = serviceInstanceKey;
	}

}
