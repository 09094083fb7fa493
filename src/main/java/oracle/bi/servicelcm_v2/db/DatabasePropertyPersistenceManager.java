/*
 * Stores config properties as rows in a relational database over JDBC, reached through the API's
 * data source. Each public operation runs its work in one or more transactions through
 * doTransaction, which turns SQL and runtime failures into PersistenceBackendException. A row is
 * located by a service instance key (none for pod properties) and a hash of the property key. Its
 * content is the property's JSON, passed through the API's EncryptionHelper under an id built from
 * both keys, and reads run the same steps in reverse. Creates and deletes also write through the
 * attribute persistence manager, and attribute queries first resolve targets there and then load
 * each property by id.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.NoSuchObjectException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.collection.Counter;
import oracle.bi.servicelcm_v2.internal.db.TraceablePreparedStatement;
import oracle.bi.servicelcm_v2.persistence.AbstractPropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyId;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.json.JsonSerializationHelper;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

public class DatabasePropertyPersistenceManager extends AbstractPropertyPersistenceManager<DatabaseServiceLcmApi> implements DatabasePersistenceManager
{
	/**
	 * The api goes to the superclass together with the "Database" label, and the methods below
	 * reach it as serviceLcmApi for the data source, the encryption helper and the attribute
	 * manager.
	 */
	DatabasePropertyPersistenceManager(DatabaseServiceLcmApi api)
	{
		super("Database", api);
	}

	@Override
	public ConfigProperty retrieveOneImpl(ConfigPropertyId retrievalKey)
	{
		// The row mapper returns null when the result set is empty, so a missing id gives null
		// rather than an exception.
		return doTransaction(retrievalKey, "Could not retrieve Config Property", connection -> retrieveOneInTransaction(connection, retrievalKey));
	}

	@Override
	public void retrieveManyImpl(ConfigPropertyQuerySpecification querySpecification, Consumer<ConfigProperty> consumer)
	{
		// Dispatch order matters: an empty specification reads everything, an attribute dimension
		// is checked before the owner dimension, and anything left with no owner dimension also
		// falls back to reading every row.
		if (querySpecification.isAny())
		{
			retrieveAllImpl(consumer);
		}
		else if (querySpecification.containsDimension(ConfigPropertyAttributeQuery.class))
		{
			ConfigPropertyAttributeQuery attributeQuery = querySpecification.getQueryDimension(ConfigPropertyAttributeQuery.class);
			if (!querySpecification.containsDimension(ConfigPropertyOwnerQuery.class))
			{
				if (logger.isLoggable(Level.WARNING))
				{
					logger.log(Level.WARNING, new StringBuilder().append(ConfigPropertyAttributeQuery.class).append(" without a ").append(ConfigPropertyOwnerQuery.class).append(".  This query may be slow, and return unexpected results on an MSI system: ").append(querySpecification).
							toString());
				}
				// On this branch nothing in this method applies the attribute filter, so the
				// consumer is handed every stored property.
				retrieveAllImpl(consumer);
			}
			else
			{
				ConfigPropertyOwnerQuery ownerQuery = querySpecification.getQueryDimension(ConfigPropertyOwnerQuery.class);
				retrieveMany(ownerQuery, attributeQuery, consumer);
			}
		}
		// we know only ConfigPropertyOwnerQuery or nothing
		else if (querySpecification.containsDimension(ConfigPropertyOwnerQuery.class))
		{
			retrieveMany(querySpecification.getQueryDimension(ConfigPropertyOwnerQuery.class), consumer);
		}
		else
		{
			retrieveAllImpl(consumer);
		}

	}

	private void retrieveMany(ConfigPropertyOwnerQuery queryDimension, Consumer<ConfigProperty> consumer)
	{
		// There is no single property id here, so a null error key goes into any
		// PersistenceBackendException.
		doTransaction(null, "Failed to get matching properties", connection -> retrieveManyInTransaction(connection, queryDimension, consumer));
	}

	private void retrieveMany(ConfigPropertyOwnerQuery ownerQuery, ConfigPropertyAttributeQuery attributeQuery, Consumer<ConfigProperty> consumer)
	{
		doTransaction(null, "Failed to get matching properties", connection -> retrieveManyInTransaction(connection, ownerQuery, attributeQuery, consumer));
	}

	// This path is used when there is no AttributeQuery
	private Void retrieveManyInTransaction(Connection connection, ConfigPropertyOwnerQuery query, Consumer<ConfigProperty> consumer) throws SQLException
	{
		boolean queryPod = query.isQueryPod();
		String serviceInstanceKey = query.getServiceInstanceKey();
		logger.retrievingConfigPropertyRecordsByOwner(queryPod, serviceInstanceKey);
		Counter resultCount = new Counter();
		// With neither a pod query nor an instance key, no SQL runs, the consumer gets nothing and
		// the closing log reports a count of 0.
		if (queryPod || serviceInstanceKey != null)
		{
			try
			{
				SqlHelper.doPreparedQuery(logger, connection, PropertySql.RETRIEVE_BY_SI, (statement) ->
				{
					// For an instance query both parameters get the instance key. For a pod query
					// the first gets no key (null passed to setStringOrEmpty) and the second still
					// gets serviceInstanceKey, which may itself be null.
					if (!queryPod)
					{
						SqlHelper.setStringOrEmpty(statement, 1, serviceInstanceKey);
						SqlHelper.setStringOrEmpty(statement, 2, serviceInstanceKey);
					}
					else
					{
						SqlHelper.setStringOrEmpty(statement, 1, null);
						SqlHelper.setStringOrEmpty(statement, 2, serviceInstanceKey);
					}
				}, (rs) -> feedResultSetIntoPropertyConsumer(rs, result -> { resultCount.increment(); consumer.accept(result); }));
			}
			catch (RuntimeException | SQLException e)
			{
				// The failure is logged with the query's owner details and then rethrown, so
				// doTransaction still wraps it.
				logger.problemRetrievingConfigPropertyRecordsByOwner(e, queryPod, serviceInstanceKey);
				throw e;
			}
		}
		logger.retrievedConfigPropertyRecordsByOwner(queryPod, serviceInstanceKey, resultCount.get());
		return null;
	}

	// This path is used when there is both ConfigPropertyOwnerQuery and AttributeQuery
	private Void retrieveManyInTransaction(Connection connection, ConfigPropertyOwnerQuery ownerQuery, ConfigPropertyAttributeQuery attributeQuery, Consumer<ConfigProperty> consumer)
			throws SQLException
	{
		// Targets are resolved on the same connection, so the attribute read and the property
		// reads below share one transaction.
		Collection<AttributeTarget> targets = serviceLcmApi.getAttributePersistenceManager().retrieveByAttributesInExistingTransaction(connection, ownerQuery, attributeQuery);
		return reifyPropertiesQueriedByAttributeInExistingTransaction(connection, targets, consumer);
	}

	private Void reifyPropertiesQueriedByAttributeInExistingTransaction(Connection connection, Collection<AttributeTarget> targets, Consumer<ConfigProperty> consumer)
			throws SQLException
	{
		for (AttributeTarget target : targets)
		{
			String key = target.getConfigPropertyKey();
			// Targets that carry no property key are skipped.
			if (key != null)
			{
				String serviceInstanceKey = target.getServiceInstanceKey();
				ConfigPropertyId id;
				// A target without an instance key is read from the pod namespace. For example,
				// instance key "si1" and key "k" give the id of "k" in the service instance
				// namespace of "si1".
				if (serviceInstanceKey == null)
				{
					id = new ConfigPropertyId(ServiceLcmNameSpace.getPodNameSpace(), key);
				}
				else
				{
					id = new ConfigPropertyId(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey), key);
				}
				// Each target costs one RETRIEVE_BY_ID query on the shared connection.
				ConfigProperty result = retrieveOneInTransaction(connection, id);

				// A null result means the attribute table names a property that has no stored row.
				if (result == null)
				{
					if (logger.isLoggable(Level.WARNING))
					{
						logger.log(Level.WARNING, "Attributes table out of sync with property table: expected to find: " + id);
					}
				}

				consumer.accept(result);
			}
		}
		return null;
	}

	@Override
	protected void createNewImpl(ConfigProperty configProperty)
	{
		// The insert and the attribute save share one transaction through the same connection.
		doTransaction(configProperty.getId(), "Unable to create new property", connection -> {
			createNewInExistingTransaction(connection, configProperty);
			return null;
		});
	}

	@Override
	protected void updateExistingImpl(ConfigProperty configProperty)
	{
		ConfigPropertyId id = configProperty.getId();
		// updateExistingInTransaction checks the update count, so a missing row surfaces as
		// NoSuchObjectException.
		doTransaction(id, "Unable to update existing property", connection -> {
			updateExistingInTransaction(connection, configProperty);
			return null;
		});
	}

	@Override
	public void deleteExistingImpl(ConfigPropertyId configPropertyId)
	{
		doTransaction(configPropertyId, "Unable to delete property", connection -> {
			deleteExistingInTransaction(connection, configPropertyId);
			return null;
		});
		String siKey;
		ServiceLcmNameSpace namespace = configPropertyId.getNameSpace();
		// For a service instance namespace the instance key is part 1 of the namespace, and it is
		// validated before it is used to delete attributes.
		if (!namespace.isPod())
		{
			siKey = namespace.getPart(1);
			ServiceInstance.validateServiceInstanceKey(siKey);
		}
		else
		{
			siKey = null;
		}
		final String key = configPropertyId.getKey();
		// These validations run after the property row has already been deleted in its own
		// transaction.
		ConfigProperty.validatePropertyKey(key);
		// Delete associated attributes in a separate transaction
		doTransaction(configPropertyId, "Unable to delete attributes for property", connection -> {
			serviceLcmApi.getAttributePersistenceManager().deleteAttributesInExistingTransaction(connection, siKey, null, key);
			return null;
		});
	}

	private void deleteExistingInTransaction(Connection connection, ConfigPropertyId configPropertyId) throws SQLException
	{
		// The statement takes the instance key at parameter 1 and the key hash at parameter 2.
		// Zero deleted rows are only logged, so deleting an absent property does not throw here.
		SqlHelper.doPreparedUpdate(logger, connection, PropertySql.DELETE_BY_HASH, (statement) -> setupKeyFields(statement, configPropertyId, 1, 2), (updated) -> {

			if (updated == 0)
			{
				logger.noSuchConfigPropertyRecordToDelete(configPropertyId);
			}

			return null;
		});
	}

	void deleteAllForServiceInstanceInTransaction(Connection connection, String serviceInstanceKey) throws SQLException
	{
		logger.deletingConfigPropertyRecordsForServiceInstance(serviceInstanceKey);
		try
		{
			// Failures are logged and not rethrown, so the caller's transaction goes on after this
			// call.
			SqlHelper.doPreparedUpdate(logger, connection, PropertySql.DELETE_BY_SERVICE_INSTANCE, (statement) -> statement.setString(1, serviceInstanceKey), (rows) -> {
				logger.deletedConfigPropertyRecordsForServiceInstance(serviceInstanceKey, rows);
				return null;
			});
		}
		catch (RuntimeException | SQLException e)
		{
			logger.problemDeletingConfigPropertyRecordsForServiceInsance(e, serviceInstanceKey);
		}
	}

	@Override
	public void retrieveAllImpl(Consumer<ConfigProperty> consumer)
	{
		doTransaction(null, "Failed to list all properties", connection -> listAllPropertiesInTransaction(connection, consumer));
	}

	private ConfigProperty retrieveOneInTransaction(Connection connection, ConfigPropertyId configPropertyId) throws SQLException
	{
		// The same key binding as delete is used. The mapper advances the cursor once, so only the
		// first matching row is read.
		return SqlHelper.doPreparedQuery(logger, connection, PropertySql.RETRIEVE_BY_ID, (statement) -> setupKeyFields(statement, configPropertyId, 1, 2), this::resultSetToConfigProperty);
	}

	private void createNewInExistingTransaction(Connection connection, ConfigProperty configProperty) throws SQLException
	{
		SqlHelper.doPreparedUpdate(logger, connection, PropertySql.INSERT, (statement) -> {

			// INSERT parameter layout: 1 instance key, 2 property key, 3 key hash, 4 version, 5
			// encrypted content, 6 encryption parameters.
			setupKeyFields(statement, configProperty.getId(), 1, 3);
			setupKeyAndContentAndVersionFields(statement, configProperty, 2, 6, 5, 4);

		}, null);

		// Attributes are saved after the row is inserted, on the same connection and so in the
		// same transaction.
		serviceLcmApi.getAttributePersistenceManager().saveNewAttributesInExistingTransaction(connection, configProperty);
	}

	private void updateExistingInTransaction(Connection connection, ConfigProperty configProperty) throws SQLException
	{
		ConfigPropertyId configPropertyId = configProperty.getId();

		SqlHelper.doPreparedUpdate(logger, connection, PropertySql.UPDATE, (statement) -> {
			// UPDATE parameter layout: 1 version, 2 encrypted content, 3 encryption parameters, 4
			// instance key, 5 key hash.
			setupKeyFields(statement, configPropertyId, 4, 5);
			setupContentAndVersionFields(statement, configProperty, 3, 2, 1);
		}, (updateCount) -> {
			if (updateCount == 0)
			{
				throw new NoSuchObjectException(PersistenceLayerObjectType.PROPERTY, configPropertyId);
			}
			else if (updateCount != 1)
			{
				throw new RuntimeException("Update count: " + updateCount);
			}
			else
			{
				return null;
			}
		});
	}

	private Void listAllPropertiesInTransaction(Connection connection, Consumer<ConfigProperty> consumer) throws SQLException
	{
		// RETRIEVE_ALL takes no parameters, so no binder is passed.
		return SqlHelper.doPreparedQuery(logger, connection, PropertySql.RETRIEVE_ALL, null, (rs) -> feedResultSetIntoPropertyConsumer(rs, consumer));
	}

	private Void feedResultSetIntoPropertyConsumer(ResultSet resultSet, Consumer<ConfigProperty> consumer) throws SQLException
	{
		ConfigProperty property;
		// resultSetToConfigProperty advances the cursor itself and returns null after the last
		// row, which ends the loop.
		while ((null != (property = resultSetToConfigProperty(resultSet))))
		{
			consumer.accept(property);
		}
		return null;
	}

	/**
	 * Binds the service instance key and the hash of the property key to the statement.
	 * 
	 * @param statement
	 * @param configPropertyId
	 * @param serviceInstanceKeyIndex
	 * @param propertyKeyHashIndex
	 * @throws SQLException
	 */
	private void setupKeyFields(TraceablePreparedStatement statement, ConfigPropertyId configPropertyId, int serviceInstanceKeyIndex, int propertyKeyHashIndex) throws SQLException
	{
		ServiceLcmNameSpace serviceLcmNameSpace = configPropertyId.getNameSpace();
		final String serviceInstanceKey;
		// Any namespace that is not a service instance namespace, the pod one included, binds no
		// instance key.
		if (!serviceLcmNameSpace.isServiceInstance())
		{
			serviceInstanceKey = null;
		}
		else
		{
			serviceInstanceKey = serviceLcmNameSpace.getPart(1);
		}
		SqlHelper.setStringOrEmpty(statement, serviceInstanceKeyIndex, serviceInstanceKey);

		final String propertyKey = configPropertyId.getKey();
		String propertyKeyHash = hashPropertyKey(serviceInstanceKey, propertyKey);
		SqlHelper.setStringOrEmpty(statement, propertyKeyHashIndex, propertyKeyHash);
	}

	public static String hashPropertyKey(String serviceInstanceKey, String propertyKey)
	{
		// The instance key argument is not used, so the same property key hashes alike in the pod
		// and in every instance. Rows are then told apart by the separately bound instance key.
		String hash = SqlHelper.hashHierarchicalKey(32, "SERVICELCM_CONFIGPROPERTY", propertyKey);
		return hash;
	}

	private void setupKeyAndContentAndVersionFields(TraceablePreparedStatement statement, ConfigProperty configProperty, int propertyKeyIndex, int encryptionParametersIndex, int propertyContentIndex,
			int propertyVersionIndex) throws SQLException
	{
		ConfigPropertyId configPropertyId = configProperty.getId();
		String propertyKey = configPropertyId.getKey();
		SqlHelper.setStringOrEmpty(statement, propertyKeyIndex, propertyKey);
		setupContentAndVersionFields(statement, configProperty, encryptionParametersIndex, propertyContentIndex, propertyVersionIndex);
	}

	private void setupContentAndVersionFields(TraceablePreparedStatement statement, ConfigProperty configProperty, int encryptionParametersIndex, int propertyContentIndex, int propertyVersionIndex)
			throws SQLException
	{
		// The whole property is serialized to JSON and that text is what gets encrypted.
		String plainText = JsonSerializationHelper.toJson(configProperty);

		String encryptionId = getEncryptionId(configProperty.getServiceInstanceKey(), configProperty.getKey());
		EncryptionHelper encryptionHelper = serviceLcmApi.getEncryptionHelper();
		// Fresh parameters are generated for every write, and their string form is stored beside
		// the content so the read path can parse them back for decryption.
		PublicEncryptionParameters encryptionParameters = encryptionHelper.generatePublicEncryptionParametersForEncryption();
		String content = encryptionHelper.encrypt(encryptionParameters, encryptionId, plainText);

		statement.setString(encryptionParametersIndex, encryptionParameters.toString());
		statement.setString(propertyContentIndex, content);
		// The version column is bound to 0 on both insert and update.
		statement.setInt(propertyVersionIndex, 0);
	}

	private String getEncryptionId(String serviceInstanceKey, String key)
	{
		// The service instance key keeps the ids of same-named pod and service instance properties apart
		StringBuilder idBuilder = new StringBuilder();
		// For example, instance "si1" and key "a.b" give "ConfigProperty:si1/a.b", while a pod
		// property "a.b" gives "ConfigProperty:a.b".
		idBuilder.append("ConfigProperty:");
		if (serviceInstanceKey != null)
		{
			idBuilder.append(serviceInstanceKey).append("/");
		}
		idBuilder.append(key);
		return idBuilder.toString();
	}

	private ConfigProperty resultSetToConfigProperty(ResultSet resultSet) throws SQLException
	{
		// Both the single-row lookup and the streaming loop rely on this method moving the cursor.
		// Returning null marks the end of the rows.
		if (!resultSet.next())
		{
			return null;
		}

		String cipherText = resultSet.getString("content");
		String encryptionParametersString = resultSet.getString("encryption_params");
		// The instance key goes through SqlHelper.flattenEmpty before the encryption id is built,
		// and that id must equal the one used when the content was encrypted.
		String serviceInstanceKey = SqlHelper.flattenEmpty(resultSet.getString("si_key"));
		String propertyKey = resultSet.getString("property_key");

		PublicEncryptionParameters encryptionParameters;
		// A null or empty parameter column is read with NO_ENCRYPTION, so such rows still pass
		// through decrypt.
		if (encryptionParametersString == null || encryptionParametersString.equals(""))
		{
			encryptionParameters = PublicEncryptionParameters.NO_ENCRYPTION;
		}
		else
		{
			encryptionParameters = PublicEncryptionParameters.parseParameters(encryptionParametersString);
		}

		String encryptionId = getEncryptionId(serviceInstanceKey, propertyKey);
		EncryptionHelper encryptionHelper = serviceLcmApi.getEncryptionHelper();
		String plainText = encryptionHelper.decrypt(encryptionParameters, encryptionId, cipherText);
		// The property is rebuilt only from the decrypted JSON. The key columns serve just to
		// build the encryption id.
		return JsonSerializationHelper.fromJson(new ConfigProperty.Builder(), plainText);
	}

	private <T> T doTransaction(Object errorKey, String message, Transaction<T> transaction)
	{
		try
		{
			// SqlHelper.doTransaction runs the work on a connection from the API's data source and
			// returns the work's value, which is null for the Void operations.
			return SqlHelper.doTransaction(serviceLcmApi.getDataSource(), transaction);
		}
		catch (UnexpectedServiceLcmException e)
		{
			// UnexpectedServiceLcmException is caught first so it propagates unwrapped. Every
			// other SQL or runtime failure is wrapped with the PROPERTY type, the given key and
			// the message.
			throw e;
		}
		catch (SQLException | RuntimeException e)
		{
			throw new PersistenceBackendException(PersistenceLayerObjectType.PROPERTY, errorKey, message, e);
		}
	}

	/**
	 * Every stored property (defaults excluded) is written back through updateExisting, so it is
	 * encrypted again, or stored plain, under this API's settings. Failures are collected by ID.
	 */
	public Map<ConfigPropertyId, RuntimeException> rewriteAll()
	{
		// LinkedHashMap keeps the failures in the order the properties were read.
		Map<ConfigPropertyId, RuntimeException> errors = new LinkedHashMap<>();
		retrieveAllImpl(p -> {
			try
			{
				// Each update is caught on its own, so one failed rewrite is recorded under its id
				// and the remaining properties are still processed.
				updateExisting(p);
			}
			catch (RuntimeException problem)
			{
				errors.put(p.getId(), problem);
			}
		});
		return errors;
	}

}
