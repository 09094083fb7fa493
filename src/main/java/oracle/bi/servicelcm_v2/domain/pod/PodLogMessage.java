/*
 * Lists the log message keys for Pod operations: deleting service instances, registering modules,
 * committing and retrieving references. Each constant is an ErrorCode whose text comes from the
 * matching row in PodLogResourceBundle.
 */
package oracle.bi.servicelcm_v2.domain.pod;

import oracle.bi.servicelcm_v2.ErrorCode;

public enum PodLogMessage implements ErrorCode {

    DELETING_SERVICE_INSTANCE,

    DELETED_SERVICE_INSTANCE,

    PROBLEM_DELETING_SERVICE_INSTANCE,

    REGISTERING_ANALYTIC_APPLICATION_MODULE,

    REGISTERED_ANALYTIC_APPLICATION_MODULE,

    PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE,

    COMMITTING_POD,

    PROBLEM_COMMITTING_POD,

    COMMITTED_POD,

    RETRIEVING_REFERENCE,

    PROBLEM_RETRIEVING_REFERENCE,

    /**
     * Paired in the bundle with the text for a Reference that was retrieved from the Pod.
     */
    RETRIEVED_LOG_MESSAGE,

    NO_SUCH_REFERENCE
}
