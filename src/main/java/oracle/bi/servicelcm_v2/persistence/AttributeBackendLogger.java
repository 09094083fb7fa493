/*
 * Writes the log entries for one persistence backend's attribute record operations, under the
 * logger for AttributePersistenceManager. Each method pairs a BackendLogMessage key with the
 * backend name, followed by its own arguments. Start entries go at fine, completions at info, and
 * failures at severe with the exception passed along. Creation and deletion each have start, done
 * and problem methods, while the three retrieval kinds have only start and done.
 */
package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.logging.BackendLogMessage;
import oracle.bi.servicelcm_v2.persistence.logging.PersistenceBackendLogger;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

public class AttributeBackendLogger extends PersistenceBackendLogger {
  /**
   * The backendName given to PersistenceBackendLogger is put first in every message's arguments
   * below.
   */
  public AttributeBackendLogger(String backendName) {
    super(ServiceLcmLogger.getLogger(AttributePersistenceManager.class), backendName);
  }

  public void retrievingAttributeRecordsWithAttributeSuperset(ImmutableSet<String> attributeNames, String scope) {
    // Start entries go at fine, a lower level than the info used for the matching completion.
    this.fine(BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SUPERSET, this.backendName, attributeNames, scope);
  }

  public void retrievedAttributeRecordsWithAttributeSuperset(ImmutableSet<String> attributeNames, String scope, int resultCount) {
    // resultCount is the number of records found, and it is appended after scope.
    this.info(BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SUPERSET, this.backendName, attributeNames, scope, resultCount);
  }

  public void retrievingAttributeRecordsWithAttribute(String attributeName, String scope) {
    this.fine(BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE, this.backendName, attributeName, scope);
  }

  public void retrievedAttributeRecordsWithAttribute(String attributeName, String scope, int resultCount) {
    this.info(BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE, this.backendName, attributeName, scope, resultCount);
  }

  public void retrievingAttributeRecordsWithAttributeSet(ImmutableSet<String> attributeNames, String scope) {
    this.fine(BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SET, this.backendName, attributeNames, scope);
  }

  public void retrievedAttributeRecordsWithAttributeSet(ImmutableSet<String> attributeNames, String scope, int resultCount) {
    this.info(BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SET, this.backendName, attributeNames, scope, resultCount);
  }

  /**
   * All three keys and the attributes are logged to identify the records being written.
   */
  public void creatingAttributeRecords(String serviceInstanceKey, String referenceKey, String propertyKey, Attributes attributes) {
    this.fine(BackendLogMessage.CREATING_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey, propertyKey, attributes);
  }

  public void createdAttributeRecords(String serviceInstanceKey, String referenceKey, String propertyKey, Attributes attributes) {
    this.info(BackendLogMessage.CREATED_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey, propertyKey, attributes);
  }

  public void problemCreatingAttributeRecords(Exception e, String serviceInstanceKey, String referenceKey, String propertyKey, Attributes attributes) {
    // The exception is passed separately from the message arguments, at severe level.
    this.severe(e, BackendLogMessage.PROBLEM_CREATING_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey, propertyKey, attributes);
  }

  public void deletingAttributeRecords(String serviceInstanceKey, String referenceKey) {
    // Deletion is identified only by the service instance and reference keys, with no property key
    // or attributes.
    this.fine(BackendLogMessage.DELETING_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey);
  }

  public void deletedAttributeRecords(String serviceInstanceKey, String referenceKey) {
    this.info(BackendLogMessage.DELETED_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey);
  }

  public void problemDeletingAttributeRecords(Exception e, String serviceInstanceKey, String referenceKey) {
    this.severe(e, BackendLogMessage.PROBLEM_DELETING_ATTRIBUTE_RECORDS, this.backendName, serviceInstanceKey, referenceKey);
  }
}
