/*
 * Wraps a ServiceLCMException as the cause of an unchecked UnexpectedServiceLcmException.
 */
package oracle.bi.servicelcm_v2.exceptions;

import oracle.bi.servicelcm.ServiceLCMException;

public class UnexpectedLegacyServiceLcmException extends UnexpectedServiceLcmException {

    public UnexpectedLegacyServiceLcmException(ServiceLCMException e) {
        super(e);
    }
}
