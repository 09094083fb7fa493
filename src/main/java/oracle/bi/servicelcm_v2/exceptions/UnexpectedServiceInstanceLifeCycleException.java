/*
 * Wraps a ServiceInstanceLifeCycleException as the cause of an unchecked
 * UnexpectedServiceLcmException.
 */
package oracle.bi.servicelcm_v2.exceptions;

import oracle.bi.bar.si.exception.ServiceInstanceLifeCycleException;

public class UnexpectedServiceInstanceLifeCycleException extends UnexpectedServiceLcmException {

    public UnexpectedServiceInstanceLifeCycleException(ServiceInstanceLifeCycleException e) {
        super(e);
    }
}
