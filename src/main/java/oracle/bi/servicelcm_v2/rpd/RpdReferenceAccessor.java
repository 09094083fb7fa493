package oracle.bi.servicelcm_v2.rpd;

import java.util.Map;

public interface RpdReferenceAccessor {
	
	Map<String,RpdReference> retrieveReferencesForServiceInstance(String serviceInstanceKey);
	
	void addReference(RpdReference reference, String serviceInstanceKey);

	/**
	 * Matches by name. It passes the existing reference's name, or null when there is no existing
	 * reference.
	 */
	public default void updateReference(RpdReference existingReference, RpdReference updatedReference, String serviceInstanceKey) {
		updateReference(existingReference == null ? null : existingReference.getName(), updatedReference, serviceInstanceKey);
	}
	
	public void updateReference(String existingReferenceName, RpdReference updatedReference, String serviceInstanceKey);

	/**
	 * Deletes a reference.  
	 * 
	 * @param referenceName this is expected to be the name, not the reference key
	 * @param serviceInstanceKey
	 */
	void deleteReference(String referenceName, String serviceInstanceKey);
	
}
