/*
 * Exports and imports service archive data between an archive file on disk and a domain home
 * directory. Each public method first fills a missing domain or product home in the caller's
 * options object, changing it in place. It then builds a per-call directory path under the
 * domain's tmp folder and runs the private worker inside
 * TemporaryDirectoryContext.withUnsafelyCleanedTemporaryDirectory. Export gathers content with
 * SarFileContentExporter and writes it through SarFileContentZipSerializer, while import reads the
 * file with the same serializer and hands the result to SarFileContentImporter. Checked failures
 * from the worker are carried out of the Supplier in a one-element array and rethrown after the
 * wrapper returns.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentExporter;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentExporterParameters;
import oracle.bi.servicelcm.disk.bisardata.importer.SarFileContentImporter;
import oracle.bi.servicelcm.disk.bisardata.importer.SarFileContentImporterParameters;
import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentSerializer;
import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentZipSerializer;
import oracle.bi.servicelcm.internal.wallet.WalletHelperImpl;
import oracle.bi.servicelcm.options.SIExportOptions;
import oracle.bi.servicelcm.options.SIImportOptions;
import oracle.bi.servicelcm.util.TemporaryDirectoryContext;

/**
 * Class to extract methods for handling Service Archive store from {@link ServiceInstanceImpl}.
 */
public class ServiceInstanceImplSarMethods {

	/**
	 * Logs under ServiceInstanceImpl's class name, so messages from these methods follow that
	 * logger's settings.
	 */
	private static final Logger LOGGER = Logger.getLogger(ServiceInstanceImpl.class.getName());
	
	/**
	 * Exports a SAR file to an external file.
	 * NB: Note that the domain home path is not required as it is derived automatically by the Java framework.
	 * @param path
	 * @param options
	 * @param actualDomainHome
	 * @param actualProductHome
	 * @param serviceInstanceKey
	 * @throws ServiceLCMException
	 */
	public static void exportSAR(final File path, final SIExportOptions options, File actualDomainHome, File actualProductHome, final String serviceInstanceKey) throws ServiceLCMException {
		// Only a null domain home is filled from actualDomainHome; a value the caller already set
		// is kept and just triggers a warning.
		if (options.getDomainHome()==null) {
			options.setDomainHome(actualDomainHome);
		} else {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "Calling code should be changed to NOT set domain home in SIExportOptions: It will be derived automatically by the framework");
		}
		if (options.getProductHome()==null) {
			options.setProductHome(actualProductHome);
		} else {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "Calling code should be changed to NOT set product home in SIExportOptions: It will be derived automatically by the framework");
		}
		// Read back from options so that the later steps use whichever value won above.
		final File domainHome = options.getDomainHome();
		
		if (LOGGER.isLoggable(Level.INFO))
			LOGGER.log(Level.INFO, "Packaging export data from: " + domainHome);
		// Example: domain home /d gives /d/tmp/serviceinstance-tmp-N, made absolute, where N is a
		// random int from 0 to Integer.MAX_VALUE - 1; only the path is built here.
		final File temporaryDirectory = getTemporaryDirectory(domainHome);
		// Supplier.get cannot throw the checked ServiceLCMException, so the worker stores it here
		// and it is rethrown once the temporary-directory call has returned.
		@SuppressWarnings("unchecked")
		final ServiceLCMException[] exception = new ServiceLCMException[1];
		TemporaryDirectoryContext.withUnsafelyCleanedTemporaryDirectory(temporaryDirectory, new Supplier<Void>(){

			public Void get() {
				try {
					exportSAR_(path,options,serviceInstanceKey);
				} catch (ServiceLCMException e) {
					exception[0] = e;
				}
				return null;
			}
			
		});
		if (exception[0] != null) {
			throw exception[0];
		}
	}

	/**
	 * Builds exporter parameters from the already-filled options, generates the archive content,
	 * then serializes it to path. The exporter gets the parent of the product home as its Oracle
	 * home directory (product home /o/bi gives /o), while the serializer's wallet helper is built
	 * from options.getOracleHome().
	 */
	private static  void exportSAR_(File path, SIExportOptions options, String serviceInstanceKey) throws ServiceLCMException {
		SarFileContentExporterParameters.Builder paramBuilder = new SarFileContentExporterParameters.Builder();
		paramBuilder.setDomainDirectory(options.getDomainHome());
		paramBuilder.setOracleHomeDirectory(options.getProductHome().getParentFile());
		paramBuilder.setServiceInstanceKey(serviceInstanceKey);
		paramBuilder.setRpdPassword(options.getRpdPassword());
		paramBuilder.setEnabledContentCategories(options.getEnabledContentCategories());
		SarFileContent biSarData;
		try {
			biSarData = new SarFileContentExporter(paramBuilder.build()).generate();
		} catch (FileNotFoundException e) {
			throw ServiceLCMException.unknownException(e);
		}
		
		if (LOGGER.isLoggable(Level.INFO))
			LOGGER.log(Level.INFO, "Serialising export data to: " + path);
		OutputStream outputStream;
		try {
			// A file that cannot be opened or created is wrapped as an unknown ServiceLCMException
			// before any data is written.
			outputStream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			throw ServiceLCMException.unknownException(e);
		}
		try {
			try {
				SarFileContentSerializer serializer = new SarFileContentZipSerializer(new WalletHelperImpl(options.getOracleHome()), options.getRpdPassword());
				serializer.toOutputStream(biSarData, outputStream);
			} catch (IOException e) {
				throw ServiceLCMException.unknownException(e);
			}
		} finally {
			// The stream is closed even when serialization fails, and a failure while closing is
			// also wrapped as ServiceLCMException.
			try {
				outputStream.close();
			} catch (IOException e) {
				throw ServiceLCMException.unknownException(e);
			}
		}
	}

	/**
	 * Imports a SAR file into this service.
	 * @param path
	 * @param options
	 * @param actualDomainHome
	 * @param productHome
	 * @param serviceInstanceKey
	 * @throws ServiceLCMException
	 */
	public static void importSAR(
			final File path,
			final SIImportOptions options,
			final File actualDomainHome,
			final File productHome,
			final String serviceInstanceKey	) throws ServiceLCMException {
		// Unlike export, a product home the caller already set is kept without a warning; only the
		// domain home is checked and warned about.
		if (options.getProductHome()==null) {
			options.setProductHome(productHome);
		}
		if (options.getDomainHome()==null) {
			options.setDomainHome(actualDomainHome);
		} else {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "Calling code should be changed to NOT set domain home in SIExportOptions: It will be derived automatically by the framework");
		}
		File domainHome = options.getDomainHome();
		
		if (LOGGER.isLoggable(Level.INFO))
			LOGGER.log(Level.INFO, "Importing data from: " + domainHome);
		final File temporaryDirectory = getTemporaryDirectory(domainHome);
		@SuppressWarnings("unchecked")
		final ServiceLCMException[]	serviceInstanceLifeCycleException = new ServiceLCMException[1];
		// Same pattern as export: the worker runs with the temporary directory, and any
		// ServiceLCMException is carried out through the array.
		TemporaryDirectoryContext.withUnsafelyCleanedTemporaryDirectory(temporaryDirectory, new Supplier<Void>(){
			public Void get() {
				try {
					importSAR_(path,options,productHome,serviceInstanceKey);
				} catch (ServiceLCMException e) {
					serviceInstanceLifeCycleException[0] = e;
				}
				return null;
			}
		});
		if (serviceInstanceLifeCycleException[0] != null) {
			throw serviceInstanceLifeCycleException[0];
		}
	}

	/**
	 * Opens the archive, deserializes it with the zip serializer, and explodes the content into
	 * the domain home, using the parent of options.getProductHome() as the Oracle home directory.
	 * Any IOException, including failure to open the file, is logged at SEVERE and wrapped in a
	 * ServiceLCMException with a fixed code.
	 */
	private static void importSAR_(File path, SIImportOptions options, File productHome, String serviceInstanceKey) throws ServiceLCMException {
		File domainHome = options.getDomainHome();
		try {
			InputStream inputStream = new FileInputStream(path);
			try {
				SarFileContentSerializer serializer = new SarFileContentZipSerializer(new WalletHelperImpl(options.getOracleHome()), options.getRpdPassword());
				SarFileContent biSarData = serializer.fromInputStream(inputStream);
				SarFileContentImporterParameters.Builder importerParamBuilder = new SarFileContentImporterParameters.Builder();
				importerParamBuilder.setDomainDirectory(domainHome);
				importerParamBuilder.setOracleHomeDirectory(options.getProductHome().getParentFile());
				importerParamBuilder.setRpdPassword(options.getRpdPassword());
				importerParamBuilder.setServiceInstanceKey(serviceInstanceKey);
				SarFileContentImporter exploder = new SarFileContentImporter(importerParamBuilder.build());
				exploder.explode(biSarData);
			} finally {
				// Closed in finally so the file handle is released whether deserialization or the
				// import step fails.
				inputStream.close();
			}
		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE, "An error occurred while inporting SAR data", e);
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}

	private static File getTemporaryDirectory(File domainHome) {
		File tmp = new File(new File(domainHome, "tmp"), "serviceinstance-tmp-" + new Random().nextInt(Integer.MAX_VALUE));
		return tmp.getAbsoluteFile();
	}
}
