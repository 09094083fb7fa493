/*
 * Stores service instances as JSON rows in a database. Each public method opens its own
 * transaction through SqlHelper.doTransaction on the API's data source and hands the connection to
 * a private ...InExistingTransaction method that runs the SQL and logs each step.
 * UnexpectedServiceLcmException passes through unchanged in the save, update, delete and list
 * paths, while other SQLException or RuntimeException failures are wrapped in
 * PersistenceBackendException. Deleting an instance first clears its attributes, references and
 * properties through the sibling managers on the same connection, then removes the row itself.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.ServiceInstanceBackendLogger;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.json.JsonSerializationHelper;

/** Database persistence manager for service instances. */
public class DatabaseServiceInstancePersistenceManager
        implements DatabasePersistenceManager, ServiceInstancePersistenceManager {

    /**
     * One logger, tagged "Database", records the start, success, absence or failure of every
     * operation in this class.
     */
    private static final ServiceInstanceBackendLogger LOGGER =
            new ServiceInstanceBackendLogger("Database");

    /**
     * Supplies the data source for every transaction and the sibling attribute, reference and
     * property managers that deletion calls.
     */
    private final DatabaseServiceLcmApi api;

    public DatabaseServiceInstancePersistenceManager(final DatabaseServiceLcmApi api) {
        this.api = api;
    }

    @Override
    public void saveServiceInstance(final Pod pod, final ServiceInstance serviceInstance) {
        // This clause comes first so that an UnexpectedServiceLcmException is rethrown as is,
        // rather than being wrapped by the broader clause below.
        try {
            SqlHelper.doTransaction(
                    api.getDataSource(),
                    connection -> {
                        saveServiceInstanceInExistingTransaction(
                                connection, pod, serviceInstance);
                        // The transaction callback must return a value, so void operations return
                        // null.
                        return null;
                    });
        } catch (final UnexpectedServiceLcmException e) {
            throw e;
        } catch (final SQLException | RuntimeException e) {
            throw new PersistenceBackendException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                    serviceInstance.getKey(),
                    "Unable to create Service Instance record",
                    e);
        }
    }

    /**
     * Returns null when no row has the key, since resultSetToServiceInstance yields null on an
     * empty result. This method has no pass-through clause, so any SQLException or
     * RuntimeException raised inside is wrapped.
     */
    @Override
    public ServiceInstance retrieveServiceInstance(final Pod pod, final String serviceInstanceKey) {
        try {
            return SqlHelper.doTransaction(
                    api.getDataSource(),
                    connection ->
                            retrieveInstanceInExistingTransaction(
                                    connection, pod, serviceInstanceKey));
        } catch (final SQLException | RuntimeException e) {
            throw new PersistenceBackendException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                    serviceInstanceKey,
                    "Unable to retrieve Service Instance record",
                    e);
        }
    }

    @Override
    public void updateServiceInstance(final Pod pod, final ServiceInstance serviceInstance) {
        try {
            SqlHelper.doTransaction(
                    api.getDataSource(),
                    connection -> {
                        updateServiceInstanceInExistingTransaction(
                                connection, pod, serviceInstance);
                        return null;
                    });
        } catch (final UnexpectedServiceLcmException e) {
            throw e;
        } catch (final SQLException | RuntimeException e) {

            throw new PersistenceBackendException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                    serviceInstance.getKey(),
                    "Unable to update Service Instance",
                    e);
        }
    }

    @Override
    public void deleteServiceInstance(final Pod pod, final String serviceInstanceKey) {
        try {
            SqlHelper.doTransaction(
                    api.getDataSource(),
                    connection -> {
                        deleteServiceInstanceInExistingTransaction(
                                connection, pod, serviceInstanceKey);
                        return null;
                    });
        } catch (final UnexpectedServiceLcmException e) {
            throw e;
        } catch (final SQLException | RuntimeException e) {
            throw new PersistenceBackendException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                    serviceInstanceKey,
                    "Unable to delete Service Instance",
                    e);
        }
    }

    @Override
    public Set<String> listServiceInstanceKeys(final Pod pod) {
        try {
            return SqlHelper.doTransaction(
                    api.getDataSource(),
                    connection -> {
                        return listServiceInstanceKeysInExistingTransaction(connection, pod);
                    });
        } catch (final UnexpectedServiceLcmException e) {
            throw e;
        } catch (final SQLException | RuntimeException e) {
            // No single instance is involved in a listing, so the key passed to the exception is
            // null.
            throw new PersistenceBackendException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                    null,
                    "Unable to list Service Instances",
                    e);
        }
    }

    private void saveServiceInstanceInExistingTransaction(
            final Connection connection,
            final Pod pod,
            final ServiceInstance serviceInstance)
            throws SQLException {

        // The key is read once and used both as the bound parameter and in every log message for
        // this insert.
        final String serviceInstanceKey = serviceInstance.getKey();
        LOGGER.creatingServiceInstanceRecord(serviceInstanceKey);

        try {

            // Binds the key to parameter 1, a fixed 0 to parameter 2 and the instance's JSON to
            // parameter 3. The trailing null means no callback inspects the update count.
            SqlHelper.doPreparedUpdate(
                    LOGGER,
                    connection,
                    ServiceInstanceSql.INSERT,
                    preparedStatement -> {
                        preparedStatement.setString(1, serviceInstanceKey);
                        preparedStatement.setInt(2, 0);
                        preparedStatement.setString(
                                3, JsonSerializationHelper.toJson(serviceInstance));
                    },
                    null);

        } catch (final SQLIntegrityConstraintViolationException e) {

            // A constraint violation on insert is reported as the key already existing. The
            // violation is logged and rethrown as ObjectAlreadyExistsException, which keeps the
            // cause.
            LOGGER.serviceInstanceAlreadyExists(serviceInstanceKey);
            throw new ObjectAlreadyExistsException(
                    PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, e);

        } catch (final RuntimeException e) {
            // Other runtime failures are logged and rethrown unchanged. Other SQLExceptions leave
            // this method unlogged here and are wrapped by saveServiceInstance.
            LOGGER.problemCreatingServiceInstanceRecord(e, serviceInstanceKey);
            throw e;
        }

        LOGGER.createdServiceInstanceRecord(serviceInstanceKey);
    }

    private ServiceInstance retrieveInstanceInExistingTransaction(
            final Connection connection, final Pod pod, final String serviceInstanceKey)
            throws SQLException {

        LOGGER.retrievingServiceInstanceByKey(serviceInstanceKey);

        final ServiceInstance result;

        try {

            // Binds only the key. The result-set callback converts at most the first row and needs
            // the pod to create the builder.
            result =
                    SqlHelper.doPreparedQuery(
                            LOGGER,
                            connection,
                            ServiceInstanceSql.RETRIEVE_BY_SI_KEY,
                            preparedStatement -> preparedStatement.setString(1, serviceInstanceKey),
                            resultSet ->
                                    resultSetToServiceInstance(
                                            connection, serviceInstanceKey, pod, resultSet));

        } catch (final SQLException | RuntimeException e) {
            LOGGER.problemRetrievingServiceInstance(e, serviceInstanceKey);
            throw e;
        }

        // Logs whether a row was found; a null result is a normal outcome, not an error.
        LOGGER.retrievedServiceInstanceByKey(serviceInstanceKey, (result != null));
        return result;
    }

    private void updateServiceInstanceInExistingTransaction(
            final Connection connection,
            final Pod pod,
            final ServiceInstance serviceInstance)
            throws SQLException {

        final String serviceInstanceKey = serviceInstance.getKey();
        LOGGER.updatingServiceInstanceRecord(serviceInstanceKey);

        try {
            SqlHelper.doPreparedUpdate(
                    LOGGER,
                    connection,
                    ServiceInstanceSql.UPDATE,
                    preparedStatement -> {
                        // The indexes follow the UPDATE statement's placeholder order: the JSON
                        // content goes to parameter 1 and the key to parameter 2.
                        preparedStatement.setString(2, serviceInstanceKey);
                        preparedStatement.setString(
                                1, JsonSerializationHelper.toJson(serviceInstance));
                    },
                    updates -> {
                        // An update count of 0 means no row matched the key. The exception is
                        // thrown from inside the callback so that the catch below logs it as "no
                        // such record" rather than as a general failure.
                        if (updates == 0) {
                            throw new NoSuchObjectException(
                                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                                    "No such service instance to update");
                        }
                        return null;
                    });
        } catch (final NoSuchObjectException e) {

            // Caught ahead of the general clause so that a missing record gets its own log message
            // before it is rethrown.
            LOGGER.noSuchServiceInstanceRecordToUpdate(serviceInstanceKey);
            throw e;

        } catch (final RuntimeException | SQLException e) {

            LOGGER.problemUpdatingServiceInstanceRecord(e, serviceInstanceKey);
            throw e;
        }

        LOGGER.updatedServiceInstanceRecord(serviceInstanceKey);
    }

    private void deleteServiceInstanceInExistingTransaction(
            final Connection connection, final Pod pod, final String serviceInstanceKey)
            throws SQLException {

        // Dependent attributes, references and properties are removed first, all on this
        // connection, so they belong to the same transaction as the row delete below.
        LOGGER.deletingServiceInstance(serviceInstanceKey);

        // Attributes:

        api.getAttributePersistenceManager()
                .deleteAllAttributesForServiceInstanceInTransaction(
                        connection, serviceInstanceKey);

        // References:

        api.getReferencePersistenceManager()
                .deleteAllForServiceInstanceInTransaction(connection, serviceInstanceKey);

        // Properties:

        api.getPropertyPersistenceManager()
                .deleteAllForServiceInstanceInTransaction(connection, serviceInstanceKey);

        // Service Instance Record:

        try {

            // Binds the key as the only parameter. As with update, a count of 0 is turned into
            // NoSuchObjectException inside the callback.
            SqlHelper.doPreparedUpdate(
                    LOGGER,
                    connection,
                    ServiceInstanceSql.DELETE,
                    preparedStatement -> preparedStatement.setString(1, serviceInstanceKey),
                    updates -> {
                        if (updates == 0) {
                            throw new NoSuchObjectException(
                                    PersistenceLayerObjectType.SERVICE_INSTANCE,
                                    "No such service instance to delete");
                        }
                        return null;
                    });
        } catch (final NoSuchObjectException e) {

            // A missing row is logged and rethrown. The dependent deletes above were issued on the
            // same connection before this point.
            LOGGER.noSuchServinstanceRecordToDelete(serviceInstanceKey);
            throw e;

        } catch (final RuntimeException | SQLException e) {

            LOGGER.problemDeletingServiceInstanceRecord(e, serviceInstanceKey);
            throw e;
        }

        LOGGER.deletedServiceInstance(serviceInstanceKey);
    }

    private Set<String> listServiceInstanceKeysInExistingTransaction(
            final Connection connection, final Pod pod) throws SQLException {

        LOGGER.retrievingAllServiceInstanceKeys();

        // A HashSet collapses repeated keys. For example, rows with si_key values a, a and b
        // produce {a, b}.
        final Set<String> result = new HashSet<>();

        try {

            // Runs ReferenceSql.LIST with no parameter setter and collects the si_key column of
            // every row it returns.
            SqlHelper.doPreparedQuery(
                    LOGGER,
                    connection,
                    ReferenceSql.LIST,
                    null,
                    (resultSet) -> {
                        while (resultSet.next()) {
                            result.add(resultSet.getString("si_key"));
                        }
                        return null;
                    });

        } catch (final SQLException | RuntimeException e) {
            LOGGER.problemRetrievingAllServiceInstanceKeys(e);
            throw e;
        }

        // Logs the number of distinct keys, not the number of rows read.
        LOGGER.retrievedAllServiceInstanceKeys(result.size());
        return result;
    }

    private ServiceInstance resultSetToServiceInstance(
            final Connection connection,
            final String serviceInstanceKey,
            final Pod pod,
            final ResultSet resultSet)
            throws SQLException {

        // Only the first row is read. An empty result gives null, which retrieveServiceInstance
        // returns to its caller.
        if (resultSet.next() == false) {
            // Nothing found
            return null;
        }

        final String json = resultSet.getString("content");
        // The pod creates the builder, which is marked as created before fromJson fills it from
        // the stored content column.
        final ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
        builder.setCreated();
        return JsonSerializationHelper.fromJson(builder, json);
    }
}
