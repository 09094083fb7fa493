/*
 * Holds the package-wide logger, named after this package and wrapped by ServiceLcmLogger, plus a
 * trace level.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

class Logging {
    static final Logger LOGGER = ServiceLcmLogger.wrapLogger(Logger.getLogger(LegacyServiceLcmApi.class.getPackage().getName()));

    static Level PUBLIC_API_TRACE_LEVEL = Level.INFO;
}
