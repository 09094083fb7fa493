package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.pod.Pod;

/**
 * Stores the pod record: saveNewPod creates it, and updateExistingPod changes an existing one.
 */
public interface PodPersistenceManager
{
    public Pod getPod();

    /**
     * Save a new Pod record.
     *
     * @param pod - the Pod
     */
    public void saveNewPod(Pod pod);

    /**
     * Update an existing Pod record.
     *
     * @param pod - The Pod
     */
    public void updateExistingPod(Pod pod);
}
