/*
 * Abstract access to a credential store whose entries are addressed by map name and key name,
 * optionally scoped by a service instance key. The concrete methods either fix a well-known map
 * and key pair or pass a null service instance key, then delegate to the abstract methods. A
 * subclass therefore supplies only the scoped get, set and remove operations plus the unscoped
 * two-argument password lookup.
 */
package oracle.bi.servicelcm_v2.internal.jps;

import java.io.Serializable;

import oracle.security.jps.service.credstore.PasswordCredential;

public abstract class CredentialStoreAccess
{

    /**
     * METADATA_ENCRYPTION_KEY, POD_ADMINISTRATOR_KEY and SYSTEM_USER_KEY are key names; the two
     * map constants below say which map each key is read from.
     */
    public static final String METADATA_ENCRYPTION_KEY = "metadata.encryption";

    public static final String ORACLE_BI_ENTERPRISE_MAP = "oracle.bi.enterprise";

    public static final String POD_ADMINISTRATOR_KEY = "pod.administrator";

    public static final String SYSTEM_USER_KEY = "system.user";

    public static final String ORACLE_BI_SYSTEM_MAP = "oracle.bi.system";

    // Retrievals

    /**
     * Retrieve the POD Administrator credential.
     */
    public PasswordCredential getPodAdministrator()
    {
        return getPasswordCredential(ORACLE_BI_SYSTEM_MAP, POD_ADMINISTRATOR_KEY);
    }

    public PasswordCredential getSystemUser()
    {
        return getPasswordCredential(ORACLE_BI_SYSTEM_MAP, SYSTEM_USER_KEY);
    }

    /**
     * Unlike the two system lookups above, this goes through the scoped three-argument form and
     * reads the metadata.encryption key from the oracle.bi.enterprise map of the given service
     * instance.
     */
    public PasswordCredential getRpdPassword(String serviceInstanceKey)
    {
        return getPasswordCredential(serviceInstanceKey,
                ORACLE_BI_ENTERPRISE_MAP, METADATA_ENCRYPTION_KEY);
    }

    /**
     * The only unscoped password lookup; getPodAdministrator and getSystemUser both depend on it.
     */
    public abstract PasswordCredential getPasswordCredential(String map,
            String key);

    public abstract PasswordCredential getPasswordCredential(
            String serviceInstanceKey, String mapName, String keyName);

    public abstract void setPasswordCredential(String serviceInstanceKey,
            String mapName, String keyName,
            PasswordCredential passwordCredential);

    public Serializable getGenericCredential(String map, String key)
    {
        return getGenericCredential(null /* server scope */, map, key);
    }

    public abstract Serializable getGenericCredential(
            String serviceInstanceKey, String mapName, String keyName);

    public void setGenericCredential(String mapName, String keyName,
            Serializable data)
    {
        setGenericCredential(null /* server scope */, mapName, keyName, data);
    }

    public abstract void setGenericCredential(String serviceInstanceKey,
            String mapName, String keyName, Serializable data);

    public void removeGenericCredential(String mapName, String keyName)
    {
        removeGenericCredential(null /* server scope */, mapName, keyName);
    }

    public abstract void removeGenericCredential(String serviceInstanceKey,
            String mapName, String keyName);

}
