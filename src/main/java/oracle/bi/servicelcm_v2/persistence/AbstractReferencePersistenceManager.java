/*
 * Wraps reference storage with logging and overlays built-in reference defaults on what the
 * backend holds. Each final public method logs a start, calls a subclass Impl method, logs and
 * rethrows any RuntimeException, and then logs the result. References in the default namespace
 * come from the API's defaults rather than the backend. Bulk reads and queries stream the defaults
 * first and then the backend records, counting both through CountingConsumer wrappers.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.Collection;
import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.internal.util.function.CountingConsumer;
import oracle.bi.servicelcm_v2.persistence.defaults.Default;
import oracle.bi.servicelcm_v2.persistence.defaults.ReferenceDefault;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * The default base implementation of <code>ReferencePersistenceManager</code> interface. Provides logging around the "implementation" methods.
 *
 * @param <API> The root api type.
 */
public abstract class AbstractReferencePersistenceManager<API extends ServiceLcmApiImplementation> implements ReferencePersistenceManager {
  protected final ReferenceBackendLogger logger;
  protected final API serviceLcmApi;

  protected AbstractReferencePersistenceManager(String backendName, API serviceLcmApi) {
    this.logger = new ReferenceBackendLogger(backendName);
    this.serviceLcmApi = serviceLcmApi;
  }

  @Override
  public final PersistenceLayerObjectType getPersistenceLayerObjectType() {
    return PersistenceLayerObjectType.REFERENCE;
  }

  @Override
  public final void createNew(Reference reference) {
    // reference must not be null, because getId is called before any logging takes place.
    final ReferenceId referenceId = reference.getId();

    this.logger.creatingReferenceRecord(referenceId);

    try {
      this.createNewImpl(reference);
    } catch (ObjectAlreadyExistsException e) {
      this.logger.referenceAlreadyExists(referenceId);
      throw e;
    } catch (RuntimeException e) {
      this.logger.problemCreatingReferenceRecord(e, referenceId);
      throw e;
    }

    this.logger.createdReferenceRecord(referenceId);
  }

  protected abstract void createNewImpl(Reference reference);

  @Override
  public final Reference retrieveByKey(ReferenceId referenceId) {
    this.logger.retrievingReference(referenceId);

    final Reference result;

    try {
      // Default-namespace ids never reach retrieveByKeyImpl. They resolve by key against the
      // configured reference defaults, which yields null when no default matches.
      if (!referenceId.getNameSpace().isDefault()) {
        result = this.retrieveByKeyImpl(referenceId);
      } else {
        final Default<ReferenceDefault> template = this.serviceLcmApi.getDefaults().getReferenceDefaults().getOne(referenceId.getKey());
        if (template == null) {
          result = null;
        } else {
          result = new Reference.Builder(template).build();
        }
      }
    } catch (RuntimeException e) {
      this.logger.problemRetrievingReference(e, referenceId);
      throw e;
    }

    // Logs whether a reference was found; a null result is returned, not thrown.
    this.logger.retrievedReference(referenceId, result != null);

    return result;
  }

  protected abstract Reference retrieveByKeyImpl(ReferenceId referenceId);

  @Override
  public final void retrieveAll(Consumer<Reference> consumer) {
    this.logger.retrieveAllReferences();

    // Wraps the caller's consumer to count what it receives, so the logged total covers defaults
    // plus backend records.
    final CountingConsumer<Reference> countingConsumer = new CountingConsumer<Reference>(consumer);

    try {
      this.serviceLcmApi.getDefaults().getReferenceDefaults().getAll(this.defaultConsumer(countingConsumer));
      this.retrieveAllImpl(countingConsumer);
    } catch (RuntimeException e) {
      this.logger.problemRetrievingAllReferences(e);
      throw e;
    }

    this.logger.retrievedAllReferences(countingConsumer.getCount());
  }

  protected abstract void retrieveAllImpl(Consumer<Reference> consumer);

  private Consumer<Default<ReferenceDefault>> defaultConsumer(Consumer<Reference> consumer) {
    return result -> {
      final Reference.Builder builder = new Reference.Builder();
      builder.setValuesFromDefaultRepresentation(result);
      consumer.accept(builder.build());
    };
  }

  @Override
  public final void retrieveByQuery(ReferenceQuerySpecification querySpecification, Consumer<Reference> consumer) {
    this.logger.queryingReferences(querySpecification);

    // innerCountingConsumer counts the matches delivered to the caller, while
    // outterCountingConsumer counts every record examined, whether it matches or not.
    final CountingConsumer<Reference> innerCountingConsumer = new CountingConsumer<Reference>(consumer);

    final CountingConsumer<Reference> outterCountingConsumer = new CountingConsumer<Reference>(result -> {
      if (querySpecification.isMatch(result)) {
        innerCountingConsumer.accept(result);
      }
    });

    try {
      this.serviceLcmApi.getDefaults().getReferenceDefaults().getAll(this.defaultConsumer(outterCountingConsumer));

      // The counts are snapshotted after the defaults so the backend's share can be found by
      // subtraction. For example, 5 defaults with 2 matches followed by 10 backend records with 3
      // matches give outer 15 and inner 5, which are logged as 5, 2, 10 and 3.
      final int defaultsRetrieved = outterCountingConsumer.getCount();
      final int defaultsReturned = innerCountingConsumer.getCount();

      this.retrieveByQueryImpl(querySpecification, outterCountingConsumer);

      this.logger.queriedReferences(querySpecification, defaultsRetrieved, defaultsReturned, outterCountingConsumer.getCount() - defaultsRetrieved, innerCountingConsumer.getCount()
          - defaultsReturned);
    } catch (RuntimeException e) {
      this.logger.problemQueryingReferences(e, querySpecification);
      throw e;
    }
  }

  /**
   * The base version returns everything and lets the outer consumer's isMatch check do the
   * filtering; querySpecification is unused here.
   */
  protected void retrieveByQueryImpl(ReferenceQuerySpecification querySpecification, Consumer<Reference> consumer) {
    this.retrieveAllImpl(consumer);
  }

  @Override
  public final Collection<Reference> retrieveByQuery(ReferenceQuerySpecification querySpecification) {
    // Uses the interface's default implementation and is final, so subclasses cannot replace it.
    return ReferencePersistenceManager.super.retrieveByQuery(querySpecification);
  }

  @Override
  public final void updateExisting(Reference reference) {
    final ReferenceId referenceId = reference.getId();

    this.logger.updatingReference(referenceId);

    try {
      this.updateExistingImpl(reference);
    } catch (NoSuchObjectException e) {
      // A missing reference is logged as nothing to update, separately from other failures, and
      // the exception still propagates.
      this.logger.noSuchObjectToUpdate(referenceId);
      throw e;
    } catch (RuntimeException e) {
      this.logger.problemUpdatingReference(e, referenceId);
      throw e;
    }

    this.logger.updatedReference(referenceId);
  }

  protected abstract void updateExistingImpl(Reference reference);

  @Override
  public final void deleteExisting(ReferenceId referenceId) {
    this.logger.deletingReferenceRecord(referenceId);

    try {
      this.deleteExistingImpl(referenceId);
    } catch (NoSuchObjectException e) {
      this.logger.noSuchReferenceRecordToDelete(referenceId);
      throw e;
    } catch (RuntimeException e) {
      this.logger.problemDeletingReferenceRecord(e, referenceId);
      throw e;
    }

    this.logger.deletedReferenceRecord(referenceId);
  }

  protected abstract void deleteExistingImpl(ReferenceId referenceId);
}
