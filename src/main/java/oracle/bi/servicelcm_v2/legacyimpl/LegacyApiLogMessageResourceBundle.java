/*
 * Supplies the text template for each LegacyApiLogMessage constant by handing its table to the
 * SelfContainedEnumResourceBundle base through getEnumContents.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class LegacyApiLogMessageResourceBundle extends SelfContainedEnumResourceBundle<LegacyApiLogMessage>
{
    /**
     * Each row pairs one constant with its template, and all nine constants appear exactly once.
     * The numbered placeholders follow the order of the arguments LegacyPodImpl logs with. For
     * example, CREATING_SERVICE_INSTANCE is logged with key, owner and options, which fill {0},
     * {1} and {2}.
     */
    private static final Object[][] CONTENT =
            {
                    {LegacyApiLogMessage.CREATED_SERVICE_INSTANCE, "Created Service Instance via legacy API: key={0}; owner={1}; options={2}"},
                    {LegacyApiLogMessage.CREATING_SERVICE_INSTANCE, "Creating Service Instance via legacy API: key={0}; owner={1}; options={2}"},
                    {LegacyApiLogMessage.DELETED_SERVICE_INSTANCE, "Deleted Service Instance via legacy API: key={0}; options={1}"},
                    {LegacyApiLogMessage.DELETING_SERVICE_INSTANCE, "Deleting Service Instance via legacy API: key={0}; options={1}"},
                    {LegacyApiLogMessage.PROBLEM_CREATING_SERVICE_INSTANCE, "Problem creating Service Instance via legacy API: key={0}; owner={1}; options={2}"},
                    {LegacyApiLogMessage.PROBLEM_DELETING_SERVICE_INSTANCE, "Problem deleting Service Instance via legacy API: key={0}; options={1}"},
                    {LegacyApiLogMessage.PROBLEM_REGISTERING_APPLICATION_MODULE, "Problem registering Application Module via legacy API: uri={0}"},
                    {LegacyApiLogMessage.REGISTERED_APPLICATION_MODULE, "Registered Application Module via legacy API: uri={0}"},
                    {LegacyApiLogMessage.REGISTERING_APPLICATION_MODULE, "Registering Application Module via legacy API: uri={0}"},
            };


    @Override
    protected Object[][] getEnumContents()
    {
        // The shared static array is returned as is, not a copy.
        return CONTENT;
    }
}
