package oracle.bi.servicelcm;

import java.util.List;

/**
 * Represents an analytic application definition.
 * An instance of this class represents a particular analytic application definition,
 * for instance, an application which can be registered into the pod,
 * and then associated with an application deployment thanks to
 * {@link AnalyticApplication#associateAnalyticApplicationModule(AnalyticApplicationModule)}.
 */
public interface AnalyticApplicationModule {
    /**
     * Returns the unique key of this analytic application definition.
     * No two analytic application definitions managed by a pod can have the same key.
     * 
     * @return String
     */
    public String getKey();

    /**
     * Returns a human-readable description of this analytic application definition.
     * 
     * @return String
     */
    public String getDescription();

    /**
     * Returns a string representing the version of this analytic application definition.
     * 
     *
     * @return String
     */
    public String getModuleVersion();

    /**
     * Returns the list of analytic application definitions that are required by this one.
     * This is used, for instance, to declare that an analytic application definition A,
     * which comes with some aggregate definitions, requires a datawarehouse instance definition.
     */
    public List<AnalyticApplicationModule> getRequires();
}
