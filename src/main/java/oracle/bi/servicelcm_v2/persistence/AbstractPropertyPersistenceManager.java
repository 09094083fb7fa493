/*
 * Wraps config property storage with logging and timing, and merges in built-in defaults that the
 * backend does not hold. Each public operation starts a TaskTimer, logs a start, runs the
 * subclass's Impl method, logs and rethrows any RuntimeException, logs the outcome, and stops the
 * timer in a finally block. Properties in the default namespace are read from the API's defaults
 * rather than the backend. Bulk reads and queries stream the defaults first and then the backend
 * records, all to one consumer.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.internal.collection.Counter;
import oracle.bi.servicelcm_v2.internal.profiling.TaskTimer;
import oracle.bi.servicelcm_v2.persistence.defaults.ConfigPropertyDefault;
import oracle.bi.servicelcm_v2.persistence.defaults.Default;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

public abstract class AbstractPropertyPersistenceManager<API extends ServiceLcmApi> implements PropertyPersistenceManager {
  protected final PropertyBackendLogger logger;
  protected final API serviceLcmApi;

  protected AbstractPropertyPersistenceManager(String backendName, API serviceLcmApi) {
    this.logger = new PropertyBackendLogger(backendName);
    this.serviceLcmApi = serviceLcmApi;
  }

  @Override
  public final PersistenceLayerObjectType getPersistenceLayerObjectType() {
    return PersistenceLayerObjectType.PROPERTY;
  }

  @Override
  public final void createNew(ConfigProperty configProperty) {
    Validation.notNull(configProperty, "configProperty");

    // The timer is stopped in the finally block below, so the task's time is recorded whether
    // createNewImpl succeeds or throws.
    final TaskTimer timer = TaskTimer.start("PROPERTY/CREATE");

    try {
      ConfigPropertyId configPropertyId = configProperty.getId();

      this.logger.creatingNewConfigPropertyRecord(configPropertyId);

      try {
        this.createNewImpl(configProperty);
      } catch (ObjectAlreadyExistsException e) {
        this.logger.duplicateConfigPropertyRecord(configPropertyId);
        throw e;
      } catch (RuntimeException e) {
        this.logger.problemCreatingConfigPropertyRecord(e, configPropertyId);
        throw e;
      }

      this.logger.createdNewConfigPropertyRecord(configPropertyId);
    } finally {
      TaskTimer.stop(timer);
    }
  }

  @Override
  public final ConfigProperty retrieveByKey(ConfigPropertyId retrievalKey) {
    Validation.notNull(retrievalKey, "retrievalKey");

    final TaskTimer timer = TaskTimer.start("PROPERTY/RETRIEVE");

    try {
      this.logger.retrievingConfigPropertyRecord(retrievalKey);

      final ConfigProperty result;

      try {
        // Only non-default namespaces reach the backend. A default-namespace key is looked up
        // among the configured defaults and, if found, built into a fresh ConfigProperty; it
        // yields null when no default has that key.
        if (!retrievalKey.getNameSpace().isDefault()) {
          result = this.retrieveOneImpl(retrievalKey);
        } else {
          final Default<ConfigPropertyDefault> template = this.serviceLcmApi.getDefaults().getConfigPropertyDefaults().getOne(retrievalKey.getKey());
          if (template == null) {
            result = null;
          } else {
            result = new ConfigProperty.Builder(template).build();
          }
        }
      } catch (RuntimeException e) {
        this.logger.problemRetrievingConfigPropertyRecord(e, retrievalKey);
        throw e;
      }

      // A missing record is logged but is not an error, and the caller gets null.
      if (result == null) {
        this.logger.noSuchConfigPropertyRecordToRetrieved(retrievalKey);
      } else {
        this.logger.retrievedConfigPropertyRecord(retrievalKey);
      }

      return result;
    } finally {
      TaskTimer.stop(timer);
    }
  }

  @Override
  public final void retrieveAll(Consumer<ConfigProperty> consumer) {
    final TaskTimer timer = TaskTimer.start("PROPERTY/RETRIEVE_ALL");

    try {
      this.logger.retrievingAllConfigPropertyRecords();

      final Counter counter = new Counter();

      try {
        // Counts each record after the caller's consumer accepts it, so a consumer that throws
        // leaves that record uncounted; the logged total covers defaults and backend records
        // together.
        final Consumer<ConfigProperty> countingConsumer = result -> {
          consumer.accept(result);
          counter.increment();
        };

        // Defaults are streamed before backend records, so the consumer sees every default first.
        this.serviceLcmApi.getDefaults().getConfigPropertyDefaults().getAll(this.defaultConsumer(countingConsumer));

        this.retrieveAllImpl(countingConsumer);
      } catch (RuntimeException e) {
        this.logger.problemRetrievingAllConfigPropertyRecords(e);
        throw e;
      }

      this.logger.retrievedAllConfigPropertyRecords(counter.get());
    } finally {
      TaskTimer.stop(timer);
    }
  }

  /**
   * Adapts a ConfigProperty consumer to the defaults' element type by building a new
   * ConfigProperty from each default representation.
   */
  private Consumer<Default<ConfigPropertyDefault>> defaultConsumer(Consumer<ConfigProperty> consumer) {
    return result -> {
      final ConfigProperty.Builder builder = new ConfigProperty.Builder();
      builder.setValuesFromDefaultRepresentation(result);
      consumer.accept(builder.build());
    };
  }

  @Override
  public final void retrieveByQuery(ConfigPropertyQuerySpecification querySpecification, Consumer<ConfigProperty> consumer) {
    final TaskTimer timer = TaskTimer.start("PROPERTY/QUERY");

    try {
      this.logger.queryingConfigProperties(querySpecification);

      final Counter resultCount = new Counter();
      final Counter filteredCount = new Counter();

      // Records that fail the query are counted as filtered, while matches are counted and passed
      // on to the caller.
      final Consumer<ConfigProperty> filteringConsumer = result -> {
        if (!querySpecification.isMatch(result)) {
          filteredCount.increment();
        } else {
          resultCount.increment();
          consumer.accept(result);
        }
      };

      // Defaults go through the same filter, so matching defaults count toward resultCount.
      this.serviceLcmApi.getDefaults().getConfigPropertyDefaults().getAll(this.defaultConsumer(filteringConsumer));

      // Clearing the counter here leaves only backend records in the logged filtered total, while
      // resultCount keeps the matching defaults too. For example, 4 defaults with 1 match and 10
      // backend records with 3 matches log a result count of 4 and a filtered count of 7.
      filteredCount.reset();

      try {
        // The base retrieveManyImpl hands back every record and relies on filteringConsumer to
        // drop non-matches; an override may prefilter, but filteringConsumer still checks each
        // record it receives.
        this.retrieveManyImpl(querySpecification, filteringConsumer);
      } catch (RuntimeException e) {
        this.logger.problemQueryingConfigProperties(e, querySpecification);
        throw e;
      }

      this.logger.queriedConfigPropertyRecords(querySpecification, resultCount.get(), filteredCount.get());
    } finally {
      TaskTimer.stop(timer);
    }
  }

  @Override
  public final void updateExisting(ConfigProperty configProperty) {
    Validation.notNull(configProperty, "configProperty");

    final TaskTimer timer = TaskTimer.start("PROPERTY/UPDATE");

    try {
      ConfigPropertyId configPropertyId = configProperty.getId();

      this.logger.updatingConfigPropertyRecord(configPropertyId);

      try {
        this.updateExistingImpl(configProperty);
      } catch (NoSuchObjectException e) {
        this.logger.noSuchConfigPropertyRecordToUpdate(configPropertyId);
        throw e;
      } catch (RuntimeException e) {
        this.logger.problemUpdatingConfigPropertyRecord(e, configPropertyId);
        throw e;
      }

      this.logger.updatedConfigPropertyRecord(configPropertyId);
    } finally {
      TaskTimer.stop(timer);
    }
  }

  @Override
  public final void deleteExisting(ConfigPropertyId configPropertyId) {
    // Unlike update, a missing record gets no separate log entry here, and every RuntimeException
    // from deleteExistingImpl is logged as a deletion problem.
    Validation.notNull(configPropertyId, "configPropertyId");

    final TaskTimer timer = TaskTimer.start("PROPERTY/DELETE");

    try {
      this.logger.deletingConfigPropertyRecord(configPropertyId);

      try {
        this.deleteExistingImpl(configPropertyId);
      } catch (RuntimeException e) {
        this.logger.problemDeletingConfigPropertyRecord(e, configPropertyId);
        throw e;
      }

      this.logger.deletedConfigPropertyRecord(configPropertyId);
    } finally {
      TaskTimer.stop(timer);
    }
  }

  protected abstract void createNewImpl(ConfigProperty configProperty);

  protected abstract void retrieveAllImpl(Consumer<ConfigProperty> consumer);

  protected abstract void updateExistingImpl(ConfigProperty configProperty);

  protected abstract void deleteExistingImpl(ConfigPropertyId configPropertyId);

  /**
   * A simple implementation which retrieves all the records and filters the results. This is an appropriate implementation for persistence backends that offer no efficiencies on
   * retrieving subsets of the total collection.
   */
  protected void retrieveManyImpl(ConfigPropertyQuerySpecification querySpecification, Consumer<ConfigProperty> consumer) {
    // querySpecification is not used here, because the filtering is done by the consumer that
    // retrieveByQuery passes in.
    this.retrieveAllImpl(consumer);
  }

  /**
   * A simple implementation that retrieves all the records and filters the results to find a record having the specified id. This is an appropriate implementation for retrieving a
   * a single record for persistence backends that offer no efficiencies on retrieving single records versus the total collection.
   *
   * @param retrievalKey The <code>ConfigPropertyId</code> to match against.
   * @return A <code>ConfigProperty</code> having the provided <code>ConfigPropertyId</code> or <code>null</code> if no such object exists.
   */
  protected ConfigProperty retrieveOneImpl(ConfigPropertyId retrievalKey) {
    // retrieveByKey calls this only for keys outside the default namespace.
    return this.retrieveAll().get(retrievalKey);
  }
}
