/*
 * Supplies the message text for each PodLogMessage constant as rows pairing a constant with a
 * message pattern. The SelfContainedEnumResourceBundle base class reads these rows through
 * getEnumContents. The {0} placeholders are MessageFormat arguments, filled with a service
 * instance key, a reference key or a module path.
 */
package oracle.bi.servicelcm_v2.domain.pod;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class PodLogResourceBundle extends SelfContainedEnumResourceBundle<PodLogMessage> {

    @Override
    protected Object[][] getEnumContents() {
        // Returns the same array on every call rather than a copy.
        return CONTENT;
    }

    /**
     * Each row is a constant followed by its pattern. Rows are ordered by constant name, not by
     * the enum's declaration order, so a new constant needs its own row added here.
     */
    private Object[][] CONTENT = {
        { PodLogMessage.COMMITTED_POD, "Commited Pod data to storage" },
        { PodLogMessage.COMMITTING_POD, "Committing Pod data to storage" },
        { PodLogMessage.DELETED_SERVICE_INSTANCE, "Deleted Service Instance: key={0}" },
        { PodLogMessage.DELETING_SERVICE_INSTANCE, "Deleting Service Instance: key={0}" },
        { PodLogMessage.NO_SUCH_REFERENCE, "No such Reference to retrieve from Pod: key={0}" },
        { PodLogMessage.PROBLEM_COMMITTING_POD, "Problem committing Pod data to storage" },
        { PodLogMessage.PROBLEM_DELETING_SERVICE_INSTANCE, "Problem deleting Service Instance: key={0}" },
        { PodLogMessage.PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE, "Problem registering Analytics application module: path={0}" },
        { PodLogMessage.PROBLEM_RETRIEVING_REFERENCE, "Probem retrieving reference from Pod: key={0}" },
        { PodLogMessage.REGISTERED_ANALYTIC_APPLICATION_MODULE, "Registered Analytics application module: path={0}" },
        { PodLogMessage.REGISTERING_ANALYTIC_APPLICATION_MODULE, "Registering Analytics application module: path={0}" },
        { PodLogMessage.RETRIEVED_LOG_MESSAGE, "Retrieved Reference from Pod: key={0}" },
        { PodLogMessage.RETRIEVING_REFERENCE, "Retrieving Reference from Pod: key={0}" },
    };
}
