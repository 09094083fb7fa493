/*
 * Names the six log-message keys for actions taken after a service instance is created and before
 * one is destroyed: starting, finished and failed for each.
 */
package oracle.bi.servicelcm_v2.operations;

import oracle.bi.servicelcm_v2.ErrorCode;

/**
 * This enumeration lists log messages for the ServiceInstanceOperation classes.
 */
public enum ServiceInstanceOperationsLogMessage implements ErrorCode {
  DOING_POST_SERVICE_INSTANCE_CREATION,
  DONE_POST_SERVICE_INSTANCE_CREATION,
  PROBLEM_DOING_POST_SERVICE_INSTANCE_CREATION,

  DOING_PRE_SERVICE_INSTANCE_DESTRUCTION,
  PROBLEM_DOING_PRE_SERVICE_INSTANCE_DESTRUCTION,
  DONE_PRE_SERVICE_INSTANCE_DESTRUCTION,
}
