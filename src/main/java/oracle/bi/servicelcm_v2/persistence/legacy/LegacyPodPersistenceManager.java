/*
 * Satisfies the PodPersistenceManager contract without storing anything: getPod always returns
 * null, and saving or updating a pod does nothing.
 */
package oracle.bi.servicelcm_v2.persistence.legacy;

import java.io.File;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;

public class LegacyPodPersistenceManager implements PodPersistenceManager {

    // Not used.
    public LegacyPodPersistenceManager(File domainHome) {}

    @Override
    public Pod getPod() {
        return null;
    }

    @Override
    public void saveNewPod(Pod pod) {}
    
    @Override
    public void updateExistingPod(Pod pod) {}

}
