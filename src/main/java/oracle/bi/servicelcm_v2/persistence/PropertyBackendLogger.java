/*
 * Logs each config-property persistence operation against a named backend: querying, retrieval by
 * owner, by id or in bulk, create, update and delete, including deleting all records for a service
 * instance. Each operation has a fine-level start message, an info-level success message with
 * counts or ids, and a severe-level message carrying the exception. Missing or duplicate records
 * on create, update and delete also get warnings. Property ids are rendered with toString, and
 * service-instance keys with ServiceInstanceBackendLogger's formatter.
 */
package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.persistence.logging.BackendLogMessage;
import oracle.bi.servicelcm_v2.persistence.logging.PersistenceBackendLogger;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

public class PropertyBackendLogger extends PersistenceBackendLogger
{
    public PropertyBackendLogger(final String backendName)
    {
        // PropertyPersistenceManager.class, not this class, is handed to the base logger with the
        // backend name.
        super(PropertyPersistenceManager.class, backendName);
    }

    /**
     * The query specification object itself is passed as the message argument, not a preformatted
     * string.
     */
    public void queryingConfigProperties(final ConfigPropertyQuerySpecification querySpecification)
    {
        fine(BackendLogMessage.QUERYING_CONFIG_PROPERTY_RECORDS, backendName, querySpecification);
    }

    /**
     * resultCount and filteredCount are logged side by side; nothing here relates them, so the
     * caller decides what each one counts.
     */
    public void queriedConfigPropertyRecords(final ConfigPropertyQuerySpecification querySpecification, final int resultCount, final int filteredCount)
    {
        info(BackendLogMessage.QUERIED_CONFIG_PROPERTY_RECORDS, backendName, querySpecification, resultCount, filteredCount);
    }

    public void problemQueryingConfigProperties(final Throwable e, final ConfigPropertyQuerySpecification querySpecification)
    {
        severe(e, BackendLogMessage.PROBLEM_QUERYING_CONFIG_PROPERTY_RECORDS, backendName, querySpecification);
    }

    /**
     * The owner filter is logged as its two raw parts, the pod flag and the key, and the key may
     * be null.
     */
    public void retrievingConfigPropertyRecordsByOwner(final boolean queryPod, final String serviceInstanceKey)
    {
        fine(BackendLogMessage.RETRIEVING_CONFIG_PROPERTY_RECORDS_BY_OWNER, backendName, queryPod, serviceInstanceKey);
    }

    public void retrievedConfigPropertyRecordsByOwner(final boolean queryPod, final String serviceInstanceKey, final int count)
    {
        info(BackendLogMessage.RETRIEVED_CONFIG_PROPERTY_RECORDS_BY_OWNER, backendName, queryPod, serviceInstanceKey, count);
    }

    /**
     * Accepts Exception, while the query and bulk-retrieval failure methods accept any Throwable.
     */
    public void problemRetrievingConfigPropertyRecordsByOwner(final Exception e, final boolean queryPod, final String serviceInstanceKey)
    {
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_CONFIG_PROPERTY_RECORDS_BY_OWNER, backendName, queryPod, serviceInstanceKey);
    }

    public void deletingConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        fine(BackendLogMessage.DELETING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void deletedConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        info(BackendLogMessage.DELETED_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void noSuchConfigPropertyRecordToDelete(final ConfigPropertyId configPropertyId)
    {
        warning(BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_DELETE, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void problemDeletingConfigPropertyRecord(final Exception e, final ConfigPropertyId configPropertyId)
    {
        severe(e, BackendLogMessage.PROBLEM_DELETING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    /**
     * Service-instance keys go through ServiceInstanceBackendLogger's static formatter, so they
     * print the same way in both loggers.
     */
    public void deletingConfigPropertyRecordsForServiceInstance(final String serviceInstanceKey)
    {
        fine(BackendLogMessage.DELETING_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE, backendName, ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * deleted is the number of records removed, logged after the formatted key.
     */
    public void deletedConfigPropertyRecordsForServiceInstance(final String serviceInstanceKey, final int deleted)
    {
        info(BackendLogMessage.DELETED_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE, backendName, ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey), deleted);
    }

    public void problemDeletingConfigPropertyRecordsForServiceInsance(final Exception e, final String serviceInstanceKey)
    {
        severe(e, BackendLogMessage.PROBLEM_DELETING_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE, backendName, ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey));
    }

    public void retrievingConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        fine(BackendLogMessage.RETRIEVING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void retrievedConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        info(BackendLogMessage.RETRIEVED_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void problemRetrievingConfigPropertyRecord(final Exception e, final ConfigPropertyId configPropertyId)
    {
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    /**
     * A missing record on retrieval logs at fine level, whereas a missing record on update or
     * delete logs as a warning.
     */
    public void noSuchConfigPropertyRecordToRetrieved(final ConfigPropertyId configPropertyId)
    {
        fine(BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_RETRIEVE, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void creatingNewConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        fine(BackendLogMessage.CREATING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void createdNewConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        info(BackendLogMessage.CREATED_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    /**
     * A duplicate on create is a warning, separate from the severe
     * problemCreatingConfigPropertyRecord message.
     */
    public void duplicateConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        warning(BackendLogMessage.DUPLICATE_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void problemCreatingConfigPropertyRecord(final Exception e, final ConfigPropertyId configPropertyId)
    {
        severe(e, BackendLogMessage.PROBLEM_CREATING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void updatingConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        fine(BackendLogMessage.UPDATING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void updatedConfigPropertyRecord(final ConfigPropertyId configPropertyId)
    {
        info(BackendLogMessage.UPDATED_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void noSuchConfigPropertyRecordToUpdate(final ConfigPropertyId configPropertyId)
    {
        warning(BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_UPDATE, backendName, formatConfigPropertyId(configPropertyId));
    }

    public void problemUpdatingConfigPropertyRecord(final Exception e, final ConfigPropertyId configPropertyId)
    {
        severe(e, BackendLogMessage.PROBLEM_UPDATING_CONFIG_PROPERTY_RECORD, backendName, formatConfigPropertyId(configPropertyId));
    }

    /**
     * The start message for bulk retrieval carries only the backend name; the count arrives later
     * with retrievedAllConfigPropertyRecords.
     */
    public void retrievingAllConfigPropertyRecords()
    {
        fine(BackendLogMessage.RETRIEVING_ALL_CONFIG_PROPERTY_RECORDS, backendName);
    }

    public void problemRetrievingAllConfigPropertyRecords(final Throwable e)
    {
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_ALL_CONFIG_PROPERTY_RECORDS, backendName);
    }

    public void retrievedAllConfigPropertyRecords(final int count)
    {
        info(BackendLogMessage.RETRIEVED_ALL_CONFIG_PROPERTY_RECORDS, backendName, count);
    }

    /**
     * Renders the id with toString, so a null id throws NullPointerException; every method taking
     * a ConfigPropertyId therefore needs a non-null one.
     */
    private String formatConfigPropertyId(final ConfigPropertyId configPropertyId)
    {
        return configPropertyId.toString();
    }
}
