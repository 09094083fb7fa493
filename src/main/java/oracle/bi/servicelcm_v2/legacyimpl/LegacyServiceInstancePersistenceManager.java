/*
 * Adapts the legacy SIPersistenceManager to the newer ServiceInstancePersistenceManager interface,
 * converting between its key-based calls and ServiceInstance objects. Reads ask the legacy store
 * whether the key exists, then fetch owners, creation-option properties and description one at a
 * time into a builder from the given Pod. Writes check existence first, then store the main record
 * and the owners, and then write each property and the description through updateSecondaryDetails.
 * Legacy ServiceLCMException failures are rethrown as unchecked persistence exceptions that carry
 * the object type and key. The Pod argument is only used on retrieval, to obtain the builder; the
 * other operations address the store by key alone.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.SIPersistenceManager;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.RetrievalFailureException;
import oracle.bi.servicelcm_v2.exceptions.StoreFailureException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;

class LegacyServiceInstancePersistenceManager implements ServiceInstancePersistenceManager {

    private final static Logger LOGGER = Logging.LOGGER;
    private final static String COMPONENT_TYPE_KEY_DELIM = "#";

    /**
     * Every operation goes through this one legacy store, which the constructor requires to be
     * non-null; this class keeps no state of its own beyond it.
     */
    private final SIPersistenceManager siPersistenceManager;

    public LegacyServiceInstancePersistenceManager(SIPersistenceManager siPersistenceManager) {
        Validation.notNull(siPersistenceManager, "SIPersistenceManager");
        this.siPersistenceManager = siPersistenceManager;
    }

    @Override
    public ServiceInstance retrieveServiceInstance(Pod pod, String serviceInstanceKey) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Retrieving ServiceInstance: " + serviceInstanceKey);
        }

        // A missing key returns null rather than throwing, unlike update and delete, which throw
        // NoSuchObjectException for the same case.
        try {
            if (!siPersistenceManager.getServiceInstanceKeys().contains(serviceInstanceKey)) {
                return null;
            }
        }
        catch (ServiceLCMException e) {
            throw new UnexpectedServiceLcmException(e);
        }
        
        ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
        // Marks the instance as already persisted, since everything built here comes from the
        // store.
        builder.setCreated();
        builder.setKey(serviceInstanceKey);

        try {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Retrieving owners for Service Instance: "+ serviceInstanceKey);
            }
            builder.addOwners(siPersistenceManager.getOwners(serviceInstanceKey));
        }
        catch (ServiceLCMException e) {
            throw new RetrievalFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, e);
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Retrieving properties for Service Instance: "+ serviceInstanceKey);
        }
        try {
            // Legacy properties are flat string pairs, so each one is rebuilt as a ConfigProperty
            // bound to this instance key.
            Map<String,String> properties = siPersistenceManager.getServiceInstanceCreationOptions(serviceInstanceKey).getProperties();

            for (Map.Entry<String,String> entry : properties.entrySet()) {
                String propertyKey = entry.getKey();
                String propertyValue = entry.getValue();

                ConfigProperty.Builder configPropertyBuilder = new ConfigProperty.Builder();
                configPropertyBuilder.setServiceInstanceKey(serviceInstanceKey);
                configPropertyBuilder.setKey(propertyKey);

                // Binary values are stored as encoded text; a null result here means the string
                // was not in the binary encoding, so it is kept as a text value. This mirrors
                // encodeBinaryValue in updateSecondaryDetails.
                byte[] binaryValue = LegacyPropertyPersistenceManager.decodeBinaryValue(propertyValue);
                if (binaryValue != null) {
                    configPropertyBuilder.setValue(binaryValue);
                }
                else {
                    configPropertyBuilder.setValue(propertyValue);
                }
                builder.addConfigProperty(configPropertyBuilder.build());
            }
            
        }
        catch (ServiceLCMException e) {
            throw new RetrievalFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Failed to retrieve properties", e);
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Retrieving description for Service Instance: "+ serviceInstanceKey);
        }
        try {
            String description = siPersistenceManager.getDescription(serviceInstanceKey);
            // A null description leaves the builder's description unset instead of setting null.
            if (description != null) {
                builder.setDescription(description);
            }
        }
        catch (ServiceLCMException e) {
            throw new RetrievalFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Failed to retrieve description", e);
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Constructing Service Instance object: "+ serviceInstanceKey);
        }

        return builder.build();
    }

    @Override
    public void saveServiceInstance(Pod pod, ServiceInstance serviceInstance) {
        String serviceInstanceKey = serviceInstance.getKey();
        // Existence is checked before writing, so a key that is already present is refused rather
        // than overwritten.
        if (doesServiceInstanceExist(serviceInstanceKey)) {
            throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
        }

        writeNewServiceInstance(serviceInstance);
    }

    @Override
    public void updateServiceInstance(Pod pod, ServiceInstance serviceInstance) {
        String serviceInstanceKey = serviceInstance.getKey();

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Updating Service Instance: "+ serviceInstanceKey);
        }

        if (!doesServiceInstanceExist(serviceInstanceKey)) {
            throw new NoSuchObjectException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
        }
        // Only known keys reach this point; the write then reuses the same property and
        // description path as a new save.
        updateExistingServiceInstance(serviceInstance);
    }

    @Override
    public void deleteServiceInstance(Pod pod, String serviceInstanceKey) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Deleting Service Instance: "+ serviceInstanceKey);
        }

        // Checked first so that a missing key surfaces as NoSuchObjectException instead of a
        // backend error from the legacy delete.
        if (!doesServiceInstanceExist(serviceInstanceKey)) {
            throw new NoSuchObjectException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey);
        }

        try {
            siPersistenceManager.deleteServiceInstance(serviceInstanceKey);
        }
        catch (ServiceLCMException e) {
            throw new PersistenceBackendException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Failed delete Service Instance", e);
        }
    }

    private boolean doesServiceInstanceExist(String serviceInstanceKey) {
        try {
            // Lists every key in the store and tests membership, so each existence check costs one
            // full key listing.
            return siPersistenceManager.getServiceInstanceKeys().contains(serviceInstanceKey);
        }
        catch (ServiceLCMException e) {
            throw new PersistenceBackendException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey,
                    "Unable to determine if service instance exists", e);
        }
    }

    private void writeNewServiceInstance(ServiceInstance serviceInstance) {
        String serviceInstanceKey = serviceInstance.getKey();
        // Owners are copied into a List because the legacy save takes a List, while the instance
        // exposes a Collection.
        List<String> owners = new ArrayList<String>(serviceInstance.getOwners());

        // An empty CreationOptions is passed, so no properties go in with the main record; they
        // are written one by one afterwards in updateSecondaryDetails.
        CreationOptions options = new CreationOptions();

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Saving main details for Service Instance: "+ serviceInstanceKey);
        }
        try {
            siPersistenceManager.saveServiceInstance(serviceInstanceKey, owners, options);
        }
        catch (ServiceLCMException e) {
            throw new StoreFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Couldn't save SI details", e);
        }

        updateSecondaryDetails(serviceInstanceKey, serviceInstance.getConfigPropertyQuery().query(), serviceInstance.getDescription());
    }

    private void updateExistingServiceInstance(ServiceInstance serviceInstance) {
        String serviceInstanceKey = serviceInstance.getKey();

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Updating main details for Service Instance: "+ serviceInstanceKey);
        }

        try {
            String description = serviceInstance.getDescription();

            // When the description is null, whatever description the store already holds is not
            // touched.
            if (description != null) {
                siPersistenceManager.setDescription(serviceInstanceKey, description);
            }

            Collection<String> owners = serviceInstance.getOwners();
            // Each owner is set individually. This loop only calls setOwner and does not remove
            // owners that are absent from the instance.
            for (String owner : owners){
                siPersistenceManager.setOwner(serviceInstanceKey, owner);
            }
        }
        catch (ServiceLCMException e) {
            throw new StoreFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Couldn't save SI details", e);
        }

        updateSecondaryDetails(serviceInstanceKey, serviceInstance.getConfigPropertyQuery().query(), serviceInstance.getDescription());

    }

    /**
     * Writes properties in the order the query returns them and then the description. Each
     * property is saved with its own setProperty call. When one save fails, the
     * StoreFailureException stops the loop, and no attempt is made here to undo the properties
     * already written.
     */
    private void updateSecondaryDetails(String serviceInstanceKey, List<ConfigProperty> properties, String description) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Saving non-component properties for Service Instance: "+ serviceInstanceKey);
        }

        for (ConfigProperty configProperty :  properties) {
            String propertyKey = configProperty.getKey();
            String propertyValue;
            switch (configProperty.getPayloadType()) {
                case TEXT:
                    propertyValue = configProperty.getTextValue();
                    break;

                // Binary payloads are turned into a string with the same codec that
                // retrieveServiceInstance decodes with, because the legacy store holds only
                // strings.
                case BINARY:
                    propertyValue = LegacyPropertyPersistenceManager.encodeBinaryValue(configProperty.getBinaryValue());
                    break;

                default:
                    // Any payload type other than TEXT or BINARY stops the save before that
                    // property is written.
                    throw new RuntimeException(configProperty.getPayloadType().unrecognisedMessage());
            }
            try {
                siPersistenceManager.setProperty(serviceInstanceKey, propertyKey, propertyValue);
            }
            catch (ServiceLCMException e) {
                throw new StoreFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Couldn't save property", e);
            }
        }

        // A null description is skipped and only logged, so saving never clears a stored
        // description.
        if (description == null) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "No description to save for Service Instance: "+ serviceInstanceKey);
            }
        }
        else {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Saving description for Service Instance: "+ serviceInstanceKey);
            }

            try {
                siPersistenceManager.setDescription(serviceInstanceKey, description);
            }
            catch (ServiceLCMException e) {
                throw new StoreFailureException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Couldn't save description", e);
            }
        }

    }

    @Override
    public Set<String> listServiceInstanceKeys(Pod pod) {
        try {
            // Returns the legacy store's key set directly; the pod argument plays no part in which
            // keys are listed.
            return siPersistenceManager.getServiceInstanceKeys();
        }
        catch (ServiceLCMException e) {
            throw new UnexpectedServiceLcmException(e);
        }
    }
}
