/*
 * Produces the BAR part of a SAR file. BarExportHelper writes a BAR archive into the temporary
 * directory, the bytes are copied into the SAR builder's BAR content, and the temporary file is
 * deleted. Settings come either from SIExportOptions or from exporter parameters. Both
 * constructors set the same fields.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.convenience.BarExportHelper;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.options.SIExportOptions;
import oracle.bi.servicelcm.util.TemporaryDirectoryContext;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

import org.apache.commons.io.FileUtils;

/**
 * Responsible for exporting the BAR file.
 * 
 */
public class BarFileContentExporter implements Exporter {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(BarFileContentExporter.class);

	/**
	 * Both name fields are fixed at null and passed to the helper unchanged.
	 */
	private final String applicationDescription = null;
	private final String applicationName = null;
	private final String credentialPassword;
	private final File domainHome;
	private final boolean includeCatalogRuntimeInfo;
	private final File productHome;
	private final String serviceInstanceKey;

	/**
	 * Constructor
	 * 
	 * @param exportOptions
	 * @param serviceInstanceKey
	 */
	public BarFileContentExporter(SIExportOptions exportOptions, String serviceInstanceKey) {
		this.credentialPassword = exportOptions.getRpdPassword();
		this.domainHome = exportOptions.getDomainHome();
		this.productHome = exportOptions.getProductHome();
		// Both constructors always ask for catalog runtime information to be included.
		this.includeCatalogRuntimeInfo = true;
		this.serviceInstanceKey = serviceInstanceKey;
	}

	/**
	 * Constructor
	 * 
	 * @param params
	 */
	public BarFileContentExporter(SarFileContentExporterParameters params) {
		this.credentialPassword = params.getRpdPassword();
		this.domainHome = params.getDomainDirectory();
		this.productHome = params.getProductHomeDirectory();
		this.includeCatalogRuntimeInfo = true;
		this.serviceInstanceKey = params.getServiceInstanceKey();
	}

	/**
	 * Generates the BAR content.
	 */
	@Override
	public void generate(SarFileContent.Builder sarFileBuilder) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Exporting BAR");
		}

		BarExportHelper barExportHelper = new BarExportHelper();

		File temporaryDirectory = TemporaryDirectoryContext.getTemporaryDirectory();
		// Uses a fixed file name inside the directory supplied by TemporaryDirectoryContext.
		File exportFile = new File(temporaryDirectory, "export.bar");

		barExportHelper.setApplicationDescription(this.applicationDescription);
		barExportHelper.setApplicationName(this.applicationName);
		barExportHelper.setCredentialPassword(this.credentialPassword);
		barExportHelper.setDomainHome(this.domainHome);
		barExportHelper.setIncludeCatalogRuntimeInfo(this.includeCatalogRuntimeInfo);
		barExportHelper.setProductHome(this.productHome);
		barExportHelper.setServiceInstanceKey(this.serviceInstanceKey);

		try {
			barExportHelper.exportBar(exportFile);

			try {
				sarFileBuilder.getBarFileContentBuilder().addFromFile(exportFile);
			} finally {
				// Deletes the file after copying, even if the copy fails. If exportBar itself
				// throws, this block is not reached. A failed delete raises IOException, which is
				// wrapped below.
				FileUtils.forceDelete(exportFile);
			}

			if (LOGGER.isLoggable(Level.INFO)) {
				// Reads the size from the builder, because the file is already gone.
				LOGGER.log(Level.INFO, "Exported BAR: size=" + sarFileBuilder.getBarFileContentBuilder().size());
			}
		} catch (ServiceInstanceLifeCycleException | IOException e) {
			// Both checked failure types become one ServiceLCMException with the same code.
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}
}
