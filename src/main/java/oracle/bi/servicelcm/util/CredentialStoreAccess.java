/*
 * Declares lookup of a password credential by store map and key. Two default shortcuts fix the map
 * and key: the pod administrator entry in the system map and the metadata encryption entry in the
 * enterprise map. Implementors supply only getPasswordCredential.
 */
package oracle.bi.servicelcm.util;

import oracle.bi.security.BISecurityException;
import oracle.bi.security.credential.BIPasswordCredential;

@Deprecated
public interface CredentialStoreAccess {

    String ORACLE_BI_SYSTEM_MAP = "oracle.bi.system";
    String POD_ADMINISTRATOR_KEY = "pod.administrator";

    String ORACLE_BI_ENTERPRISE_MAP = "oracle.bi.enterprise";
    String METADATA_ENCRYPTION_KEY  = "metadata.encryption";

    default BIPasswordCredential getPodAdministrator() throws BISecurityException {
        return getPasswordCredential(ORACLE_BI_SYSTEM_MAP, POD_ADMINISTRATOR_KEY);
    }

    default BIPasswordCredential getRpdPassword() throws BISecurityException {
        return getPasswordCredential(ORACLE_BI_ENTERPRISE_MAP, METADATA_ENCRYPTION_KEY);
    }

    BIPasswordCredential getPasswordCredential(String map, String key) throws BISecurityException;
}
