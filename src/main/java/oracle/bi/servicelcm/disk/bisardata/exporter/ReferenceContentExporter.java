/*
 * Exports the references owned by one service instance into the SAR content. It looks up the pod
 * and the service instance through the ServiceLcmApi, queries references limited to that instance
 * as owner, and adds each result to the builder's reference content.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.ReferenceContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;

public class ReferenceContentExporter implements Exporter
{
    private static final Logger LOGGER =
        ServiceLcmLogger.getLogger(ReferenceContentExporter.class);

    private final ServiceLcmApi                                   serviceLcmApi;
    private final String                                  serviceInstanceKey;

    public ReferenceContentExporter(final SarFileContentExporterParameters params)
    {
        this.serviceLcmApi      = params.getServiceLcmApi();
        this.serviceInstanceKey = params.getServiceInstanceKey();
    }

    /**
     * Takes the API from the caller instead of from params; only the service instance key comes
     * from params.
     */
    ReferenceContentExporter(final ServiceLcmApi serviceLcmApi,
                             final SarFileContentExporterParameters params)
    {
        this.serviceLcmApi      = serviceLcmApi;
        this.serviceInstanceKey = params.getServiceInstanceKey();
    }

    @Override
    public void generate(final SarFileContent.Builder builder) throws ServiceLCMException
    {
        final Pod            pod                 = serviceLcmApi.getPod();
        final ServiceInstance serviceInstance     = pod.getServiceInstance(serviceInstanceKey);
        // The ReferenceOwnerQuery.serviceInstance() clause restricts the query to references owned
        // by the service instance.
        final List<Reference> references        =
            serviceInstance.getReferenceQuery().addClause(ReferenceOwnerQuery.serviceInstance()).query();
        final ReferenceContent.Builder referenceContentBuilder = builder.getReferenceContentBuilder();
        for (Reference reference : references)
        {
            referenceContentBuilder.addReference(reference);
        }
        // Logged even when the query returns nothing, as count=0.
        if (LOGGER.isLoggable(Level.INFO)) LOGGER.log(Level.INFO, "Exported References: count=" + references.size());
    }
}
