/*
 * Decides where RPD reference updates are carried out. getCurrentUpdatePlace returns a static
 * override if setCurrentUpdatePlace has set one. Otherwise it maps the configured API
 * implementation to a place: legacy on-disk and database storage give REFERENCE_VIEW, and both
 * in-memory test kinds give NONE. The override is one static field shared by every caller in the
 * JVM.
 */
package oracle.bi.servicelcm_v2.rpd;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class RpdReferenceUpdatePlaceSwitch
{
    private static final Logger LOGGER = ServiceLcmLogger.getLogger(RpdReferenceUpdatePlaceSwitch.class);

    public enum UpdatePlace
    {
        NONE,
        SERVICE_LCM,
        REFERENCE_VIEW
    };

    private static final UpdatePlace DEFAULT_UPDATE_PLACE = UpdatePlace.REFERENCE_VIEW;
    /**
     * Null means no override is set. A value stays in force until it is set back to null.
     */
    private static UpdatePlace currentUpdatePlace = null;

    public static UpdatePlace getCurrentUpdatePlace()
    {
        if(currentUpdatePlace != null)
        {
            //allow switching during tests
            return currentUpdatePlace;
        }

        ApiImplementation apiImplementation = DefaultServiceLcmApi.getServiceLcmApiImplementation();
        switch(apiImplementation)
        {
            case LEGACY_ON_DISK_STORAGE:
            case SERVICELCM_V2_DATBASE_STORAGE:
                return DEFAULT_UPDATE_PLACE;
            case TEST_INMEMORY_WITH_PERSISTENCE:
            case TEST_INMEMORY_WITHOUT_PERSISTENCE:
                return UpdatePlace.NONE;
            // Reached only by an enum constant not listed above, so a new implementation kind
            // fails here until it is mapped.
            default:
                throw new RuntimeException("Unhandled API type: " + apiImplementation);
        }
    }

    /**
     * Passing null clears the override, so the next lookup again depends on the API
     * implementation.
     */
    public static void setCurrentUpdatePlace(UpdatePlace updatePlace)
    {
        if(LOGGER.isLoggable(Level.WARNING))
        {
            LOGGER.log(Level.WARNING, "Changing RPD update location to: " + updatePlace + "; This should not happen outside of a test");
        }
        currentUpdatePlace = updatePlace;
    }
}
