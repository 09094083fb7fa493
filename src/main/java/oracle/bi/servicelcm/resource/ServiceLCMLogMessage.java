/*
 * Defines the message ids used as keys in ServiceLCMLogMessageBundle and its per-language
 * variants. A new id has text only once each bundle gets a row for it.
 */
package oracle.bi.servicelcm.resource;

/**
 * Message id constants. The message strings corresponding to these ids can be
 * found in service lcm messages resource bundle.
 */

public abstract class ServiceLCMLogMessage {
	public static final String SAMPLE_MESSAGE = "OBI-LCM-00000";

	public static final String SI_EXISTS = "OBI-LCM-00001";

	public static final String SI_LIMIT_EXCEEDED = "OBI-LCM-00002";

	public static final String SI_NOTFOUND = "OBI-LCM-00003";

	public static final String DIR_EXISTS = "OBI-LCM-00004";

	public static final String DIR_NOTWRITABLE = "OBI-LCM-00005";

	public static final String FILE_NOTFOUND = "OBI-LCM-00006";

	public static final String FILE_EXISTS = "OBI-LCM-00007";

	/**
	 * Ids run from 00000 to 00007 for service instance, directory and file conditions, 0005x for
	 * endpoint lookup, 0006x for store and attribute conflicts, and 99999 for the catch-all.
	 */
	public static final String ENDPOINT_EXISTS = "OBI-LCM-00050";

	public static final String ENDPOINT_NOT_FOUND = "OBI-LCM-00051";

	public static final String METADATA_STORE_EXISTS = "OBI-LCM-00060";

	public static final String BLOB_STORE_EXISTS = "OBI-LCM-00061";

	public static final String UNIQUE_ATTRIBUTE_EXISTS = "OBI-LCM-00062";

	public static final String CANNOT_OBTAIN_RPD_REPOSITORY = "OBI-LCM-00063";

	public static final String UNKNOWN_OR_UNEXPECTED_EXCEPTION = "OBI-LCM-99999";
}
