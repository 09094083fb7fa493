/*
 * Stores and looks up the attribute names attached to references and configuration properties,
 * grouped by scope and tied to a service instance. Saving writes one row per attribute name plus
 * one combo row holding a hash of each scope's whole name set, and deletion clears both tables
 * with the same keys so they stay paired. A lookup either hashes the requested set and matches
 * combo rows exactly, or queries each name separately and intersects the owners found, depending
 * on the query's superset flag and scope. Methods named InExistingTransaction run on a caller's
 * Connection; retrieveByAttributes opens its own transaction through SqlHelper.doTransaction.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.persistence.AttributeBackendLogger;
import oracle.bi.servicelcm_v2.persistence.AttributePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.AttributeQueryBase;
import oracle.bi.servicelcm_v2.persistence.OwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * Persistence manager for Attributes as implemented using a relational database.
 * 
 * See {@link AttributeSql} for SQL statements.
 */
public class DatabaseAttributePersistenceManager
		implements AttributePersistenceManager, DatabasePersistenceManager {
	private static final AttributeBackendLogger LOGGER = new AttributeBackendLogger(
			BACKEND_NAME);
	/**
	 * Bound in place of a service instance key when a query includes the pod; its value is a
	 * single space.
	 */
	private static final String EMPTY_KEY = " ";

	/**
	 * Supplies the DataSource for the self-contained transaction in retrieveByAttributes.
	 */
	private final DatabaseServiceLcmApi api;

	/**
	 * Constructs persistence manager for Attributes as implemented using a relational
	 * database.
	 * 
	 * @param api
	 *            particular View of Service Lifecycle Management functionality
	 */
	public DatabaseAttributePersistenceManager(DatabaseServiceLcmApi api) {
		this.api = api;
	}

	/**
	 * Used both when saving combo rows and when querying for an exact set, so an exact lookup
	 * finds a row only when the requested names hash to the same value as the stored set; the
	 * length and label arguments are passed to SqlHelper.hashNameSet as they stand.
	 */
	public static String hashAttributeNames(ImmutableSet<String> attributes) {
		return SqlHelper.hashNameSet(32, attributes, "SERVICELCM_ATTRIBUTES");
	}

	public <T> Collection<AttributeTarget> retrieveByAttributes(
			OwnerQuery<?, T> ownerQuery, AttributeQueryBase<?, T> attributeQuery) {
		// Any SQLException from the transaction is rethrown unchecked as
		// UnexpectedServiceLcmException, so callers of this entry point handle no checked
		// exceptions.
		try {
			return SqlHelper.doTransaction(api.getDataSource(), (connection) -> {
				return retrieveByAttributesInExistingTransaction(connection, ownerQuery,
						attributeQuery);
			});
		} catch (SQLException e) {
			throw new UnexpectedServiceLcmException(e);
		}
	}

	public <T> Collection<AttributeTarget> retrieveByAttributesInExistingTransaction(
			Connection connection, OwnerQuery<?, T> ownerQuery,
			AttributeQueryBase<?, T> attributeQuery) throws SQLException {
		boolean allowSuperset = attributeQuery.isAllowSuperset();
		String scope = attributeQuery.getScope();
		ImmutableSet<String> attributeNames = attributeQuery.getNames();
		boolean queryPod = ownerQuery.isQueryPod();
		String serviceInstanceKey = ownerQuery.getServiceInstanceKey();

		// The exact path matches a combo row bound to one concrete scope, so any-scope queries,
		// and superset queries that accept owners with extra attributes, go through the
		// per-attribute intersection instead. Example: names {a} with superset allowed also
		// returns an owner holding {a, b}.
		if (allowSuperset || ReferenceAttributeQuery.isAnyScope(scope)) {
			return retrieveByAttributesOrSupersetInExistingTransaction(connection,
					queryPod, serviceInstanceKey, scope, attributeNames);
		} else {
			return retrieveByExactAttributesInExistingTransaction(connection, queryPod,
					serviceInstanceKey, scope, attributeNames);

		}
	}

	/**
	 * Reference attributes are stored with the reference key and a null property key; the
	 * ConfigProperty overload below passes a null reference key instead.
	 */
	void saveNewAttributesInExistingTransaction(Connection connection,
			Reference reference) throws SQLException {
		saveNewAttributesInExistingTransaction(connection,
				reference.getServiceInstanceKey(), reference.getKey(), null,
				reference.getAttributes());
	}

	void saveNewAttributesInExistingTransaction(Connection connection,
			ConfigProperty configProperty) throws SQLException {
		saveNewAttributesInExistingTransaction(connection,
				configProperty.getServiceInstanceKey(), null, configProperty.getKey(),
				configProperty.getAttributes());
	}

	void saveNewAttributesInExistingTransaction(Connection connection,
			String serviceInstanceKey, String referenceKey, String propertyKey,
			Attributes attributes) throws SQLException {
		LOGGER.creatingAttributeRecords(serviceInstanceKey, referenceKey, propertyKey,
				attributes);

		try {
			// Both owner hashes are computed once, before the loops, and reused for every row
			// written for this owner.
			String propertyKeyHash = DatabasePropertyPersistenceManager
					.hashPropertyKey(serviceInstanceKey, propertyKey);
			String referenceKeyHash = DatabaseReferencePersistenceManager
					.hashReferenceKey(serviceInstanceKey, referenceKey);

			// For each scope, one row is inserted per name and then one combo row for the whole
			// set. Example: scope "s" with {a, b} writes two attribute rows and one combo row
			// holding hashAttributeNames({a, b}).
			for (Map.Entry<String, ImmutableSet<String>> entry : attributes
					.getAllAttributesByScope().entrySet()) {
				String attributeScope = entry.getKey();
				ImmutableSet<String> attributeNames = entry.getValue();

				for (String attributeName : attributeNames) {
					doPreparedUpdateInExistingTransaction(connection,
							AttributeSql.INSERT_ATTRIBUTE_SQL, (statement) -> {
								statement.setString(1, attributeScope);
								statement.setString(2, attributeName);
								SqlHelper.setStringOrEmpty(statement, 3, serviceInstanceKey);
								SqlHelper.setStringOrEmpty(statement, 4, referenceKeyHash);
								SqlHelper.setStringOrEmpty(statement, 5, propertyKeyHash);
							}, null);
				}

				String attributeHash = hashAttributeNames(attributeNames);

				doPreparedUpdateInExistingTransaction(connection,
						AttributeSql.INSERT_ATTRIBUTE_COMBO_SQL, (statement) -> {
					statement.setString(1, attributeScope);
					statement.setString(2, attributeHash);
					SqlHelper.setStringOrEmpty(statement, 3, serviceInstanceKey);
					SqlHelper.setStringOrEmpty(statement, 4, referenceKeyHash);
					SqlHelper.setStringOrEmpty(statement, 5, propertyKeyHash);
				}, null);
			}
		} catch (RuntimeException | SQLException e) {
			// Failures are logged with the owner's keys and rethrown unchanged; this method does
			// not undo rows it already inserted, so the caller's transaction decides their fate.
			LOGGER.problemCreatingAttributeRecords(e, serviceInstanceKey, referenceKey,
					propertyKey, attributes);
			throw e;
		}

		LOGGER.createdAttributeRecords(serviceInstanceKey, referenceKey, propertyKey,
				attributes);
	}

	void deleteAttributesInExistingTransaction(Connection connection,
			String serviceInstanceKey, String referenceKey, String propertyKey)
			throws SQLException {
		LOGGER.deletingAttributeRecords(serviceInstanceKey, referenceKey);

		try {
			// Removes rows only where service instance, reference hash and property hash all
			// match, so a reference's rows and a property's rows under one instance are deleted
			// separately. Placeholders are set in the order 2, 3, 1, which JDBC allows because
			// each is addressed by index.
			doPreparedUpdateInExistingTransaction(connection,
					"DELETE FROM servicelcm_attribute WHERE si_key = ? AND reference_key_hash = ? AND property_key_hash = ?",
					(statement) -> {
						SqlHelper.setStringOrEmpty(statement, 2,
								DatabaseReferencePersistenceManager
										.hashReferenceKey(serviceInstanceKey, referenceKey));
						SqlHelper.setStringOrEmpty(statement, 3,
								DatabasePropertyPersistenceManager
										.hashPropertyKey(serviceInstanceKey, propertyKey));
						SqlHelper.setStringOrEmpty(statement, 1, serviceInstanceKey);
					}, (count) -> {
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.log(Level.FINE, "Deleted attribute records: count=" + count);
						}

						return null;
					});

			// The combo table is cleared with the same key triple so no combo row outlives the
			// attribute rows it summarizes.
			doPreparedUpdateInExistingTransaction(connection,
					"DELETE FROM servicelcm_attribute_combo WHERE si_key = ? AND reference_key_hash = ? AND property_key_hash = ?",
					(statement) -> {
						SqlHelper.setStringOrEmpty(statement, 2,
								DatabaseReferencePersistenceManager
										.hashReferenceKey(serviceInstanceKey, referenceKey));
						SqlHelper.setStringOrEmpty(statement, 3,
								DatabasePropertyPersistenceManager
										.hashPropertyKey(serviceInstanceKey, propertyKey));
						SqlHelper.setStringOrEmpty(statement, 1, serviceInstanceKey);
					}, (count) -> {
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.log(Level.FINE, "Deleted attribute combo records: count="
									+ count);
						}

						return null;
					});
		} catch (RuntimeException | SQLException e) {
			LOGGER.problemDeletingAttributeRecords(e, serviceInstanceKey, referenceKey);
			throw e;
		}

		LOGGER.deletedAttributeRecords(serviceInstanceKey, referenceKey);
	}

	void deleteAllAttributesForServiceInstanceInTransaction(Connection connection,
			String serviceInstanceKey) throws SQLException {
		LOGGER.deletingAttributeRecords(serviceInstanceKey, "*");

		try {
			// Matches on service instance alone, so every reference's and property's rows under
			// that instance go from both tables.
			doPreparedUpdateInExistingTransaction(connection,
					"DELETE FROM servicelcm_attribute WHERE si_key = ?", (statement) -> {
						SqlHelper.setStringOrEmpty(statement, 1, serviceInstanceKey);
					}, null);

			doPreparedUpdateInExistingTransaction(connection,
					"DELETE FROM servicelcm_attribute_combo WHERE si_key = ?",
					(statement) -> {
						SqlHelper.setStringOrEmpty(statement, 1, serviceInstanceKey);
					}, null);
		} catch (RuntimeException | SQLException e) {
			LOGGER.problemDeletingAttributeRecords(e, serviceInstanceKey, "*");
			throw e;
		}

		LOGGER.deletedAttributeRecords(serviceInstanceKey, "*");
	}

	private Set<AttributeTarget> retrieveByAttributesOrSupersetInExistingTransaction(
			Connection connection, boolean queryPod, String serviceInstanceKey,
			String scope, ImmutableSet<String> attributeNames) throws SQLException {
		LOGGER.retrievingAttributeRecordsWithAttributeSuperset(attributeNames, scope);

		if (attributeNames.size() == 0) {
			return retrieveAllAttributesInExistingTransaction(connection);
		}

		// Null means no attribute has been queried yet, which keeps "not started" apart from "no
		// candidates left".
		Set<AttributeTarget> results = null;

		for (String attributeName : attributeNames) {
			// Once the intersection is empty no later attribute can add owners back, so the search
			// stops before issuing more queries.
			if (results != null && results.isEmpty()) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE,
							"Abandoning attribute search because there are no candidates");
				}

				return Collections.emptySet();
			}

			Set<AttributeTarget> resultsForAttribute = retrieveByAttributeOrSupersetInExistingTransaction(
					connection, queryPod, serviceInstanceKey, scope, attributeName);

			if (results == null) {
				results = resultsForAttribute;

				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "Attribute '" + attributeName
							+ "' gave initial candidate set of size " + results.size());
				}
			} else {
				// Keeps only candidates also found for this attribute. Example: a gives {T1, T2},
				// then b gives {T2, T3}, leaving {T2}.
				Set<AttributeTarget> newResults = new HashSet<>(results.size());

				for (AttributeTarget result : results) {
					if (resultsForAttribute.contains(result)) {
						newResults.add(result);
					}
				}

				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "Attribute '" + attributeName
							+ "' reduced candidate set from size " + results.size() + " to "
							+ newResults.size());
				}

				results = newResults;
			}
		}

		LOGGER.retrievedAttributeRecordsWithAttributeSuperset(attributeNames, scope,
				results.size());

		return results;
	}

	private Set<AttributeTarget> retrieveByAttributeOrSupersetInExistingTransaction(
			Connection connection, boolean queryPod, String serviceInstanceKey,
			final String scope, final String attributeName) throws SQLException {
		LOGGER.retrievingAttributeRecordsWithAttribute(attributeName, scope);

		String primarySiKey;
		final String secondarySiKey;
		Set<AttributeTarget> results;

		// Chooses the two service instance keys bound into the query: without the pod, a null key
		// means no query and a given key fills both slots; with the pod, a null key puts EMPTY_KEY
		// in both slots and a given key is paired with EMPTY_KEY in the secondary slot.
		if (!queryPod) {
			final String siKey;

			if (serviceInstanceKey == null) {
				primarySiKey = null;
				secondarySiKey = null;
			} else {
				primarySiKey = siKey = serviceInstanceKey;
				secondarySiKey = siKey;
			}
		} else if (serviceInstanceKey == null) {
			primarySiKey = EMPTY_KEY;
			secondarySiKey = EMPTY_KEY;
		} else {
			primarySiKey = serviceInstanceKey;
			secondarySiKey = EMPTY_KEY;
		}

		// With no key to bind an empty set is returned, which makes the caller's intersection stop
		// at the next attribute.
		if (primarySiKey == null && secondarySiKey == null) {
			results = Collections.emptySet();
		} else if (ReferenceAttributeQuery.isAnyScope(scope)) {
			// The unscoped SQL has no scope parameter, so the service instance keys sit at indexes
			// 2 and 3 here rather than 3 and 4.
			results = doPreparedQueryInExistingTransaction(connection,
					AttributeSql.RETRIEVE_UNSCOPED_ATTRIBUTE_SQL, (statement) -> {
						statement.setString(1, attributeName);
						statement.setString(2, primarySiKey);
						statement.setString(3, secondarySiKey);
					}, DatabaseAttributePersistenceManager::resultSetToOwners);
		} else {
			results = doPreparedQueryInExistingTransaction(connection,
					AttributeSql.RETRIEVE_SCOPED_ATTRIBUTE_SQL, (statement) -> {
						statement.setString(2, scope);
						statement.setString(1, attributeName);
						statement.setString(3, primarySiKey);
						statement.setString(4, secondarySiKey);
					}, DatabaseAttributePersistenceManager::resultSetToOwners);
		}

		LOGGER.retrievedAttributeRecordsWithAttribute(attributeName, scope,
				results.size());

		return results;
	}

	private Set<AttributeTarget> retrieveAllAttributesInExistingTransaction(
			Connection connection) {
		throw new RuntimeException("retrieveAllAttributes");
	}

	private Collection<AttributeTarget> retrieveByExactAttributesInExistingTransaction(
			Connection connection, boolean queryPod, String serviceInstanceKey,
			final String scope, ImmutableSet<String> names) throws SQLException {
		LOGGER.retrievingAttributeRecordsWithAttributeSet(names, scope);

		if (names.size() == 0) {
			return retrieveAllAttributesInExistingTransaction(connection);
		}

		String attributeHash = hashAttributeNames(names);

		final String primarySiKey;
		final String secondarySiKey;

		// Same key pairing as the per-attribute lookup, except that with the pod and a given
		// instance key EMPTY_KEY takes the primary slot and the instance key the secondary.
		if (queryPod && serviceInstanceKey == null) {
			primarySiKey = EMPTY_KEY;
			secondarySiKey = EMPTY_KEY;
		} else if (queryPod && serviceInstanceKey != null) {
			primarySiKey = EMPTY_KEY;
			secondarySiKey = serviceInstanceKey;
		} else if (!queryPod && serviceInstanceKey != null) {
			primarySiKey = secondarySiKey = serviceInstanceKey;
		} else {
			primarySiKey = null;
			secondarySiKey = null;
		}

		Set<AttributeTarget> results;

		if (primarySiKey == null && secondarySiKey == null) {
			results = Collections.emptySet();
		} else {
			// Matches combo rows by the set hash at index 1 and the scope at index 2; a stored set
			// with extra names hashes differently and is not returned.
			results = doPreparedQueryInExistingTransaction(connection,
					AttributeSql.RETRIEVE_ATTRIBUTE_COMBO_SQL, (statement) -> {
						statement.setString(2, scope);
						statement.setString(1, attributeHash);
						statement.setString(3, primarySiKey);
						statement.setString(4, secondarySiKey);
					}, DatabaseAttributePersistenceManager::resultSetToOwners);
		}

		LOGGER.retrievedAttributeRecordsWithAttributeSet(names, scope, results.size());

		return results;
	}

	/**
	 * Reads rows until resultSetToOwner returns null; owners that compare equal collapse into one
	 * entry of the HashSet.
	 */
	private static Set<AttributeTarget> resultSetToOwners(ResultSet resultSet)
			throws SQLException {
		Set<AttributeTarget> results = new HashSet<>();
		AttributeTarget result;

		while (null != (result = resultSetToOwner(resultSet))) {
			results.add(result);
		}

		return results;
	}

	/**
	 * Advances the cursor itself, so each call consumes one row and null signals the end.
	 */
	private static AttributeTarget resultSetToOwner(ResultSet resultSet)
			throws SQLException {
		if (!resultSet.next()) {
			return null;
		}

		// Each key column passes through SqlHelper.flattenEmpty before the target is built.
		String serviceInstanceKey = SqlHelper
				.flattenEmpty(resultSet.getString("si_key"));
		String referenceKey = SqlHelper.flattenEmpty(resultSet.getString("reference_key"));
		String propertyKey = SqlHelper.flattenEmpty(resultSet.getString("property_key"));

		return new AttributeTarget(serviceInstanceKey, referenceKey, propertyKey);
	}

	/**
	 * Passes this class's LOGGER to SqlHelper so statements are logged under this backend's
	 * logger.
	 */
	private <R> R doPreparedQueryInExistingTransaction(Connection connection, String sql,
			PreparedStatementSetup preparedStatementSetup,
			ResultSetConsumer<R> resultSetConsumer) throws SQLException {
		return SqlHelper.doPreparedQuery(LOGGER, connection, sql, preparedStatementSetup,
				resultSetConsumer);
	}

	/**
	 * The update consumer receives the affected row count; the save and delete-all calls pass null
	 * for it.
	 */
	private <R> R doPreparedUpdateInExistingTransaction(Connection connection, String sql,
			PreparedStatementSetup preparedStatementSetup,
			UpdateConsumer<R> resultSetConsumer) throws SQLException {
		return SqlHelper.doPreparedUpdate(LOGGER, connection, sql, preparedStatementSetup,
				resultSetConsumer);
	}
}
