/*
 * Wraps a persistence backend's pod record operations with logging and leaves the storage itself
 * to the three abstract Impl methods that a subclass supplies. The public methods are final, and
 * each one logs a start, calls its Impl method, logs and rethrows any RuntimeException, and then
 * logs completion. When the backend has no pod and the API allows auto-creation, getPod builds a
 * new pod and stores it through saveNewPod.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.UUID;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;

public abstract class AbstractPodPersistenceManager<API extends ServiceLcmApiImplementation> implements PodPersistenceManager {
  /**
   * Logger tagged with the backend name passed to the constructor.
   */
  protected final PodBackendLogger logger;
  protected final API serviceLcmApi;

  protected AbstractPodPersistenceManager(String backendName, API serviceLcmApi) {
    this.logger = new PodBackendLogger(backendName);
    this.serviceLcmApi = serviceLcmApi;
  }

  @Override
  public final Pod getPod() {
    this.logger.retrievingPodRecord();

    final Pod result;

    try {
      final Pod existingPod = this.getPodImpl();

      if (existingPod != null) {
        result = existingPod;
      } else if (!this.serviceLcmApi.isAutoCreatePod()) {
        result = null;
      } else {
        final Pod.Builder podBuilder = new Pod.Builder();

        podBuilder.setServiceLcmApi(this.serviceLcmApi);

        result = podBuilder.build();

        // Goes through the logged saveNewPod, so the new pod's creation is logged inside the
        // retrieval's logging, and a failure there is also logged as a retrieval problem.
        this.saveNewPod(result);
      }
    } catch (RuntimeException e) {
      this.logger.problemRetrievingPodRecord(e);

      throw e;
    }

    this.logger.retrievedPodRecord(result != null, result == null ? null : result.getUuid());

    return result;
  }

  @Override
  public final void saveNewPod(Pod pod) {
    Validation.notNull(pod, "Pod");

    UUID uuid = pod.getUuid();

    this.logger.creatingPodRecord(uuid);

    try {
      this.saveNewPodImpl(pod);
    } catch (RuntimeException e) {
      this.logger.problemCreatingPodRecord(uuid, e);
      throw e;
    }

    this.logger.createdPodRecord(uuid);
  }

  @Override
  public final void updateExistingPod(Pod pod) {
    Validation.notNull(pod, "Pod");

    UUID uuid = pod.getUuid();

    this.logger.updatingPodRecord(uuid);

    try {
      this.updateExistingPodImpl(pod);
    } catch (RuntimeException e) {
      this.logger.problemUpdatingPodRecord(uuid, e);
      throw e;
    }

    this.logger.updatedPodRecord(uuid);
  }

  protected abstract Pod getPodImpl();

  protected abstract void saveNewPodImpl(Pod pod);

  protected abstract void updateExistingPodImpl(Pod pod);
}
