/*
 * Logs the lifecycle of the pod record in a persistence backend, each message tagged with the
 * backend name. An operation gets a fine-level message as it starts and an info-level message on
 * success. A failure gets a severe-level message carrying the exception, and a duplicate pod gets
 * a warning.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.UUID;

import oracle.bi.servicelcm_v2.persistence.logging.BackendLogMessage;
import oracle.bi.servicelcm_v2.persistence.logging.PersistenceBackendLogger;

public class PodBackendLogger extends PersistenceBackendLogger
{
    public PodBackendLogger(final String backendName)
    {
        // PodPersistenceManager.class, not this class, is handed to the base logger together with
        // the backend name.
        super(PodPersistenceManager.class, backendName);
    }

    public void retrievingPodRecord()
    {
        fine(BackendLogMessage.RETRIEVING_POD_RECORD, backendName);
    }

    /**
     * The found flag reports whether a record existed; the UUID is passed as given, while the
     * other methods here pass it through formatUuid.
     */
    public void retrievedPodRecord(final boolean found, final UUID uuid)
    {
        info(BackendLogMessage.RETRIEVED_POD_RECORD, backendName, found, uuid);
    }

    /**
     * Accepts only RuntimeException, and passes it ahead of the message key as every severe call
     * in these loggers does.
     */
    public void problemRetrievingPodRecord(final RuntimeException e)
    {
        severe(e, BackendLogMessage.PROBLEM_RETRIEVING_POD_RECORD, backendName);
    }

    public void creatingPodRecord(final UUID uuid)
    {
        fine(BackendLogMessage.CREATING_POD_RECORD, backendName, formatUuid(uuid));
    }

    public void createdPodRecord(final UUID uuid)
    {
        info(BackendLogMessage.CREATED_POD_RECORD, backendName, formatUuid(uuid));
    }

    public void problemCreatingPodRecord(final UUID uuid, final RuntimeException e)
    {
        severe(e, BackendLogMessage.PROBLEM_CREATING_POD_RECORD, backendName, formatUuid(uuid));
    }

    public void updatingPodRecord(final UUID uuid)
    {
        fine(BackendLogMessage.UPDATING_POD_RECORD, backendName, formatUuid(uuid));
    }

    public void updatedPodRecord(final UUID uuid)
    {
        info(BackendLogMessage.UPDATED_POD_RECORD, backendName, formatUuid(uuid));
    }

    public void problemUpdatingPodRecord(final UUID uuid, final RuntimeException e)
    {
        severe(e, BackendLogMessage.PROBLEM_UPDATING_POD_RECORD, backendName, formatUuid(uuid));
    }

    /**
     * An already existing pod is logged at warning level, separate from the severe
     * problemCreatingPodRecord message.
     */
    public void podAlreadyExists(final UUID uuid)
    {
        warning(BackendLogMessage.DUPLICATE_POD_RECORD, backendName, formatUuid(uuid));
    }
}
