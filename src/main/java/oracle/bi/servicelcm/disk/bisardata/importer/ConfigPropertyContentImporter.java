/*
 * Loads config properties from SAR content into one service instance, replacing any with the same
 * key, and then commits once. It resolves the pod and service instance through the ServiceLcmApi
 * and throws UnexpectedServiceLcmException if the instance is absent. For each entry whose service
 * instance key matches, it deletes any existing property with that key and adds one built from the
 * data. Entries with another key are only logged at WARNING. Counts of created and deleted
 * properties are logged after the commit.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.ConfigPropertyContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.properties.ConfigPropertyData;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class ConfigPropertyContentImporter implements Importer {
    /**
     * The logger is obtained for ConfigPropertyContent, not for this importer, so its messages are
     * configured under that class's name.
     */
    private static final Logger LOGGER =
        ServiceLcmLogger.getLogger(ConfigPropertyContent.class);

    private final ServiceLcmApi    serviceLcmApi;
    private final String   serviceInstanceKey;

    public ConfigPropertyContentImporter(final SarFileContentImporterParameters importerParams) {
        this.serviceLcmApi = importerParams.getServiceLcmApi();
        this.serviceInstanceKey = importerParams.getServiceInstanceKey();
    }

    @Override
    public void explode(final SarFileContent sarFileContent) throws ServiceLCMException {
        final ConfigPropertyContent data = sarFileContent.getConfigPropertyContent();
        if(LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Importing Config Properties");
        final Pod pod = serviceLcmApi.getPod();
        final ServiceInstance serviceInstance = pod.getServiceInstance(serviceInstanceKey);
        // Checked before any change, so a missing instance leaves the store unmodified.
        if (serviceInstance == null){
            final String message = "No Service Instance to import into: " + serviceInstanceKey;
            throw new UnexpectedServiceLcmException(message);
        }

        // created counts every imported entry, and deleted counts only the replacements; for
        // example, 3 matching entries of which 1 already existed give created=3, deleted=1.
        int created = 0;
        int deleted = 0;
        for (ConfigPropertyData configPropertyData : data.get()){
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Importing reference: reference key = " + configPropertyData.getKey());
            }
            // only properties carrying this service instance key are imported;
            // an existing property with the same key is replaced.
            if (serviceInstanceKey != null && serviceInstanceKey.equals(configPropertyData.getServiceInstanceKey())) {
                final String propertyKey = configPropertyData.getKey();
                final ConfigProperty existingProperty = serviceInstance.getConfigProperty(propertyKey);
                if (existingProperty != null) {
                    // Deleting first ensures that only the new property remains under the key.
                    serviceInstance.deleteConfigProperty(propertyKey);
                    deleted ++;
                }
                final ConfigProperty.Builder builder = serviceInstance.createConfigPropertyBuilder();
                // The new property takes all its values from the SAR data, not from the property
                // it replaces.
                builder.setValuesFromDataRepresentation(configPropertyData);
                serviceInstance.addNewConfigProperty(builder.build());
                created ++;
            }
            else {

                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, "Not importing Reference, because it has the wrong Service Instance Key: " + "expecting " + serviceInstanceKey + "; but got " + configPropertyData.getServiceInstanceKey());
                }
            }
            if (LOGGER.isLoggable(Level.FINE)){
                LOGGER.log(Level.FINE,"Imported ConfigProperty: key = "+ configPropertyData.getKey());
            }
        }

        // Reached only when the whole loop completes, so a single commit covers every delete and
        // add.
        serviceInstance.commit();
        if (LOGGER.isLoggable(Level.INFO)) LOGGER.log(Level.INFO, MessageFormat.format("Imported Config Properties: created={0}; deleted={1}", created, deleted));
    }
}
