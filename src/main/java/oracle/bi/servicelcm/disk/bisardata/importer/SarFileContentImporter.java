/*
 * Coordinates a full SAR import by running one importer per content category in a fixed order:
 * metrics, BAR, then endpoints for format V1 or references for V2, then credentials, and config
 * properties only for V2. Categories disabled in the parameters leave their importer null at
 * construction and are skipped with a log line. Any other format version imports neither
 * endpoints, references nor config properties.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileFormatVersion;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentCategory;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class SarFileContentImporter implements Importer {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(SarFileContentImporter.class);
	
	private final MetricsContentImporter metricsContentImporter;
	private final BarFileContentImporter barFileContentImporter;
	private final EndpointsContentImporter endpointsContentImporter;
	private final CredentialContentImporter credentialContentImporter;
	private final ReferenceContentImporter referenceContentImporter;
	private final ConfigPropertyContentImporter configPropertyImporter;
	
	/**
	 * Importers are built eagerly, so the metrics importer can create the servers directory, or
	 * throw IOException, here before anything is imported.
	 */
	public SarFileContentImporter(
			final SarFileContentImporterParameters params) throws IOException {
		if (!(params.isCategoryEnabled(SarFileContentCategory.METRICS))) {
			this.metricsContentImporter = null;
		} else { 
			this.metricsContentImporter = new MetricsContentImporter(params);
		}
		if (!(params.isCategoryEnabled(SarFileContentCategory.BAR))) {
			this.barFileContentImporter = null;
		} else { 
			this.barFileContentImporter = new BarFileContentImporter(params);
		}
		// One REFERENCES switch controls both the V2 reference importer and the V1 endpoint
		// importer, and explode runs at most one of them per SAR.
		if (!(params.isCategoryEnabled(SarFileContentCategory.REFERENCES))) {
			this.referenceContentImporter = null;
			this.endpointsContentImporter = null;
		} else { 
			this.referenceContentImporter = new ReferenceContentImporter(params);
			this.endpointsContentImporter = new EndpointsContentImporter(params);
		}
		if (!(params.isCategoryEnabled(SarFileContentCategory.CREDENTIALS))) {
			this.credentialContentImporter = null;
		} else { 
			this.credentialContentImporter = new CredentialContentImporter(params);
		}
		if (!(params.isCategoryEnabled(SarFileContentCategory.CONFIG_PROPERTIES))) {
			this.configPropertyImporter = null;
		} else { 
			this.configPropertyImporter = new ConfigPropertyContentImporter(params);
		}
	}
	
	@Override
	public void explode(SarFileContent biSarData) throws ServiceLCMException {
		explodePart(this.metricsContentImporter, "Metrics", biSarData);
		explodePart(this.barFileContentImporter, "BAR", biSarData);
		if (biSarData.getSarFileFormatVersion() == SarFileFormatVersion.V1) {
			// The endpoint importer reads credentials straight from the SAR content, so it does
			// not depend on the credentials import that follows.
			explodePart(this.endpointsContentImporter, "Endpoints", biSarData);
		} else if (biSarData.getSarFileFormatVersion() == SarFileFormatVersion.V2) {
			explodePart(this.referenceContentImporter, "References", biSarData);
		}
		explodePart(this.credentialContentImporter, "Credentials", biSarData);
		if (biSarData.getSarFileFormatVersion() == SarFileFormatVersion.V2) {
			explodePart(this.configPropertyImporter, "ConfigProperties", biSarData);
		}
	}

	/**
	 * A null importer means its category was disabled, and the call does nothing beyond a FINE
	 * log.
	 */
	private static <T> void explodePart(Importer importer, String name, SarFileContent content) throws ServiceLCMException {
		if (importer != null) {
			importer.explode(content);
		} else {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Skipping import of " + name + ": disabled");
			}
		}
	}
}
