/*
 * Stores references as encrypted JSON rows keyed by a service-instance key and a hash of the
 * reference key, and keeps the attributes store in step on create and delete. Writes turn the
 * reference into JSON, encrypt it with newly generated parameters and an ID built from its keys,
 * and store the parameters string beside the ciphertext; reads reverse this and check that the
 * decoded ID matches the requested one. Each overridden operation runs through doTransaction,
 * which opens a transaction on the API's data source and wraps any SQLException as a
 * PersistenceBackendException. Methods named "InTransaction" take an already open connection so
 * that callers can combine them in one transaction.
 */
package oracle.bi.servicelcm_v2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceBackendException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.db.TraceablePreparedStatement;
import oracle.bi.servicelcm_v2.persistence.AbstractReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceId;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;
import oracle.bi.servicelcm_v2.persistence.json.JsonSerializationHelper;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

public final class DatabaseReferencePersistenceManager extends AbstractReferencePersistenceManager<DatabaseServiceLcmApi>
    implements ReferencePersistenceManager, DatabasePersistenceManager
{

  /**
   * Storage key used for pod scoped references
   */
  private static final String NO_SI_KEY = " ";

  public DatabaseReferencePersistenceManager(DatabaseServiceLcmApi serviceLcmApi)
  {
    super("Database", serviceLcmApi);
  }

  @Override
  protected void createNewImpl(Reference reference)
  {
    // The row insert and the attribute insert share one connection and transaction.
    doTransaction(reference.getId(), c -> {
      saveNewReferenceInTransaction(c, reference);
      return null;
            
    });
  }

  @Override
  protected Reference retrieveByKeyImpl(ReferenceId referenceId)
  {
    // Returns null when no row matches the ID.
    return doTransaction(referenceId, c -> retrieveReferenceInExistingTransaction(c, referenceId));
  }
  
  private Reference retrieveReferenceInExistingTransaction(Connection c, ReferenceId referenceId) throws SQLException
  {
    // Binds si_key at position 1 and the key hash at position 2, and reads only the first row
    // returned.
    return SqlHelper.doPreparedQuery(logger, c, ReferenceSql.RETRIEVE_REFERENCE_SQL,
        s -> setupStatementKeys(s, referenceId, 1, 2),
        r -> {
          if (!r.next())
          {
            return null;
          }
          else
          {
            Reference reference = referenceFromResultSet(r);

            // Rows are found by si_key and a hash, so a row whose decoded JSON carries a different
            // ID is raised as an error rather than returned.
            if (!referenceId.equals(reference.getId()))
            {
              throw new PersistenceBackendException(PersistenceLayerObjectType.REFERENCE, referenceId,
                  "Reference does not have correct ID");
            }

            return reference;
          }
        });
    
  }

  private Reference referenceFromResultSet(ResultSet r) throws SQLException
  {
    String cipherText = r.getString("content");
    String encryptionParametersString = r.getString("encryption_params");
    
    String serviceInstanceKey = SqlHelper.flattenEmpty(r.getString("si_key"));
    String referenceKey       = r.getString("reference_key");

    PublicEncryptionParameters encryptionParameters;
    // A null or empty encryption_params column means the content is read with NO_ENCRYPTION.
    if (encryptionParametersString != null && !encryptionParametersString.equals(""))
    {
      encryptionParameters = PublicEncryptionParameters.parseParameters(encryptionParametersString);
    }
    else
    {
      encryptionParameters = PublicEncryptionParameters.NO_ENCRYPTION;
    }

    // Decryption only works if this ID matches the one setupStatementForInsertOrUpdate built from
    // the reference's own keys when it encrypted the content.
    String encryptionId = getEncryptionId(serviceInstanceKey, referenceKey);
    EncryptionHelper encryptionHelper = serviceLcmApi.getEncryptionHelper();
    String plainText = encryptionHelper.decrypt(encryptionParameters, encryptionId, cipherText);

    // The API is set so that edits of the reference read back keep its unique attribute rule.
    Reference.Builder builder = new Reference.Builder();
    builder.setServiceLcmApi(serviceLcmApi);
    return JsonSerializationHelper.fromJson(builder, plainText);
  }

  /**
   * The caller owns the connection. Parameter layout: 1 si_key, 2 key hash, 3 the constant 0, 4
   * content, 5 plain reference key, 6 encryption parameters. A unique-constraint violation becomes
   * ObjectAlreadyExistsException, and attributes are saved only after the insert succeeds.
   */
  void saveNewReferenceInTransaction(Connection c, Reference reference) throws SQLException
  {
    ReferenceId referenceId = reference.getId();

    try
    {
      doPreparedUpdateInTransaction(c, ReferenceSql.INSERT_REFERENCE_SQL, s -> {
        setupStatementKeys(s, referenceId, 1, 5, 2);
        s.setInt(3, 0);
        setupStatementForInsertOrUpdate(s, reference, 6, 4);
      }, null);
    }

    catch (SQLIntegrityConstraintViolationException duplicate)
    {
      throw new ObjectAlreadyExistsException(PersistenceLayerObjectType.REFERENCE, referenceId, duplicate);
    }
    catch (SQLException | RuntimeException problem)
    {
      throw problem;
    }

    serviceLcmApi.getAttributePersistenceManager().saveNewAttributesInExistingTransaction(c, reference);
  }

  /**
   * Fresh public encryption parameters are generated on every call, so each insert or update
   * stores its own parameters string, which referenceFromResultSet later parses to decrypt.
   */
  private void setupStatementForInsertOrUpdate(TraceablePreparedStatement s, Reference reference, int encryptionParmetersIndex, int contentIndex)
      throws SQLException
  {

    String plainText = JsonSerializationHelper.toJson(reference);

    String encryptionId = getEncryptionId(reference.getServiceInstanceKey(), reference.getKey());
    
    
    EncryptionHelper encryptionHelper = serviceLcmApi.getEncryptionHelper();
    PublicEncryptionParameters encryptionParameters = encryptionHelper.generatePublicEncryptionParametersForEncryption();
    String content = encryptionHelper.encrypt(encryptionParameters, encryptionId, plainText);

    s.setString(encryptionParmetersIndex, encryptionParameters.toString());
    s.setString(contentIndex, content);
  }

  /**
   * Example: service-instance key "abc" with key "r1" gives "Reference:abc/r1", while a null
   * service-instance key with "r1" gives "Reference:r1".
   */
  private String getEncryptionId(String serviceInstanceKey, String key)
  {
    /* The encryption ID is derived from the service instance key (if any) and the reference key. */
    StringBuilder idBuilder = new StringBuilder();
    idBuilder.append("Reference:");
    if (serviceInstanceKey != null)
    {
      idBuilder.append(serviceInstanceKey);
      idBuilder.append("/");
    }

    idBuilder.append(key);
    
    return idBuilder.toString();
  }

  /**
   * The insert uses this overload because it also stores the plain reference key. Retrieve, update
   * and delete bind only si_key and the hash.
   */
  private void setupStatementKeys(TraceablePreparedStatement s, ReferenceId referenceId, int siKeyIndex, int referenceKeyIndex, final int referenceKeyHashIndex)
      throws SQLException
  {

    setupStatementKeys(s, referenceId, siKeyIndex, referenceKeyHashIndex);

    s.setString(referenceKeyIndex, referenceId.getKey());
  }

  private void setupStatementKeys(TraceablePreparedStatement s, ReferenceId referenceId, int siKeyIndex, final int referenceKeyHashIndex)
      throws SQLException
  {

    /* Sanity check that we are interpreting the namespace properly. */
    ServiceLcmNameSpace namespace = referenceId.getNameSpace();
    String             serviceInstanceKey;
    
    // For pod IDs the hash gets a null service-instance key. For service-instance IDs, part 1 of
    // the namespace is validated and bound.
    if (namespace.isPod())
    {
      serviceInstanceKey = null;
      s.setString(siKeyIndex, NO_SI_KEY);
    }
    else if (namespace.isServiceInstance())
    {
      serviceInstanceKey = namespace.getPart(1);
      ServiceInstance.validateServiceInstanceKey(serviceInstanceKey);      
      s.setString(siKeyIndex, serviceInstanceKey);
    }
    else
    {
      /* Only pod and service instance namespaces are supported. */
      throw new PersistenceBackendException(PersistenceLayerObjectType.REFERENCE, referenceId, "Unhandled namespace type");
    }

    String referenceKey = referenceId.getKey();
    // Both keys are checked before the hash is computed and bound, so an invalid key fails before
    // the statement runs.
    Reference.validateReferenceKey(referenceKey);
 
    String referenceKeyHash = hashReferenceKey(serviceInstanceKey, referenceKey);
    
    s.setString(referenceKeyHashIndex, referenceKeyHash);
  } 

  /**
   * Produces the reference_key_hash column value by passing a fixed label, the fixed number shown
   * and the reference key to SqlHelper.hashHierarchicalKey.
   */
  public static String hashReferenceKey(String serviceInstanceKey, String referenceKey)
  {
    return SqlHelper.hashHierarchicalKey(32, "SERVICELCM_REFERENCE", referenceKey);
  }

  @Override
  protected void retrieveByQueryImpl(ReferenceQuerySpecification referenceQuerySpecification, Consumer<Reference> consumer)
  {
    // An attribute query that has no owner dimension falls back to streaming every row with a
    // warning. Only an attribute query combined with an owner query uses the attribute lookup
    // path.
    if (referenceQuerySpecification.isAny())
    {
      retrieveAllImpl(consumer);
    }
    else if (referenceQuerySpecification.containsDimension(ReferenceAttributeQuery.class))
    {
      ReferenceAttributeQuery referenceAttributeQuery = referenceQuerySpecification.getQueryDimension(ReferenceAttributeQuery.class);

      if (!referenceQuerySpecification.containsDimension(ReferenceOwnerQuery.class))
      {
        if (logger.isLoggable(Level.WARNING))
        {
          logger.log(Level.WARNING, new StringBuilder().append(ReferenceAttributeQuery.class).append(" without a ")
              .append(ReferenceOwnerQuery.class).append(".  This query may be slow, and return unexpected results on an MSI system: ")
              .append(referenceQuerySpecification).toString());
        }

        retrieveAllImpl(consumer);
      }
      else
      {
        ReferenceOwnerQuery referenceOwnerQuery = referenceQuerySpecification.getQueryDimension(ReferenceOwnerQuery.class);
        retrieveReferencesByQuery(referenceOwnerQuery, referenceAttributeQuery, consumer);
      }
    }
    else
    {
      /* Handle all other queries by doing a full table scan. */
      if (logger.isLoggable(Level.FINE))
      {
        logger.log(Level.FINE, "Query executing full table scan");
      }
      retrieveAllImpl(consumer);
    }
  }

  /**
   * Runs the attribute lookup and all reference loads in one transaction. A SQLException here
   * becomes UnexpectedServiceLcmException, not the PersistenceBackendException that doTransaction
   * produces.
   */
  private void retrieveReferencesByQuery(ReferenceOwnerQuery ownerQuery, ReferenceAttributeQuery attributeQuery, Consumer<Reference> consumer)
  {
    try
    {
      SqlHelper.doTransaction(serviceLcmApi.getDataSource(), c -> {

        Collection<AttributeTarget> referenceDetails = serviceLcmApi.getAttributePersistenceManager()
            .retrieveByAttributesInExistingTransaction(c, ownerQuery, attributeQuery);

        reifyReferencesQueriedByAttributeInExistingTransaction(c, referenceDetails, consumer);

        return null;
      });

    }
    catch (SQLException problem)
    {
      throw new UnexpectedServiceLcmException(problem);
    }
  }

  private void reifyReferencesQueriedByAttributeInExistingTransaction(Connection c, Collection<AttributeTarget> referenceDetails, Consumer<Reference> consumer)
      throws SQLException
  {
    for (AttributeTarget referenceDetail : referenceDetails)
    {
      String referenceKey = referenceDetail.getReferenceKey();
      // Targets without a reference key are skipped. A null service-instance key maps to the pod
      // namespace, and any other value maps to that service instance's namespace.
      if (referenceKey != null)
      {
        String        serviceInstanceKey = referenceDetail.getServiceInstanceKey();
        ReferenceId   referenceId;
        
        if ( serviceInstanceKey == null )
        {
          referenceId = new ReferenceId(ServiceLcmNameSpace.getPodNameSpace(), referenceKey);
        }
        else
        {
          referenceId = new ReferenceId(ServiceLcmNameSpace.getServiceInstanceNameSpace(serviceInstanceKey), referenceKey);
        }
        Reference result = retrieveReferenceInExistingTransaction(c, referenceId);

        // A target whose reference row is gone is logged as a warning and not passed to the
        // consumer, so results may be fewer than the attribute matches.
        if (result != null)
        {
          consumer.accept(result);
        }
        else if (logger.isLoggable(Level.WARNING))
        {
          logger.log(Level.WARNING, "Attributes table out of sync with reference table: expected to find: " + referenceId);
        }
      }
    }
  }

  @Override
  protected void retrieveAllImpl(Consumer<Reference> consumer)
  {

    try
    {
      // The consumer is called for each row while the result set and transaction are still open.
      // The null ID appears only in a wrapped error.
      doPreparedQuery(ReferenceSql.RETRIEVE_ALL_REFERENCES_SQL, null, null, r -> {

        while (r.next())
        {
          consumer.accept(referenceFromResultSet(r));
        }

        return null;
      });
    }
    catch (RuntimeException problem)
    {
      throw problem;
    }

  }

  @Override
  protected void updateExistingImpl(Reference reference)
  {

    ReferenceId referenceId = reference.getId();

    // Parameter layout for the update: 1 encryption parameters, 2 content, 3 the constant 0, 4
    // si_key, 5 key hash.
    doPreparedUpdate(ReferenceSql.UPDATE_REFEFENCE_SQL, referenceId, s -> {

      setupStatementKeys(s, referenceId, 4, 5);
      s.setInt(3, 0);
      setupStatementForInsertOrUpdate(s, reference, 1, 2);

    }, null);

    /* Attributes are not rewritten on update. */

  }

  @Override
  protected void deleteExistingImpl(ReferenceId referenceId)
  {
    // Removes the row first, then clears attributes in a second, separate transaction.
    doPreparedUpdate("DELETE FROM servicelcm_reference WHERE si_key = ? AND reference_key_hash = ?", referenceId, s -> {
      setupStatementKeys(s, referenceId, 1, 2);
    }, null);

    ServiceLcmNameSpace namespace = referenceId.getNameSpace();
    
    String             serviceInstanceKey;
    
    // For pod IDs the attribute delete receives an empty service-instance key. Service-instance
    // keys are validated here as they were for the row delete.
    if ( !namespace.isPod() )
    {
      serviceInstanceKey = namespace.getPart(1);
      ServiceInstance.validateServiceInstanceKey(serviceInstanceKey);
    }
    else
    {
      serviceInstanceKey = "";
    }
    
    String referenceKey = referenceId.getKey();
    Reference.validateReferenceKey(referenceKey);

    doTransaction(referenceId, c -> {
      serviceLcmApi.getAttributePersistenceManager().deleteAttributesInExistingTransaction(c, serviceInstanceKey, referenceKey, null);
      return null;
    });

  }

  /**
   * Removes every reference row for one service instance on the caller's connection and does not
   * touch attributes. Failures are logged and rethrown as a PersistenceBackendException of type
   * SERVICE_INSTANCE, and the "deleted" log line is written only on success.
   */
  void deleteAllForServiceInstanceInTransaction(Connection c, final String serviceInstanceKey)
  {
    logger.deletingReferenceRecordsForServiceInstance(serviceInstanceKey);

    try
    {
      SqlHelper.doPreparedUpdate(logger, c, "DELETE FROM servicelcm_reference WHERE si_key = ?", s -> {
        s.setString(1, serviceInstanceKey);
      }, null);

    }
    catch (RuntimeException | SQLException problem)
    {
      logger.problemDeletingReferenceRecordsForServiceInstance(problem, serviceInstanceKey);
      throw new PersistenceBackendException(PersistenceLayerObjectType.SERVICE_INSTANCE, serviceInstanceKey, "Problem accessing database",
          problem);
    }

    logger.deletedReferenceRecordsForServiceInstance(serviceInstanceKey);

  }

  /**
   * Each of these wrappers opens its own transaction. The reference ID is used only to label a
   * wrapped SQLException.
   */
  private <R> R doPreparedQuery(String sql, ReferenceId referenceId, PreparedStatementSetup preparedStatementSetup, ResultSetConsumer<R> resultSetConsumer)
  {
    return doTransaction(referenceId, c -> {
      return doPreparedQueryInTransaction(c, sql, preparedStatementSetup, resultSetConsumer);
    });

  }

  private <R> R doPreparedUpdate(String sql, ReferenceId referenceId, PreparedStatementSetup preparedStatementSetup, UpdateConsumer<R> resultSetConsumer)
  {
    return doTransaction(referenceId, c -> {
      return doPreparedUpdateInTransaction(c, sql, preparedStatementSetup, resultSetConsumer);
    });

  }

  private <R> R doPreparedQueryInTransaction(Connection c, String sql, PreparedStatementSetup preparedStatementSetup, ResultSetConsumer<R> resultSetConsumer)
      throws SQLException
  {
    return SqlHelper.doPreparedQuery(logger, c, sql, preparedStatementSetup, resultSetConsumer);
  }

  private <R> R doPreparedUpdateInTransaction(Connection c, String sql, PreparedStatementSetup preparedStatementSetup, UpdateConsumer<R> updateConsumer)
      throws SQLException
  {
    return SqlHelper.doPreparedUpdate(logger, c, sql, preparedStatementSetup, updateConsumer);
  }

  /**
   * Every SQLException thrown from the transaction body becomes a PersistenceBackendException of
   * type REFERENCE. Runtime exceptions pass through unchanged.
   */
  private <R> R doTransaction(ReferenceId referenceId, Transaction<R> c)
  {
    try
    {
      return SqlHelper.doTransaction(serviceLcmApi.getDataSource(), c);
    }
    catch (SQLException problem)
    {
      throw convertSqlException(problem, referenceId);
    }
  }

  private PersistenceBackendException convertSqlException(SQLException e, Object referenceId)
  {
    return new PersistenceBackendException(PersistenceLayerObjectType.REFERENCE, referenceId, "Problem accessing database", e);
  }

  /**
   * Rewrites each stored row through updateExisting so its content is encrypted again with newly
   * generated parameters. Each update runs in its own transaction, opened from inside the scan's
   * consumer. A failure on one reference is recorded under its ID in scan order and does not stop
   * the loop, so an empty map means every row was rewritten.
   */
  public Map<ReferenceId, RuntimeException> rewriteAll()
  {
    Map<ReferenceId, RuntimeException> errors = new LinkedHashMap<>();

    // The stored rows only: the defaults read from files have no row to rewrite.
    retrieveAllImpl(r -> {
      try
      {
        updateExisting(r);
      }
      catch (RuntimeException problem)
      {
        errors.put(r.getId(), problem);
      }
    }

    );

    return errors;
  }

}
