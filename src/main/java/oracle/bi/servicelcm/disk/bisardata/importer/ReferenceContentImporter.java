/*
 * Imports the SAR's reference data into one service instance obtained through the configured
 * ServiceLcmApi pod. Each reference whose service instance key matches the target replaces any
 * reference with the same key; others are skipped with a warning. All changes go through a single
 * commit after the loop, so an exception from any reference leaves commit unreached.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.ReferenceContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.storage.reference.ReferenceData;

public class ReferenceContentImporter implements Importer {

	private static final Logger LOGGER = ServiceLcmLogger.getLogger(ReferenceContentImporter.class);

	private final ServiceLcmApi serviceLcmApi;
	private final String serviceInstanceKey;
	
	public ReferenceContentImporter(SarFileContentImporterParameters params) {
		this.serviceLcmApi = params.getServiceLcmApi();
		this.serviceInstanceKey = params.getServiceInstanceKey();
	}
	
	@Override
	public void explode(SarFileContent sarFileContent)
			throws ServiceLCMException {
		final ReferenceContent data = sarFileContent.getReferenceContent();
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Importing References");
		}

		final Pod pod = serviceLcmApi.getPod();
		final ServiceInstance serviceInstance = pod.getServiceInstance(serviceInstanceKey);
		if (serviceInstance == null) {
			throw new UnexpectedServiceLcmException("No Service Instance to import into: "  + serviceInstanceKey);
		}
		
		int created = 0;
		int deleted = 0;
		
		for (final ReferenceData referenceData : data.get()) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Importing reference: reference key = " + referenceData.getKey());
			}

			// A null target key skips every reference, because the null check fails before equals
			// is tried.
			if (serviceInstanceKey != null && serviceInstanceKey.equals(referenceData.getServiceInstanceKey())) {
				final String referenceKey = referenceData.getKey();
				// deleted counts only replacements, while created counts every reference added:
				// three matching references, one of which already existed, give created=3 and
				// deleted=1.
				if (serviceInstance.getReference(referenceKey) != null) {
					serviceInstance.deleteReference(referenceKey);
					++deleted;
				}
				// The builder comes from the target instance and takes all its values from the
				// stored data representation.
				final Reference.Builder builder = serviceInstance.createReferenceBuilder();
				builder.setValuesFromDataRepresentation(referenceData);
				serviceInstance.addNewReference(builder.build());
				++created;
			} else {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING, "Not importing Reference, because it has the wrong Service Instance Key: expecting " + serviceInstanceKey + "; but got " + referenceData.getServiceInstanceKey());
				}
			}
			
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Imported reference: reference key = " + referenceData.getKey());
			}
		}
		
		serviceInstance.commit();
		
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, MessageFormat.format("Imported References: created={0}; deleted={1}", created, deleted));
		}
	}
}
