package oracle.bi.servicelcm.internal.wallet;

/**
 * Maps a root credential map name and a service instance id to the map name actually used.
 */
public interface CredentialMapHelper
{
    /**
     * <p>
     * Derives the root credential map name for a given service instance id
     * If service instance isn't use, returns the root map name specified.
     * <p>
     * For non-partitioned environments with multiple service instances enabled,
     * the credential map is further partitioned on a service instance basis.
     *
     * @param rootCredentialMapName
     * @param configInstanceId
     *
     */
    String deriveCredentialMapName(String rootCredentialMapName, String configInstanceId);

}
