/*
 * Lets legacy-facing code rethrow a ServiceLCMException that has been wrapped in a runtime
 * exception, logging a warning when it unwraps one.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;

public class LegacyV1FacadeCommon {

    private final static Logger LOGGER = Logging.LOGGER;

    public static void unwrapAndRethrow(RuntimeException e) throws ServiceLCMException {
        Throwable cause = e.getCause();

        if (cause != null) {
            if (cause instanceof ServiceLCMException) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, "Unwrapping exception as it contains a legacy exception", e);
                }
                throw (ServiceLCMException)cause;
            }
        }
        // Reached when there is no cause or the cause is not a ServiceLCMException; the original
        // runtime exception propagates unchanged.
        throw e;
    }

}
