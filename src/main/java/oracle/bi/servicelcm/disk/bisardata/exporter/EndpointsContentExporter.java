/*
 * Exports endpoint definitions stored as files, one per endpoint, under the service instance's
 * endpoint directory. Each file's JSON text is stored as endpoint content keyed by the file name.
 * The names under its "secureProperties" object are then resolved to credentials. The credential
 * store is tried first, and the plain value in the JSON is used as a fallback. Credentials go into
 * the SAR builder's credential content under a map name built per endpoint.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.DiskBasedEndpointPersistence;
import oracle.bi.servicelcm.disk.bisardata.BiPathLocator;
import oracle.bi.servicelcm.disk.bisardata.EndpointsContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacade;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.GenericCredentialImpl;
import oracle.security.jps.service.credstore.GenericCredential;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class EndpointsContentExporter implements Exporter {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(EndpointsContentExporter.class);

	private final Charset encodingCharset;
	private final String serviceInstanceKey;
	private final CredentialStoreFacade credentialStoreFacade;
	private final File serviceEndpointDirectory;

	public EndpointsContentExporter(SarFileContentExporterParameters params) {
		super();

		// The directory location is computed once, from the domain directory and the instance key.
		this.serviceEndpointDirectory = BiPathLocator.getServiceEndpointsDirectory(params.getDomainDirectory(),
				params.getServiceInstanceKey());

		this.credentialStoreFacade = params.getCredentialStoreFacade();
		// Fails at construction rather than at the first endpoint lookup.
		if (this.credentialStoreFacade == null) {
			throw new IllegalArgumentException("credentialStoreFacade is null");
		}

		this.serviceInstanceKey = params.getServiceInstanceKey();
		if (this.serviceInstanceKey == null) {
			throw new IllegalArgumentException("serviceInstanceKey is null");
		}

		this.encodingCharset = params.getEncodingCharset();
	}

	@Override
	public void generate(SarFileContent.Builder sarFileBuilder) throws ServiceLCMException {
		EndpointsContent.Builder endpointsContentBuilder = sarFileBuilder.getEndpointsContentBuilder();

		// A missing directory is not an error: no endpoints are added.
		if (this.serviceEndpointDirectory.exists()) {
			// Each file name is used as the endpoint key. File.listFiles returns files in no
			// guaranteed order.
			for (File endpointFile : this.serviceEndpointDirectory.listFiles()) {
				String endpointKey = endpointFile.getName();

				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, "Exporting legacy endpoint: key=" + endpointKey);
				}

				String endpointJsonString;
				try {
					endpointJsonString = FileUtils.readFileToString(endpointFile);
				} catch (IOException e) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, "Couldn't read endpoint data from disk");
					}
					throw new ServiceLCMException("OBI-LCM-99999", e);
				}

				// The raw JSON is stored before the secure properties are parsed, so the endpoint
				// is kept even when that parsing fails.
				endpointsContentBuilder.getEndpointBuilder(endpointKey).addString(endpointJsonString,
						this.encodingCharset);

				// Every secure property of this endpoint is stored under this one map name.
				String credentialStoreMapName = DiskBasedEndpointPersistence
						.constructCredentialStoreMapName(this.serviceInstanceKey, endpointKey);

				try {
					JSONObject endpointJson = new JSONObject(endpointJsonString);
					JSONObject securePropertiesJson = endpointJson.getJSONObject("secureProperties");
					exportSecureProperties(sarFileBuilder, endpointKey, credentialStoreMapName, securePropertiesJson);
				} catch (JSONException e) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Legacy endpoint JSON contains no secure properties");
					}
				}
			}
		}
	}

	/**
	 * For example, for endpoint "ep1" with {"secureProperties":{"pwd":"x"}} and no store entry for
	 * "pwd", this adds a GenericCredentialImpl holding "x" under the ep1 map name and key "pwd".
	 */
	private void exportSecureProperties(SarFileContent.Builder sarFileBuilder, String endpointKey,
			String credentialStoreMapName, JSONObject securePropertiesJson) throws ServiceLCMException {
		Iterator<String> securePropertyNameIterator = securePropertiesJson.keys();
		while (securePropertyNameIterator.hasNext()) {
			String keyName = securePropertyNameIterator.next();

			// 1. Try it as a GenericCredential
			try {
				GenericCredential credential = this.credentialStoreFacade.getGenericCredential(credentialStoreMapName,
						keyName);

				if (credential != null) {
					sarFileBuilder.getCredentialContentBuilder().addCredential(credentialStoreMapName, keyName,
							credential);
				} else {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "Didn't find credential store data for secure property: " + keyName
								+ "; on endpoint: " + endpointKey);
					}

					// 2. Try to gather legacy content from the JSON
					String value = securePropertiesJson.getString(keyName);

					// The JSON value is used only when it is neither JSON null nor empty.
					// Otherwise the property is left out.
					if (!securePropertiesJson.isNull(keyName) && value != null && !value.equals("")) {
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.log(Level.FINE,
									"Found legacy content for secure property: " + keyName + "; on endpoint: "
											+ endpointKey);
						}
						sarFileBuilder.getCredentialContentBuilder().addCredential(credentialStoreMapName, keyName,
								new GenericCredentialImpl(value));
					}
				}
			} catch (JpsException | JSONException e) {
				// Store and JSON failures abort the whole export; the remaining properties are not
				// processed.
				throw new ServiceLCMException("OBI-LCM-99999", e);
			}
		}
	}
}
