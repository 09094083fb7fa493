/*
 * Maps each BackendLogMessage constant to the English message pattern used to log events in a
 * storage backend. The only hook overridden from SelfContainedEnumResourceBundle, getEnumContents,
 * hands back the static CONTENT table, and the class keeps no other state. Every pattern refers to
 * its arguments by number. In every entry that has placeholders, {0} is the backend. The rest of
 * the index order is set per message and often differs from the order in which the placeholders
 * appear in the text.
 */
package oracle.bi.servicelcm_v2.persistence.logging;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

/**
 * The type argument ties the bundle to BackendLogMessage, so each key in CONTENT is a constant of
 * that enum and not a free-form string. A new BackendLogMessage constant needs a matching row here
 * before it has text of its own.
 */
public class BackendLogMessageResourceBundle extends SelfContainedEnumResourceBundle<BackendLogMessage> {

    /**
     * Each inner array holds two elements: the enum constant as the key and its pattern string as
     * the value. The method builds nothing per call. It returns the same table every time, so its
     * cost does not depend on how often it is invoked.
     */
    @Override
    protected Object[][] getEnumContents() {
        // This returns the shared static array itself rather than a copy. Any code that writes
        // into the returned rows changes the messages for every user of the class.
        return CONTENT;
    }

    /**
     * Rows are grouped by the leading word of the constant name (CREATED, CREATING, DELETED,
     * DELETING, DUPLICATE and so on), which makes a missing entry easier to spot. Callers must
     * supply arguments by index, not by the order placeholders appear in the text. For example,
     * POST_FILTERED_QUERY_RESULTS called with ("db", "q", 3, 7) renders "removed=3; remaining=7;
     * query=q; backend=db". QUERIED_REFERENCE_RECORDS prints {2}, {4}, {3}, {5} in that order, and
     * the BY_OWNER messages show {2} before {1}. Arity varies: RETRIEVING_ALL_REFERENCES takes no
     * arguments, PROBLEM_RETRIEVING_POD_RECORD uses only {0}, and QUERIED_REFERENCE_RECORDS
     * reaches {5}.
     */
    private static final Object[][] CONTENT = {
        {
            BackendLogMessage.CREATED_ATTRIBUTE_RECORDS,
            "Created records for attributes: Service Instance ID = {1}; Reference ID = {2}; Property ID = {3}; Attributes={4}; backend={0}"
        },
        {
            BackendLogMessage.CREATED_CONFIG_PROPERTY_RECORD,
            "Created Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.CREATED_POD_RECORD,
            "Created Pod record: UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.CREATED_REFERENCE_RECORD,
            "Created Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.CREATED_SERVICE_INSTANCE_RECORD,
            "Created Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.CREATING_ATTRIBUTE_RECORDS,
            "Creating records for attributes: Service Instance ID = {1}; Reference ID = {2}; Property ID = {3}; Attributes={4}; backend={0}"
        },
        {
            BackendLogMessage.CREATING_CONFIG_PROPERTY_RECORD,
            "Creating Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.CREATING_POD_RECORD,
            "Creating Pod record: UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.CREATING_REFERENCE_RECORD,
            "Creating Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.CREATING_SERVICE_INSTANCE_RECORD,
            "Creating Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_ATTRIBUTE_RECORDS,
            "Deleted records for attributes: Service Instance ID = {1}; Reference ID = {2}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_CONFIG_PROPERTY_RECORD,
            "Deleted Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE,
            "Deleted Config Property records for Service Instance: Service Instance Key = {1}; count={2}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_REFERENCE_RECORD,
            "Deleted Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
            "Deleted Reference records for Service Instance: key={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETED_SERVICE_INSTANCE_RECORD,
            "Deleted Service Instance Record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_ATTRIBUTE_RECORDS,
            "Deleting records for attributes: Service Instance ID = {1}; Reference ID = {2}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_CONFIG_PROPERTY_RECORD,
            "Deleting Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE,
            "Deleting Config Property records for Service Instance: Service Instance Key = {1}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_REFERENCE_RECORD,
            "Deleting Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
            "Deleting Reference records for Service Instance: key={1}; backend={0}"
        },
        {
            BackendLogMessage.DELETING_SERVICE_INSTANCE_RECORD,
            "Deleting Service Instance Record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.DUPLICATE_CONFIG_PROPERTY_RECORD,
            "Duplicate Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DUPLICATE_POD_RECORD,
            "Duplicate Pod record: UUID = {1}; backend={0}"
        },
        {
            BackendLogMessage.DUPLICATE_REFERENCE_RECORD,
            "Reference record already exists: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.DUPLICATE_SERVICE_INSTANCE_RECORD,
            "Service Instance record already exists: key={1}; backend={0}"
        },
        {
            BackendLogMessage.MISC_BACKEND_PROBLEM,
            "An unexpected problem occurred in the storage backend: backend={0}; detail={1}"
        },
        {
            BackendLogMessage.MISC_BACKEND_TRACE,
            "An event occurred in the storage backend: backend={0}; detail={1}"
        },
        {
            BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_DELETE,
            "No such Config Property record to delete: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_RETRIEVE,
            "No such Config Property record to retrieve: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_CONFIG_PROPERTY_RECORD_TO_UPDATE,
            "No such Config Property record to update: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_DELETE,
            "No such Reference record to delete: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_RETRIEVE,
            "No such Reference record to retrieve: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_REFERENCE_RECORD_TO_UPDATE,
            "No such Reference record to update: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_DELETE,
            "No such Service Instance record to delete: key={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_RETRIEVE,
            "No such Service Instance record to retrieve: key={1}; backend={0}"
        },
        {
            BackendLogMessage.NO_SUCH_SERVICE_INSTANCE_RECORD_TO_UPDATE,
            "No such Service Instance record to update: key={1}; backend={0}"
        },
        {
            BackendLogMessage.POST_FILTERED_QUERY_RESULTS,
            "Post-filtered query results: removed={2}; remaining={3}; query={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_CREATING_ATTRIBUTE_RECORDS,
            "Problem creating records for attributes: Service Instance ID = {1}; Reference ID = {2}; Property ID = {3}; Attributes={4}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_CREATING_CONFIG_PROPERTY_RECORD,
            "Problem creating Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_CREATING_POD_RECORD,
            "Problem creating Pod record; UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.PROBLEM_CREATING_REFERENCE_RECORD,
            "Problem creating Reference record: ID={1}, backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_CREATING_SERVICE_INSTANCE_RECORD,
            "Problem creating Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_ATTRIBUTE_RECORDS,
            "Problem deleting records for attributes: Service Instance ID = {1}; Reference ID = {2}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_CONFIG_PROPERTY_RECORD,
            "Problem deleting Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_CONFIG_PROPERTY_RECORDS_FOR_SERVICE_INSTANCE,
            "Problem deleting Config Property records for Service Instance: Service Instance Key = {1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_REFERENCE_RECORD,
            "Problem deleting Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_REFERENCE_RECORDS_FOR_SERVICE_INSTANCE,
            "Problem deleting Reference records for Service Instance: key={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_DELETING_SERVICE_INSTANCE_RECORD,
            "Problem deleting Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_QUERYING_CONFIG_PROPERTY_RECORDS,
            "Problem querying Config Property records: query={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_ALL_CONFIG_PROPERTY_RECORDS,
            "Problem retrieving all Config Property records: backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_ALL_REFERENCE_RECORDS,
            "Problem retrieving all Reference records: backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_ALL_SERVICE_INSTANCE_KEYS,
            "Problem retrieving all Service Instance keys: backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_CONFIG_PROPERTY_RECORD,
            "Problem retrieving Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_CONFIG_PROPERTY_RECORDS_BY_OWNER,
            "Problem retrieving Config Property records by owner: Service Instance Key = {2}; Including Pod Config Properties = {1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_POD_RECORD,
            "Problem retrieving Pod record: Backend = {0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_REFERENCE_RECORD,
            "Problem retrieving Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_RETRIEVING_SERVICE_INSTANCE_RECORD,
            "Problem retrieving Service Instance Record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_UPDATING_CONFIG_PROPERTY_RECORD,
            "Problem updating Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_UPDATING_POD_RECORD,
            "Problem updating Pod record; UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.PROBLEM_UPDATING_REFERENCE_RECORD,
            "Problem updating Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.PROBLEM_UPDATING_SERVICE_INSTANCE_RECORD,
            "Problem updating Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.QUERIED_CONFIG_PROPERTY_RECORDS,
            "Queried Config Property records: query={1}; matches={2}; backend={0}"
        },
        {
            BackendLogMessage.QUERIED_REFERENCE_RECORDS,
            "Queried Reference records: query={1}; defaults retrieved = {2}; non-defaults retrieved = {4}; defaults returned = {3}; non-defaults returned = {5}; backend={0}"
        },
        {
            BackendLogMessage.QUERYING_CONFIG_PROPERTY_RECORDS,
            "Querying Config Property records: query={1}; backend={0}"
        },
        {
            BackendLogMessage.QUERYING_REFERENCE_RECORDS,
            "Querying Reference records: query={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ALL_CONFIG_PROPERTY_RECORDS,
            "Retrieved all Config Property records: count={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ALL_REFERENCE_RECORDS,
            "Retrieved all Reference records: count={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ALL_SERVICE_INSTANCE_KEYS,
            "Retrieved all Service Instance keys: count={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE,
            "Retrieved records with attribute: attribute={1}; scope={2}; count={3} backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SET,
            "Retrieved records with set of attributes: attributes={1}; scope={2}; count={3}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SUPERSET,
            "Retrieved records with superset of attributes: attributes={1}; scope={2}; count={3}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_CONFIG_PROPERTY_RECORD,
            "Retrieved Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_CONFIG_PROPERTY_RECORDS_BY_OWNER,
            "Retrieved Config Property records by owner: Service Instance Key = {2}; Including Pod Config Properties = {1}; retrieved={3}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_POD_RECORD,
            "Retrieved Pod record: Found = {1}; UUID = {2}; Backend = {0}"
        },
        {
            BackendLogMessage.RETRIEVED_REFERENCE_RECORD,
            "Retrieved Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVED_SERVICE_INSTANCE_RECORD,
            "Retrieved Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_ALL_CONFIG_PROPERTY_RECORDS,
            "Retrieving all Config Property records: backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_ALL_REFERENCES,
            "Retreiving all Reference records"
        },
        {
            BackendLogMessage.RETRIEVING_ALL_SERVICE_INSTANCE_KEYS,
            "Retrieving all Service Instance keys: backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE,
            "Retrieving records with attribute: attribute={1}; scope={2}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SET,
            "Retrieving records with set of attributes: attributes={1}; scope={2}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_ATTRIBUTE_RECORDS_WITH_ATTRIBUTE_SUPERSET,
            "Retrieving records with superset of attributes: attributes={1}; scope={2}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_CONFIG_PROPERTY_RECORD,
            "Retrieving Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_CONFIG_PROPERTY_RECORDS_BY_OWNER,
            "Retrieving Config Property records by owner: Service Instance Key = {2}; Including Pod Config Properties = {1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_POD_RECORD,
            "Retrieving Pod record: Backend = {0}"
        },
        {
            BackendLogMessage.RETRIEVING_REFERENCE_RECORD,
            "Retrieving Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.RETRIEVING_SERVICE_INSTANCE_RECORD,
            "Retrieving Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATED_CONFIG_PROPERTY_RECORD,
            "Updated Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATED_POD_RECORD,
            "Updated Pod record; UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.UPDATED_REFERENCE_RECORD,
            "Updated Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATED_SERVICE_INSTANCE_RECORD,
            "Updated Service Instance record: key={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATING_CONFIG_PROPERTY_RECORD,
            "Updating Config Property record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATING_POD_RECORD,
            "Updating Pod record; UUID = {1}; Backend = {0}"
        },
        {
            BackendLogMessage.UPDATING_REFERENCE_RECORD,
            "Updating Reference record: ID={1}; backend={0}"
        },
        {
            BackendLogMessage.UPDATING_SERVICE_INSTANCE_RECORD,
            "Updating Service Instance record: key={1}; backend={0}"
        }
    };
}
