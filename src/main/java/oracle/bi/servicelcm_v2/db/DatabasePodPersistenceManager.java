/*
 * Keeps the single pod record: reading it inside a transaction, creating it when absent and the
 * api's auto-create setting allows, and inserting a new one only after finding no existing row.
 * Each Impl method runs its own transaction via SqlHelper.doTransaction and turns SQL or runtime
 * failures into PersistenceBackendException for the pod object type. Reading treats more than one
 * pod row as an unexpected state.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.UUID;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.AbstractPodPersistenceManager;

/**
 * Persistence manager for a single Pod instance as implemented using a relational
 * database.
 * 
 * See {@link PodSql} for SQL statements.
 */
public final class DatabasePodPersistenceManager
		extends AbstractPodPersistenceManager<DatabaseServiceLcmApi>
		implements DatabasePersistenceManager {
	/**
	 * Constructs single entry persistence manager for a Pod as implemented using a
	 * relational database.
	 * 
	 * @param api
	 *            particular View of Service Lifecycle Management functionality
	 */
	public DatabasePodPersistenceManager(DatabaseServiceLcmApi api) {
		super(BACKEND_NAME, api);
	}

	@Override
	protected Pod getPodImpl() {
		// Failures here, including those from auto-creation, are wrapped with a null id because no
		// pod UUID is known yet.
		try {
			return SqlHelper.doTransaction(serviceLcmApi.getDataSource(),
					(connection) -> {
						return retrieveOrCreatePodInExistingTransaction(connection);
					});
		} catch (SQLException | RuntimeException e) {
			throw new PersistenceBackendException(PersistenceLayerObjectType.POD, null,
					"Unable to create Pod record", e);
		}
	}

	@Override
	protected void saveNewPodImpl(final Pod pod) {
		try {
			SqlHelper.doTransaction(serviceLcmApi.getDataSource(), (connection) -> {
				savePodInExistingTransaction(connection, pod);
				return null;
			});
		} catch (PersistenceBackendException e) {
			// Already a backend exception; rethrow unchanged.
			throw e;
		} catch (SQLException | RuntimeException e) {
			throw new PersistenceBackendException(PersistenceLayerObjectType.POD,
					pod.getUuid(), "Unable to create Pod record", e);
		}
	}

	@Override
	protected void updateExistingPodImpl(final Pod pod) {
		// Writes nothing; it only confirms that getPod finds a pod, otherwise raising
		// NoSuchObjectException with the given pod's UUID.
		if (getPod() == null) {
			throw new NoSuchObjectException(PersistenceLayerObjectType.POD,
					pod.getUuid());
		}
	}

	private void savePodInExistingTransaction(Connection connection, Pod pod)
			throws SQLException {
		// Checked in the same transaction as the insert below; a stored pod with any UUID blocks
		// saving a new one.
		if (retrievePodInExistingTransaction(connection) != null) {
			// The Pod already exists in the DB
			throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.POD, null);

		}

		savePodInExistingTransactionWithoutExistenceCheck(connection, pod);
	}

	private void savePodInExistingTransactionWithoutExistenceCheck(Connection connection,
			Pod pod) throws SQLException {
		final UUID uuid = pod.getUuid();

		// If the insert still hits an integrity constraint, it is logged and reported as
		// ObjectAlreadyExistsException carrying the UUID, the same exception type the explicit
		// check raises.
		try {
			SqlHelper.doPreparedUpdate(logger, connection, PodSql.INSERT,
					(statement) -> statement.setString(1, uuid.toString()), null);
		} catch (SQLIntegrityConstraintViolationException e) {
			logger.podAlreadyExists(uuid);
			throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.POD,
					uuid.toString(), e);
		}
	}

	private Pod retrieveOrCreatePodInExistingTransaction(Connection connection)
			throws SQLException {
		Pod pod = retrievePodInExistingTransaction(connection);

		// The built pod is inserted without the existence check because the lookup just above, in
		// this transaction, found no row; with auto-create off, null is returned.
		if (pod == null && serviceLcmApi.isAutoCreatePod()) {
			Pod.Builder podBuilder = new Pod.Builder();
			podBuilder.setServiceLcmApi(serviceLcmApi);
			podBuilder.setCreated(true);
			pod = podBuilder.build();
			savePodInExistingTransactionWithoutExistenceCheck(connection, pod);
		}

		return pod;
	}

	private Pod retrievePodInExistingTransaction(Connection connection)
			throws SQLException {
		// No statement setup is passed, so the retrieve statement binds no parameters.
		return SqlHelper.doPreparedQuery(logger, connection, PodSql.RETRIEVE, null,
				(resultSet) -> resultSetToPod(resultSet));
	}

	/**
	 * Builds the pod with the api's own builder, marks it as created, then advances the cursor
	 * once more so that a second row raises an exception.
	 */
	private Pod resultSetToPod(ResultSet resultSet) throws SQLException {
		if (!resultSet.next()) {
			return null;
		}

		String uuidString = resultSet.getString("uuid");

		Pod.Builder podBuilder = serviceLcmApi.createPodBuilder();
		podBuilder.setUuid(UUID.fromString(uuidString));
		podBuilder.setCreated(true);

		Pod pod = podBuilder.build();

		if (resultSet.next()) {
			throw new UnexpectedServiceLcmException("Database contains multiple pods");
		}

		return pod;
	}
}
