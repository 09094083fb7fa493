/*
 * Names the log events of analytic application operations: the start, end or failure of
 * association, BAR import or export, module registration and module listing. Each constant is a
 * key whose text comes from AnalyticApplicationOperationsLogMessageResourceBundle.
 */
package oracle.bi.servicelcm_v2.operations;

import oracle.bi.servicelcm_v2.ErrorCode;

public enum AnalyticOperationsLogMessage implements ErrorCode {
    ASSOCIATING_ANALYTIC_APPLICATION_MODULE,
    ASSOCIATED_ANALYTIC_APPLICATION_MODULE,
    DISASSOCIATING_ANALYTIC_APPLICATION_MODULE,
    IMPORTING_BAR_FILE,
    IMPORTED_BAR_FILE,
    PROBLEM_IMPORTED_BAR_FILE,
    REGISTERING_ANALYTIC_APPLICATION_MODULE,
    REGISTERED_ANALYTIC_APPLICATION_MODULE,
    PROBLEM_REGISTERING_ANALYTIC_APPLICATION_MODULE,
    LISTING_ANALYTIC_APPLICATION_MODULES,
    PROBLEM_LISTING_ANALYTIC_APPLICATION_MODULES,
    LISTED_ANALYTIC_APPLICATION_MODULES,
    EXPORTING_BAR_FILE,
    EXPORTED_BAR_FILE,
    PROBLEM_EXPORTING_BAR_FILE
}
