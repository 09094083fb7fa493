package oracle.bi.servicelcm_v2.persistence;

import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.persistence.logging.BackendLogMessage;
import oracle.bi.servicelcm_v2.persistence.logging.PersistenceBackendLogger;

/**
 * Instances deal with logging of operations and problems arising from the interaction with a
 * {@link ServiceInstancePersistenceManager}.
 * 
 *
 */
public class ServiceInstanceBackendLogger
        extends
            PersistenceBackendLogger {
    /**
     * Create {@link ServiceInstanceBackendLogger} using {@link #backendName} provided
     * 
     * @param backendName
     *            human readable name of the {@link ServiceInstancePersistenceManager} owning this
     *            {@link ServiceInstanceBackendLogger}
     */
    public ServiceInstanceBackendLogger(String backendName) {
        // Unlike ReferenceBackendLogger, this passes a java.util.logging Logger named after the
        // ServiceInstancePersistenceManager interface. Entries go to that named logger.
        super(Logger.getLogger(ServiceInstancePersistenceManager.class.getName()), backendName);
    }

    /**
     * log fine message <em>creating service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in creating the record
     */
    public void creatingServiceInstanceRecord(String serviceInstanceKey) {
        // A fine entry marks the start of a create. It is followed by createdServiceInstanceRecord
        // or problemCreatingServiceInstanceRecord.
        fine(BackendLogMessage.CREATING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log info message <em>created service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record created
     */
    public void createdServiceInstanceRecord(String serviceInstanceKey) {
        info(BackendLogMessage.CREATED_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log severe message <em>problem creating service instance record</em> with the service
     * instance key provided and the (mandatory) error exception
     * 
     * @param throwable
     *            the (mandatory) error exception
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in creating the record
     */
    public void problemCreatingServiceInstanceRecord(final Throwable throwable, String serviceInstanceKey) {
        // The throwable is mandatory, so the severe entry always carries the cause.
        severe(throwable,
                BackendLogMessage.PROBLEM_CREATING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log warning message <em>service instance already exists</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to create the record
     */
    public void serviceInstanceAlreadyExists(String serviceInstanceKey) {
        // A duplicate create is logged at warning, below the severe level used when creation
        // throws.
        warning(BackendLogMessage.DUPLICATE_SERVICE_INSTANCE_RECORD, backendName, serviceInstanceKey);
    }

    /**
     * 
     * log fine message <em>updating service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record to be updated
     */
    public void updatingServiceInstanceRecord(String serviceInstanceKey) {
        fine(BackendLogMessage.UPDATING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log info message <em>updated service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record updated
     */
    public void updatedServiceInstanceRecord(String serviceInstanceKey) {
        info(BackendLogMessage.UPDATED_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log warning message <em>no such service instance record to update</em> with the service
     * instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record to be updated
     */
    public void noSuchServiceInstanceRecordToUpdate(String serviceInstanceKey) {
        // A missing record on update is only a warning here, whereas ReferenceBackendLogger logs
        // the same case at severe.
        warning(BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_UPDATE, backendName, serviceInstanceKey);
    }

    /**
     * log severe message <em>problem updating service instance record</em> with the service
     * instance key provided and the (mandatory) error exception
     * 
     * @param error
     *            the (mandatory) error exception
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record
     */
    public void problemUpdatingServiceInstanceRecord(Throwable error, String serviceInstanceKey) {
        severe(error,
                BackendLogMessage.PROBLEM_UPDATING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));

    }

    /**
     * log fine message <em>retrieving service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in fetching the target record(s)
     */
    public void retrievingServiceInstanceByKey(String serviceInstanceKey) {
        fine(BackendLogMessage.RETRIEVING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log info message <em>retrieved service instance record</em> with the service instance key
     * provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in fetching the target record(s)
     * @param found
     *            <tt>true</tt> if a record was found for the key provided
     */
    public void retrievedServiceInstanceByKey(String serviceInstanceKey, boolean found) {
        // Both outcomes log at info; found only selects which message is used, so a miss is still
        // recorded.
        if (found)
            info(BackendLogMessage.RETRIEVED_SERVICE_INSTANCE_RECORD,
                    backendName,
                    formatServiceInstanceKey(serviceInstanceKey));
        else
            info(BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_RETRIEVE,
                    backendName,
                    formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log severe message <em>problem retrieving service instance record</em> with the service
     * instance key provided and the (mandatory) error exception
     * 
     * @param error
     *            the (mandatory) error exception
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in fetching the record
     */
    public void problemRetrievingServiceInstance(Throwable error, String serviceInstanceKey) {
        severe(error,
                BackendLogMessage.PROBLEM_RETRIEVING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log fine message <em>deleting service instance</em> with the service instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record to be deleted
     */
    public void deletingServiceInstance(String serviceInstanceKey) {
        fine(BackendLogMessage.DELETING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log info message <em>deleted service instance</em> with the service instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used in deleting the record
     */
    public void deletedServiceInstance(String serviceInstanceKey) {
        info(BackendLogMessage.DELETED_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log warning message <em>no such service instance record to delete</em> with the service
     * instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the record to be deleted
     */
    public void noSuchServinstanceRecordToDelete(String serviceInstanceKey) {
        // A missing record on delete is a warning, matching the delete case in
        // ReferenceBackendLogger.
        warning(BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_DELETE,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log severe message <em>problem deleting service instance record</em> with the service
     * instance key provided and the (mandatory) error exception
     * 
     * @param error
     *            the (mandatory) error exception
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> used to identify the target record(s)
     */
    public void problemDeletingServiceInstanceRecord(Exception error, String serviceInstanceKey) {
        // This accepts only an Exception, unlike the create, update and retrieve variants, which
        // take a Throwable.
        severe(error,
                BackendLogMessage.PROBLEM_DELETING_SERVICE_INSTANCE_RECORD,
                backendName,
                formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log finer message <em>retrieving all service instance keys</em>
     */
    public void retrievingAllServiceInstanceKeys() {
        // Listing starts at finer, one java.util.logging level below fine, so the entry is hidden
        // unless finer logging is enabled.
        finer(BackendLogMessage.RETRIEVING_ALL_SERVICE_INSTANCE_KEYS, backendName);
    }

    /**
     * log fine message <em>retrieved all service instance keys</em> with the number of service
     * instance keys retrieved
     * 
     * @param recordCount
     *            the number of service instance keys retrieved by the call to
     *            {@link ServiceInstancePersistenceManager#listServiceInstanceKeys(oracle.bi.servicelcm_v2.domain.pod.Pod)}
     */
    public void retrievedAllServiceInstanceKeys(int recordCount) {
        // Completion of the key listing logs at fine, not at the info level used by the other
        // completion messages.
        fine(BackendLogMessage.RETRIEVED_ALL_SERVICE_INSTANCE_KEYS, backendName, recordCount);
    }

    /**
     * log severe message <em>problem retrieving all service instance keys</em> with the error
     * exception (mandatory) provided
     * 
     * @param error
     *            the (mandatory) error exception
     */
    public void problemRetrievingAllServiceInstanceKeys(final Exception error) {
        severe(error, BackendLogMessage.PROBLEM_RETRIEVING_ALL_SERVICE_INSTANCE_KEYS, backendName);
    }
}
