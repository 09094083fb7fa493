/*
 * Maps each ServiceInstanceOperationsLogMessage constant to its English log text and hands the
 * pairs to SelfContainedEnumResourceBundle through getEnumContents.
 */
package oracle.bi.servicelcm_v2.operations;

import static oracle.bi.servicelcm_v2.operations.ServiceInstanceOperationsLogMessage.*;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class ServiceInstanceOperationsLogMessageResourceBundle extends SelfContainedEnumResourceBundle<ServiceInstanceOperationsLogMessage> {
  /**
   * Each row is a key constant followed by its text, and all six constants have exactly one row.
   */
  private final Object[][] CONTENT = {
      {DOING_POST_SERVICE_INSTANCE_CREATION,"Performing post-Service Instance creation actions"},
      {DOING_PRE_SERVICE_INSTANCE_DESTRUCTION,"Performing pre-Service Instance destruction actions"},
      {DONE_POST_SERVICE_INSTANCE_CREATION,"Performed post-Service Instance creation actions"},
      {DONE_PRE_SERVICE_INSTANCE_DESTRUCTION,"Performed pre-Service Instance destrution actions"},
      {PROBLEM_DOING_POST_SERVICE_INSTANCE_CREATION,"Problem performing post-Service Instance creation actions"},
      {PROBLEM_DOING_PRE_SERVICE_INSTANCE_DESTRUCTION,"Problem performing pre-Service Instance destruction actions"},

  };

  /**
   * Returns the same array on every call, not a copy.
   */
  protected Object[][] getEnumContents() {
    return CONTENT;
  }
}
