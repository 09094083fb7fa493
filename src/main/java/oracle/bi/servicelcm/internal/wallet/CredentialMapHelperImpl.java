package oracle.bi.servicelcm.internal.wallet;

import java.util.logging.Logger;

import oracle.bi.security.config.SecurityConfiguration;
import oracle.bi.security.config.SecurityConfigurationFactory;

/**
 * This class determines for the current product
 * whether any sub-dividing needs to take place of the
 * credential store incase there is more than one service instance on
 * this machine.
 *
 */
public class CredentialMapHelperImpl implements CredentialMapHelper {

    private static final Logger LOGGER = Logger.getLogger(CredentialMapHelperImpl.class.getName());

    /**
     * <p>
     * Returns the root credential map name for a given service instance id
     * If service instance isn't use, returns the root map name specified.
     * <p>
     * For non-partitioned environments with multiple service instances enabled,
     * the credential map is further partitioned on a service instance basis.
     *
     * @param rootCredentialMapName root credential map name
     * @param configInstanceId service instance id
     * @return map name with optional trailing portion containing the service instance id
     */
    @Override
    public String deriveCredentialMapName(String rootCredentialMapName, String configInstanceId) {
        SecurityConfiguration securityConfiguration = SecurityConfigurationFactory.getSecurityConfigurationInstance();
        // The root name is returned unchanged when the environment is partitioned, when multiple
        // service instances are off, or when the id is null.
        StringBuilder mapName = new StringBuilder(rootCredentialMapName);

        //We don't need to do anything for Partitioned environments
        if (!securityConfiguration.isPartitioned()) {
            if (securityConfiguration.isMultipleServiceInstanceEnabled()) {
                LOGGER.fine("Computing compound credential map name for service instance enabled environment...");
                if (configInstanceId != null) {
                    // Example: root "creds" with id "inst1" gives "creds.inst1".
                    mapName.append(".").append(configInstanceId);
                }
                LOGGER.finer("Computed map name=" + mapName.toString());
            }
        }
        return mapName.toString();
    }
}
