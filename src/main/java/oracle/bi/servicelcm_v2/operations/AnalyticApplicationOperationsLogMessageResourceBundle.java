/*
 * Supplies the English text for every AnalyticOperationsLogMessage constant, and the logger in
 * DefaultAnalyticApplicationOperations is built with this bundle class. Each placeholder such as
 * {0} is filled in order from the arguments passed with the message key, so the import messages
 * expect the BAR location first and then the domain home.
 */
package oracle.bi.servicelcm_v2.operations;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class AnalyticApplicationOperationsLogMessageResourceBundle
        extends SelfContainedEnumResourceBundle<AnalyticOperationsLogMessage> {

    /**
     * Pairs each enum constant with its message pattern. All fifteen constants have a row, so a
     * constant added to the enum needs a row here as well.
     */
    private static final Object[][] CONTENT = {
        {AnalyticOperationsLogMessage.ASSOCIATING_ANALYTIC_APPLICATION_MODULE, "Associating analytic application module: key={0}"},
        {AnalyticOperationsLogMessage.ASSOCIATED_ANALYTIC_APPLICATION_MODULE, "Associated analytic application module: key={0}"},
        {AnalyticOperationsLogMessage.DISASSOCIATING_ANALYTIC_APPLICATION_MODULE, "Disassociating analytic application module: key={0}"},        
        
        {AnalyticOperationsLogMessage.IMPORTING_BAR_FILE, "Importing BAR: location={0}; domain home = {1}"},
        {AnalyticOperationsLogMessage.IMPORTED_BAR_FILE, "Imported BAR: location={0}; domain home = {1}"},
        {AnalyticOperationsLogMessage.PROBLEM_IMPORTED_BAR_FILE, "Problem importing BAR: location={0}; domain home = {1}"},
        
        {AnalyticOperationsLogMessage.REGISTERING_ANALYTIC_APPLICATION_MODULE,
            "Registering analytic application module: path={0}"},
        {AnalyticOperationsLogMessage.REGISTERED_ANALYTIC_APPLICATION_MODULE,
            "Registered analytic application module: path={0}"},
        {AnalyticOperationsLogMessage.PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE,
            "Problem registering analytic application module: path={0}"},
        {AnalyticOperationsLogMessage.LISTING_ANALYTIC_APPLICATION_MODULES, "Listing analytic application modules"},
        {AnalyticOperationsLogMessage.PROBLEM_LISTING_ANALYTIC_APPLICATION_MODULES, "Problem listing analytic application modules"},
        {AnalyticOperationsLogMessage.LISTED_ANALYTIC_APPLICATION_MODULES, "Listed analytic application modules"},
        {AnalyticOperationsLogMessage.EXPORTING_BAR_FILE, "Exporting BAR: location={0}"},
        {AnalyticOperationsLogMessage.EXPORTED_BAR_FILE, "Exported BAR: location={0}"},
        {AnalyticOperationsLogMessage.PROBLEM_EXPORTING_BAR_FILE, "Problem exporting BAR: location={0}"}};

    /**
     * Hands the table to the base class, which builds the bundle from it. The same shared array is
     * returned on every call, so callers must not modify it.
     */
    @Override
    protected Object[][] getEnumContents() {
        return CONTENT;
    }
}
