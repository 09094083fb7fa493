/*
 * Holds the storage form of a service instance: key, description, domain and oracle homes, owners,
 * and application customisation data. All fields are set once in the constructor and only read
 * afterwards. The owners Set is kept as the given reference and returned as is, so changes made
 * through it by the caller are visible here.
 */
package oracle.bi.servicelcm_v2.storage;

import java.nio.file.Path;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.storage.serviceinstance.ApplicationCustomisationData;

public class ServiceInstanceData implements DataRepresentation<ServiceInstance>
{
    private final String key;
    private final String description;
    private final Path domainHome;
    private final Path oracleHome;
    private final Set<String> owners;
    private final ApplicationCustomisationData analyticApplicationCustomisation;

    /**
     * Takes domainHome before oracleHome. No argument is checked, so any of them may be null.
     */
    public ServiceInstanceData(String key, String description, Path domainHome, Path oracleHome, Set<String> owners, ApplicationCustomisationData analyticApplicationCustomisation)
    {
        this.key = key;
        this.description = description;
        this.domainHome = domainHome;
        this.oracleHome = oracleHome;
        this.owners = owners;
        this.analyticApplicationCustomisation = analyticApplicationCustomisation;
    }

    public String getKey()
    {
        return key;
    }

    public Set<String> getOwners()
    {
        return owners;
    }

    public Path getOracleHome()
    {
        return oracleHome;
    }

    public Path getDomainHome()
    {
        return domainHome;
    }

    public String getDescription()
    {
        return description;
    }

    public ApplicationCustomisationData getAnalyticApplicationCustomisation()
    {
        return analyticApplicationCustomisation;
    }
}
