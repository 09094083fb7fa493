/*
 * Restores endpoint definitions from a SAR file's endpoint content into one service instance of
 * the BI pod found from the Oracle home and domain directories. explode resolves the service
 * instance once. Then, for each stored endpoint, it decodes the bytes with the configured charset
 * and fills the JSON secureProperties object with values from the SAR's credential content. It
 * builds an Endpoint from the resulting JSON and replaces any endpoint with the same key. The
 * first failing endpoint aborts the loop with an unchecked exception, and endpoints added before
 * it stay in place.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.PodManager;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointFactory;
import oracle.bi.servicelcm.disk.DiskBasedEndpointPersistence;
import oracle.bi.servicelcm.disk.bisardata.BinaryData;
import oracle.bi.servicelcm.disk.bisardata.CredentialContent;
import oracle.bi.servicelcm.disk.bisardata.EndpointsContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.GenericCredential;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class EndpointsContentImporter implements Importer {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(EndpointsContentImporter.class);
	
	private final File oracleHome;
	private final File domainHome;

	private final String serviceInstanceKey;
	private final Charset encodingCharset;
	
	public EndpointsContentImporter(final SarFileContentImporterParameters params) {
		this.oracleHome = params.getOracleHomeDirectory();
		this.domainHome = params.getDomainDirectory();
		this.serviceInstanceKey = params.getServiceInstanceKey();
		this.encodingCharset = params.getEncodingCharset();
	}
	
 	@Override
	public void explode(final SarFileContent sarFileContent) {
		final EndpointsContent biEndpointsData = sarFileContent.getEndspointContent();
		
		// explode declares no checked exception, so a pod lookup failure is rethrown unchecked; an
		// unknown key returns null and is reported just below.
		final ServiceInstance serviceInstance;
		try {
			final Pod pod = PodManager.getBIPod(oracleHome, domainHome);
			serviceInstance = pod.getServiceInstance(serviceInstanceKey);
		} catch (ServiceLCMException e) {
			throw new UnexpectedServiceLcmException(e);
		}
		if (serviceInstance == null) {
			throw new RuntimeException(
					"No such Service Instance: " + serviceInstanceKey);
		}
		
		// Read once and shared by every endpoint's secure-property lookup.
		final CredentialContent credentialContent = sarFileContent.getCredentialContent();
				
		for (final Map.Entry<String, BinaryData> entry : biEndpointsData.getEndpoints().entrySet()) {
			String endpointKey = entry.getKey();
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Importing legacy reference: key=" + endpointKey);
			}
			
			final BinaryData endpointBinaryData = entry.getValue();
			
			// Secure properties are looked up under the map key from the SAR, before any
			// correction to endpointKey below, so the credential map name follows the stored key.
			try {
				final String endpontString = injectSecureProperties(
						credentialContent, endpointKey,
						endpointBinaryData.getInMemoryDataCopyAsString(this.encodingCharset));
				final Endpoint endpoint = EndpointFactory.getEndpoint(endpontString);
				// When the parsed endpoint reports a different key, that key wins for the
				// replace-and-add below, so the endpoint is stored under its own key rather than
				// the map key.
				if (!(endpointKey.equals(endpoint.getKey()))) {
					// Can this even happen?
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING,
								"Legacy reference key does not match expected value: expected=" + endpointKey + "; actual=" + endpoint.getKey());
					}
					endpointKey = endpoint.getKey();
				}
				// An endpoint already present under the key is removed first so the imported copy
				// replaces it; importing the same SAR twice ends with one copy.
				if (serviceInstance.getEndpoint(endpointKey) != null) {
					// Delete + readd it
					serviceInstance.deleteEndpoint(endpointKey);
				}
				// The endpoint is reassigned to the target service instance, whatever instance it
				// named inside the SAR.
				endpoint.setServiceInstanceKey(serviceInstanceKey);
				serviceInstance.addEndpoint(endpoint);
			} catch (JpsException | JSONException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "Problem importing legacy Reference: key=" + endpointKey, e);
				}
				throw new RuntimeException(e);
			} catch (ServiceLCMException e) {
				// Shouldn't happen; what's the best thing to do?
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "Problem importing legacy Reference: key=" + endpointKey, e);
				}
				throw new UnexpectedServiceLcmException(e);
			}
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, "Imported legacy reference: key=" + endpointKey);
			}
		}
	}

	/**
	 * Parses the decoded JSON, changes its secureProperties in place through the overload below,
	 * and serialises it back for EndpointFactory.
	 */
	private String injectSecureProperties(final CredentialContent credentialContent, final String endpointKey, final String jsonStringWithoutSecureProperties)
			 throws JSONException, JpsException {
		final JSONObject endpointJsonObject = new JSONObject(jsonStringWithoutSecureProperties);
		
		injectSecureProperties(credentialContent, endpointKey, endpointJsonObject);
		
		return endpointJsonObject.toString();
	}

	/**
	 * For every name listed in the endpoint's secureProperties object, looks up a
	 * GenericCredential in the map named from the service instance key and endpoint key, and
	 * overwrites the property with the credential's string. A missing credential or a null value
	 * leaves the property as the JSON had it; an empty string is still written. getJSONObject
	 * throws JSONException when secureProperties is absent, which aborts the endpoint and the
	 * import.
	 */
	private void injectSecureProperties(final CredentialContent credentialContent,
			final String endpointKey, final JSONObject endpoint) throws JSONException,
			JpsException {
		final JSONObject secureProperties = endpoint.getJSONObject("secureProperties");
		for (Iterator<String> securePropertyNameIterator = secureProperties.keys(); securePropertyNameIterator.hasNext(); ) {
			final String securePropertyName = securePropertyNameIterator.next();
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Injecting secure property: endpointKey=" + endpointKey + "; securePropertyKey=" + securePropertyName);
			}
			
			final String mapName =  DiskBasedEndpointPersistence.constructCredentialStoreMapName(serviceInstanceKey, endpointKey);
			final GenericCredential credential = (GenericCredential) credentialContent
					.getCredentials().getCredential(mapName, securePropertyName);
			if (credential == null) {
				// Not expecting to see this; not sure what to do.
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING, "Missing expected credential: mapName=" + mapName + "; keyName=" + securePropertyName);
				}
			} else {
				// The value is cast to String; any other type raises ClassCastException, which
				// none of explode's handlers catch.
				final String credentialValue = (String) credential.getCredential();
				if (credentialValue == null) {
					// Null secure properties are not injected.
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Not injecting secure property, because value is null: endpointKey=" + endpointKey + "; securePropertyKey=" + securePropertyName);
					}
				} else {
					if (credentialValue.equals("")) {
		 				// Inject it anyhow
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.log(Level.FINE, "Secure property is suspiciously empty (but will inject it anyway): endpointKey=" + endpointKey + "; securePropertyKey=" + securePropertyName);
						}
					}
				
					secureProperties.put(securePropertyName, credentialValue);
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Injected secure property: endpointKey=" + endpointKey + "; securePropertyKey=" + securePropertyName);
					}
				}
			}
		}
	}
}
