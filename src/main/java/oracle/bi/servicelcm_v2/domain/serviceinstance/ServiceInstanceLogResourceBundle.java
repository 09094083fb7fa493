/*
 * Supplies the log text for each ServiceInstanceLogMessage constant. {0} marks where the log
 * call's single argument goes: the service instance key or the SAR path.
 */
package oracle.bi.servicelcm_v2.domain.serviceinstance;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class ServiceInstanceLogResourceBundle extends SelfContainedEnumResourceBundle<ServiceInstanceLogMessage> {

  /**
   * Each row pairs one enum constant with its text.
   */
  private static final Object[][] CONTENT = 
    { 

      { ServiceInstanceLogMessage.CREATED_SERVICE_INSTANCE, "Created Service Instance: Key={0}" },
      
      { ServiceInstanceLogMessage.DESTROYED_SERVICE_INSTANCE, "Desroyed Service Instance: Key={0}" },
      
      { ServiceInstanceLogMessage.EXPORTED_SAR, "Exported SAR: Path={0}" },
      
      { ServiceInstanceLogMessage.EXPORTING_SAR, "Exporting SAR: Path={0}" },
      
      { ServiceInstanceLogMessage.PROBLEM_EXPORTING_SAR, "Problem exporting SAR: Path={0}" },

     };

  @Override
  protected Object[][] getEnumContents() {
    // Returns the shared array itself, not a copy.
    return CONTENT;
  }

}
