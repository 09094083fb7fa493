/*
 * Supplies the message text for each RpdReferenceAccessorMessage key as key and pattern pairs. In
 * every pattern, {0} is the service instance key. In the add, update and delete patterns, {1} is
 * the reference name; in the retrieved pattern, {1} is the count of references; the other
 * retrieval patterns take only {0}. The arguments come from the LOGGER calls in
 * RpdReferenceAccessorImpl, so the argument order there must match these placeholders.
 */
package oracle.bi.servicelcm_v2.rpd;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

public class RpdReferenceAccessorMessageBundle extends SelfContainedEnumResourceBundle<RpdReferenceAccessorMessage> {

    @Override
    protected Object[][] getEnumContents() {
        // Each of the twelve enum constants has exactly one row here. A new constant would need
        // its own row to have any text.
        return new Object[][] {

            { RpdReferenceAccessorMessage.ADDING_RPD_REFERENCE, "Adding a Reference to the RPD: " +
                "Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.ADDED_RPD_REFERENCE, "Added a Reference to the RPD: " +
                "Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.PROBLEM_ADDING_RPD_REFERENCE, "Problem adding a Reference " +
                "to the RPD: Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.UPDATING_RPD_REFERENCE, "Updating a Reference in the RPD: " +
                "Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.UPDATED_RPD_REFERENCE, "Updated a Reference in the RPD: " +
                "Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.PROBLEM_UPDATING_RPD_REFERENCE, "Problem updating a " +
                "Reference in the RPD: Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.DELETING_RPD_REFERENCE, "Deleting a Reference from the " +
                "RPD: Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.DELETED_RPD_REFERENCE, "Deleted a Reference from the RPD: " +
                "Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.PROBLEM_DELETING_RPD_REFERENCE, "Problem deleting a " +
                "Reference from the RPD: Service Instance = {0}; name = {1}" },
            { RpdReferenceAccessorMessage.RETRIEVING_RPD_REFERENCES, "Retrieving references from the " +
                "RPD: Service Instance key = {0}" },
            { RpdReferenceAccessorMessage.RETRIEVED_RPD_REFERENCES, "Retrieved references from the RPD: " +
                "Service Instance key = {0}; count = {1}" },
            { RpdReferenceAccessorMessage.PROBLEM_RETRIEVING_RPD_REFERENCES, "Problem retrieving " +
                "references from the RPD: Service Instance key = {0}" },

        };
    }

}
