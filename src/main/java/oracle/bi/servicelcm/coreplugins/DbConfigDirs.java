package oracle.bi.servicelcm.coreplugins;

import java.io.File;

import oracle.bi.base.lcm.api.Management;

/**
 * Util class to hold methods for getting directories relative to the 'oracledb' directory which
 * is used to hold the database wallet and config files
 *
 */
public final class DbConfigDirs {

    private final File oracleDbDir;

    /**
     * All other methods of this class are relative to this directory
     *
     * @param domainHome
     * @param serviceInstanceKey used as a directory name, so sanitise before use
     *
     */
    public DbConfigDirs(File domainHome, String serviceInstanceKey) {
        // Any failure resolving the singleton data directory is rethrown unchecked, naming the
        // domain and key.
        try {
            Management management = new Management(domainHome.toPath());
            File coreInstancesDir = new File(management.getSingletonDataDirectory().toFile(), "components/core/serviceinstances");
            File coreInstanceDir = new File(coreInstancesDir, serviceInstanceKey);
            // Path is <SDD>/components/core/serviceinstances/<key>/oracledb. Nothing is created on
            // disk here.
            oracleDbDir = new File(coreInstanceDir, "oracledb");
        } catch (Exception e) {
            throw new RuntimeException("Failed to get oracleDbConfigDir for domain " + domainHome.getAbsolutePath()
                    + " service instance " + serviceInstanceKey, e);
        }
    }

    public File getOracleDbConfigDir() {
        return oracleDbDir;
    }

    /**
     * Only builds the path; callers create the directory.
     */
    public File getClientWalletDir() {
        return new File(oracleDbDir, "wallets/client");
    }
}
