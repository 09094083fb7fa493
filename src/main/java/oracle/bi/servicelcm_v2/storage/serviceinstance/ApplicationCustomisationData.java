/*
 * Stores only the description of an analytic application customisation, as its storage
 * representation. It is set once in the constructor and never changed.
 */
package oracle.bi.servicelcm_v2.storage.serviceinstance;

import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;

public class ApplicationCustomisationData implements DataRepresentation<AnalyticApplicationCustomisation>
{
    private final String description;
    public ApplicationCustomisationData(String description)
    {
        this.description = description;
    }
    public String getDescription()
    {
        return description;
    }
}
