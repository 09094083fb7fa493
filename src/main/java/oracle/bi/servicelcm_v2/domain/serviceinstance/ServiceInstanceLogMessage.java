/*
 * Keys for service instance log entries; each constant has a matching text row in
 * ServiceInstanceLogResourceBundle.
 */
package oracle.bi.servicelcm_v2.domain.serviceinstance;

import oracle.bi.servicelcm_v2.ErrorCode;

public enum ServiceInstanceLogMessage implements ErrorCode {
  
  CREATED_SERVICE_INSTANCE,
  
  DESTROYED_SERVICE_INSTANCE,
  
  EXPORTING_SAR,
  
  EXPORTED_SAR,
  
  PROBLEM_EXPORTING_SAR,
  
}
