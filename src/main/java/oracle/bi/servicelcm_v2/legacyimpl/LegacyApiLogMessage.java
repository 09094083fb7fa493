/*
 * Message keys for the legacy API's register, create and delete operations, each with start,
 * success and problem variants, whose loggable form adds a fixed prefix.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import oracle.bi.servicelcm_v2.ErrorCode;

public enum LegacyApiLogMessage implements ErrorCode
{
    REGISTERING_APPLICATION_MODULE(),
    REGISTERED_APPLICATION_MODULE(),
    PROBLEM_REGISTERING_APPLICATION_MODULE(),
    CREATING_SERVICE_INSTANCE(),
    PROBLEM_CREATING_SERVICE_INSTANCE(),
    CREATED_SERVICE_INSTANCE(),
    DELETING_SERVICE_INSTANCE(),
    PROBLEM_DELETING_SERVICE_INSTANCE(),
    DELETED_SERVICE_INSTANCE(),
    ;

    @Override
    public String toLoggableString()
    {
        // This relies on the default enum toString, so CREATED_SERVICE_INSTANCE yields
        // "LEGACY_API_CREATED_SERVICE_INSTANCE".
        return "LEGACY_API_"+toString();
    }
}
