/*
 * String constants naming the attribute scopes for blob stores and metadata stores.
 */
package oracle.bi.servicelcm_v2.domain.reference;

public class ReferenceConstants {
	public static final String BLOB_STORE_ATTRIBUTE_SCOPE = "BLOB_STORES";
	public static final String METADATA_STORE_ATTRIBUTE_SCOPE = "METADATA_STORES";
}
