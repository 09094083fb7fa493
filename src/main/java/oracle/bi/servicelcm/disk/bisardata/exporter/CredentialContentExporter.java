/*
 * Copies the service instance's private and public key credentials from the credential store into
 * the SAR content. The credential map name comes from the wallet root map and the service instance
 * key. Each key is looked up through the credential store facade. A credential that is found is
 * added to the SAR builder's credential content, and a missing one is logged and skipped.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.CredentialContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.disk.bisardata.WalletKeyConstants;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacade;
import oracle.bi.servicelcm.internal.wallet.CredentialMapHelper;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * Stashes the credentials.
 */
public class CredentialContentExporter implements Exporter {
	private static final Logger LOGGER = ServiceLcmLogger.getLogger(CredentialContentExporter.class);
	private final CredentialMapHelper credentialMapHelper;
	private final CredentialStoreFacade credentialStoreFacade;
	private final String serviceInstanceKey;

	public CredentialContentExporter(SarFileContentExporterParameters params) {
		this(params.getCredentialMapHelper(), params.getDomainDirectory(), params.getServiceInstanceKey(),
				params.getCredentialStoreFacade());
	}

	public CredentialContentExporter(CredentialMapHelper credentialMapHelper, File domainDirectory,
			String serviceInstanceKey, CredentialStoreFacade credentialStoreFacade) {
		super();
		this.serviceInstanceKey = serviceInstanceKey;
		this.credentialMapHelper = credentialMapHelper;
		this.credentialStoreFacade = credentialStoreFacade;
	}

	/**
	 * Stashes the credentials.
	 */
	@Override
	public void generate(SarFileContent.Builder sarFileBuilder) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Exporting credentials");
		}

		CredentialContent.Builder builder = sarFileBuilder.getCredentialContentBuilder();

		try {
			// The private key is read before the public key. If the second lookup throws, the
			// first credential has already been added and stays in the builder.
			stashCredential(builder, WalletKeyConstants.PRIVATE_KEY);
			stashCredential(builder, WalletKeyConstants.PUBLIC_KEY);
		} catch (JpsException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Unable to read credential from store", e);
			}
			// The failure is logged, then rethrown as a generic ServiceLCMException.
			throw ServiceLCMException.unknownException(e);
		}

		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Exported credentials: count=" + builder.getCredentialCount());
		}
	}

	private void stashCredential(CredentialContent.Builder builder, String key) throws JpsException {
		// Both keys resolve to the same map name, derived from ROOT_MAP and the instance key.
		String rootMap = this.credentialMapHelper.deriveCredentialMapName(WalletKeyConstants.ROOT_MAP,
				this.serviceInstanceKey);

		PasswordCredential passwordCredential = this.credentialStoreFacade.getPasswordCredential(rootMap, key);
		// A null result means no entry exists. It is only warned about, so the logged count can be
		// 0, 1 or 2.
		if (passwordCredential == null) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "No credential found for: " + key);
			}
		} else {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, "Retrieved credential for: " + key);
			}
			builder.addCredential(rootMap, key, passwordCredential);
		}
	}
}
