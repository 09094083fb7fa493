package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.persistence.logging.BackendLogMessage;
import oracle.bi.servicelcm_v2.persistence.logging.PersistenceBackendLogger;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * Instances deal with logging of operations and problems arising from the interaction with a
 * {@link ReferencePersistenceManager}.
 *
 */
public class ReferenceBackendLogger
        extends
            PersistenceBackendLogger {

    /**
     * Create {@link ReferenceBackendLogger} using {@link #backendName} provided
     * 
     * @param backendName
     *            human readable name of the {@link ReferencePersistenceManager} owning this
     *            {@link ReferenceBackendLogger}
     */
    public ReferenceBackendLogger(String backendName) {
        // The log source is identified by the ReferencePersistenceManager interface rather than by
        // this class. backendName is what tells individual backends apart in each message.
        super(ReferencePersistenceManager.class, backendName);
    }

    /**
     * log fine message <em>retrieving reference</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in retrieving the {@link Reference} record
     */
    public void retrievingReference(ReferenceId referenceId) {
        // A fine entry marks the start of a retrieval. It is followed by either retrievedReference
        // or problemRetrievingReference.
        fine(BackendLogMessage.RETRIEVING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log severe message <em>problem retrieving reference</em> with the {@link ReferenceId}
     * provided and the (mandatory) error exception
     * 
     * @param e
     *            {@link Exception} that prevented the retrieval request from completing
     * @param referenceId
     *            the {@link ReferenceId} used in retrieving the {@link Reference} record
     */
    public void problemRetrievingReference(final Exception e, ReferenceId referenceId) {
        // The exception is mandatory here, so the severe entry always carries the cause of the
        // failure.
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log info message <em>retrieved reference</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in retrieving the {@link Reference} record
     * @param found
     *            flags whether a record was retrieved
     */
    public void retrievedReference(ReferenceId referenceId, boolean found) {
        // A miss is still logged at info; found only selects between the retrieved message and the
        // no-such-record message.
        if (found)
            info(BackendLogMessage.RETRIEVED_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
        else
            info(BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_RETRIEVE, backendName, formatReferenceId(referenceId));
    }

    /**
     * log fine message <em>creating reference record</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in creating the {@link Reference} record
     */
    public void creatingReferenceRecord(ReferenceId referenceId) {
        // A fine entry without a later created or problem entry for the same id shows that a
        // create was started but never reported an outcome.
        fine(BackendLogMessage.CREATING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * log info message <em>created reference record</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in creating the {@link Reference} record
     */
    public void createdReferenceRecord(ReferenceId referenceId) {
        info(BackendLogMessage.CREATED_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * log warning message <em>reference already exists</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in creating the {@link Reference} record
     */
    public void referenceAlreadyExists(ReferenceId referenceId) {
        // A duplicate create is logged at warning, one level below the severe entry used when
        // creation throws.
        warning(BackendLogMessage.DUPLICATE_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log severe message <em>problem creating reference</em> with the {@link ReferenceId} provided
     * and the (mandatory) error exception
     * 
     * @param e
     *            {@link Exception} that prevented the creation request from completing
     * @param referenceId
     *            the {@link ReferenceId} used in creating the {@link Reference} record
     */
    public void problemCreatingReferenceRecord(final Exception e, ReferenceId referenceId) {
        severe(e, BackendLogMessage.PROBLEM_CREATING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * log fine message <em>querying references</em> with the
     * {@link ReferenceQuerySpecification} provided
     * 
     * @param referenceQuerySpecification
     *            the {@link ReferenceQuerySpecification} used for fetching target records
     */
    public void queryingReferences(ReferenceQuerySpecification referenceQuerySpecification) {
        // The specification object is passed as the message argument as it is, without a
        // formatting helper.
        fine(BackendLogMessage.QUERYING_REFERENCE_RECORDS, backendName, referenceQuerySpecification);
    }

    /**
     * log info message <em>queried references</em> with the parameters provided
     * 
     * @param referenceQuerySpecification
     *            the {@link ReferenceQuerySpecification} used for fetching target records
     * @param defaultsRetrieved
     *            the number of default target records retrieved by the {@link Query}
     * @param defaultsReturned
     *            the number of default target records returned to users of the {@link Query}
     * @param nonDefaultsRetrieved
     *            the number of non default target records retrieved by the {@link Query}
     * @param nonDefaultsReturned
     *            the number of non default target records returned to users of the {@link Query}
     */
    public void queriedReferences(ReferenceQuerySpecification referenceQuerySpecification,
            int defaultsRetrieved,
            int defaultsReturned,
            int nonDefaultsRetrieved,
            int nonDefaultsReturned) {
        // The four counts follow the specification in this order, and the message pattern's
        // argument positions must match it. Retrieved and returned counts are kept apart for
        // defaults and for non-defaults.
        info(BackendLogMessage.QUERIED_REFERENCE_RECORDS,
                backendName,
                referenceQuerySpecification,
                defaultsRetrieved,
                defaultsReturned,
                nonDefaultsRetrieved,
                nonDefaultsReturned);
    }

    /**
     * 
     * log severe message <em>problem querying references</em> with the
     * {@link ReferenceQuerySpecification} provided and the (mandatory) error exception
     * 
     * @param e
     *            {@link Throwable} that prevented the query request from completing
     * @param referenceQuerySpecification
     *            the {@link ReferenceQuerySpecification} used for fetching target records
     */
    public void problemQueryingReferences(final Throwable e, ReferenceQuerySpecification referenceQuerySpecification) {
        // This takes a Throwable rather than an Exception, so errors raised while querying can be
        // logged too.
        severe(e, BackendLogMessage.PROBLEM_QUERYING_CONFIG_PROPERTY_RECORDS, backendName, referenceQuerySpecification);
    }

    /**
     * log fine message <em>retrieving all references</em>
     */
    public void retrieveAllReferences() {
        // Start marker at fine for a retrieve-all. It is paired with retrievedAllReferences or
        // problemRetrievingAllReferences.
        fine(BackendLogMessage.RETRIEVING_ALL_REFERENCES, backendName);
    }

    /**
     * log info message <em>retrieved all reference records</em> with the count provided
     * 
     * @param count
     *            the number of reference records returned by the successful call to
     *            {@link ReferencePersistenceManager#retrieveAll()}
     */
    public void retrievedAllReferences(int count) {
        // The count is passed through unchecked; a zero count still logs at info.
        info(BackendLogMessage.RETRIEVED_ALL_REFERENCE_RECORDS, backendName, count);
    }

    /**
     * log severe message <em>problem retrieving all reference records</em>
     * 
     * @param e
     *            nullable {@link Throwable} causing failure if provided
     */
    public void problemRetrievingAllReferences(final Throwable e) {
        // e may be null according to the parameter description; it is handed to severe unchanged.
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_ALL_REFERENCE_RECORDS, backendName);

    }

    /**
     * 
     * log fine message <em>updating reference</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in updating the {@link Reference} record
     */
    public void updatingReference(ReferenceId referenceId) {
        fine(BackendLogMessage.UPDATING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * log info message <em>updated reference</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} used in updating the {@link Reference} record
     */
    public void updatedReference(ReferenceId referenceId) {
        info(BackendLogMessage.UPDATED_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log severe message <em>no such reference to update</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be updated
     */
    public void noSuchObjectToUpdate(ReferenceId referenceId) {
        severe(BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_UPDATE, backendName, referenceId);
    }

    /**
     * 
     * @param referenceId
     *            the {@link ReferenceId} to be formatted
     * @return human readable formatted output for the {@link ReferenceId} provided
     */
    private String formatReferenceId(ReferenceId referenceId) {
        // A null id throws NullPointerException here, so every method above that formats an id
        // needs a non-null ReferenceId.
        return referenceId.toString();
    }

    /**
     * 
     * log severe message <code>problem updating reference</code> with the
     * {@link ReferenceId} and the (mandatory) error exception
     * 
     * @param e
     *            {@link Exception} that prevented the update request from completing
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be updated
     */
    public void problemUpdatingReference(final RuntimeException e, ReferenceId referenceId) {
        // Only a RuntimeException is accepted here, unlike the Throwable taken by the query and
        // delete variants.
        severe(e, BackendLogMessage.PROBLEM_UPDATING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log fine message <em>deleting reference record</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be deleted
     */
    public void deletingReferenceRecord(ReferenceId referenceId) {
        fine(BackendLogMessage.DELETING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log info message <em>deleted reference record</em> with the {@link ReferenceId} provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be deleted
     */
    public void deletedReferenceRecord(ReferenceId referenceId) {
        info(BackendLogMessage.DELETED_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log warning message <em>no such reference record to delete</em> with the {@link ReferenceId}
     * provided
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be deleted
     */
    public void noSuchReferenceRecordToDelete(ReferenceId referenceId) {
        // A missing record on delete is logged only as a warning, not as a severe entry.
        warning(BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_DELETE, backendName, formatReferenceId(referenceId));
    }

    /**
     * 
     * log severe message <em>problem deleting reference record</em> with the {@link ReferenceId}
     * provided and the (mandatory) error exception
     * 
     * @param e
     *            {@link Throwable} that prevented the deletion request from completing
     * 
     * @param referenceId
     *            the {@link ReferenceId} of the target record to be deleted
     */
    public void problemDeletingReferenceRecord(final Throwable e, ReferenceId referenceId) {
        severe(e, BackendLogMessage.PROBLEM_DELETING_REFERENCE_RECORD, backendName, formatReferenceId(referenceId));
    }

    /**
     * log fine message <em>deleting all reference records for service instance</em> with the
     * service instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> whose reference records are being deleted
     */
    public void deletingReferenceRecordsForServiceInstance(String serviceInstanceKey) {
        // Keys go through the ServiceInstanceBackendLogger helper, so reference entries show
        // service-instance keys the same way that logger does.
        fine(BackendLogMessage.DELETING_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
                backendName,
                ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey));
    }

    /**
     * log info message <em>deleted all reference records for service instance</em> with the service
     * instance key provided
     * 
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> whose reference records were deleted
     */
    public void deletedReferenceRecordsForServiceInstance(String serviceInstanceKey) {
        info(BackendLogMessage.DELETED_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
                backendName,
                ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey));

    }

    /**
     * log severe message <em>problem deleting all reference records for service instance</em> with
     * the service instance key provided
     * 
     * @param throwable
     *            the (mandatory) error exception
     * @param serviceInstanceKey
     *            the key of the <tt>service instance</tt> whose reference records were being deleted
     */
    public void problemDeletingReferenceRecordsForServiceInstance(Throwable throwable, String serviceInstanceKey) {
        // The throwable is mandatory. Failure of the bulk delete for one service instance is
        // logged at severe.
        severe(throwable,
                BackendLogMessage.PROBLEM_DELETING_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
                backendName,
                ServiceInstanceBackendLogger.formatServiceInstanceKey(serviceInstanceKey));
    }
}
