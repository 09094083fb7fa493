/*
 * Writes every credential in SAR content into the credential store. It takes the in-memory store
 * from the credential content and, for each map name and each key name in that map, copies the
 * credential through CredentialStoreFacade.setCredential. When the content holds no store, nothing
 * is written. The first JpsException aborts the import as a ServiceLCMException, and credentials
 * written before it are not undone here.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import java.io.File;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.CredentialContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacade;
import oracle.bi.servicelcm.internal.credentialstore.ImmutableInMemoryCredentialStore;
import oracle.bi.servicelcm.internal.wallet.CredentialMapHelper;
import oracle.bi.servicelcm.internal.wallet.WalletHelper;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;

public class CredentialContentImporter implements Importer {

    private static final Logger LOGGER =
        ServiceLcmLogger.getLogger(CredentialContentImporter.class);


    private final WalletHelper walletHelper;
    private final CredentialMapHelper    credentialMapHelper;
    private final String                 serviceInstanceKey;
    private final CredentialStoreFacade credentialStoreFacade;

    public CredentialContentImporter(final SarFileContentImporterParameters params)
    {
        this(params.getWalletHelper(),
            params.getCredentialMapHelper(),
            params.getCredentialStoreFacade(),
            params.getDomainDirectory(),
            params.getServiceInstanceKey());
    }


    public CredentialContentImporter(final WalletHelper   cWalletHelper,
                                     final CredentialMapHelper      credentialMapHelper,
                                     final CredentialStoreFacade    credentialStoreFacade,
                                     final File                     domainDirectory,
                                     final String                  serviceInstanceKey)
    {
        this.walletHelper = cWalletHelper;
        this.credentialMapHelper         = credentialMapHelper;
        this.serviceInstanceKey          = serviceInstanceKey;
        this.credentialStoreFacade      = credentialStoreFacade;
    }

    @Override
    public void explode(final SarFileContent sarFileContent) throws ServiceLCMException {
        final CredentialContent credentialContent = sarFileContent.getCredentialContent();
        final ImmutableInMemoryCredentialStore credentials = credentialContent.getCredentials();
        // A null store means the SAR carried no credentials, and the import is a no-op.
        if(credentials != null) {
            for (String mapName : credentials.getMapNames()) {
                for (String keyName : credentials.getKeyNames(mapName)) {
                    try {
                        // Each credential is written under the same map and key names it had in
                        // the SAR content.
                        Credential credential = credentials.getCredential(mapName, keyName);
                        credentialStoreFacade.setCredential(mapName, keyName, credential );
                    } catch (JpsException e) {
                        // The failure is wrapped, and any map and key names after the failing
                        // entry are not processed.
                        throw ServiceLCMException.unknownException(e);
                    }
                }
            }
        }

    }
}
