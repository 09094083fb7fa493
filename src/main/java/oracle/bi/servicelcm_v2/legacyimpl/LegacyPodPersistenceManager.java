/*
 * Holds the single pod as a Pod.Builder and builds a Pod from it on each read. saveNewPod refuses
 * when a builder already exists. updateExistingPod copies values into the existing builder, or,
 * when there is none, takes the given pod only if auto-create is enabled.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;

/** 
 * Keeps the Pod in memory; if Auto-Create is enabled,
 * the Pod is created automatically on first access.
 */
class LegacyPodPersistenceManager implements PodPersistenceManager
{

    private final ServiceLcmApiImplementation serviceLcmApi;
    /**
     * This is null until the first save, the first update or an auto-created getPod, and once set
     * it is never cleared.
     */
    private Pod.Builder podBuilder;

    public LegacyPodPersistenceManager(final ServiceLcmApiImplementation serviceLcmApi)
    {
        this.serviceLcmApi = serviceLcmApi;
    }
    
    @Override
    public Pod getPod()
    {
        if (podBuilder != null)
        {
            // Each call builds a new Pod object from the same held builder.
            return podBuilder.build();
        }
        if (!serviceLcmApi.isAutoCreatePod())
        {
            return null;
        }
        podBuilder = new Pod.Builder();
        podBuilder.setCreated(true);
        podBuilder.setServiceLcmApi(serviceLcmApi);
        return podBuilder.build();
    }

    @Override
    public void saveNewPod(Pod pod)
    {
        if (podBuilder != null)
        {
            // A second save fails even when the first pod was only auto-created by getPod.
            throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.POD, null);
        }
        podBuilder = pod.edit();
    }

    @Override
    public void updateExistingPod(Pod pod)
    {
        if (podBuilder != null)
        {   
            // The given pod's values are copied into the held builder instead of replacing it.
            podBuilder.setValuesFromTemplate(pod);
        }
        else
        {
            if (!serviceLcmApi.isAutoCreatePod())
            {
                throw new NoSuchObjectException(PersistenceLayerObjectType.POD, null);
            }
            podBuilder = pod.edit();
        }
    }
}
