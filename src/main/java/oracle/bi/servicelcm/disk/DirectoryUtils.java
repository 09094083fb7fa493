package oracle.bi.servicelcm.disk;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.base.lcm.api.Management;
import oracle.bi.servicelcm.ServiceLCMException;

/**
 * Path helpers for locations inside a domain. They only build File objects and create nothing on
 * disk.
 */
public class DirectoryUtils {

    private static final Logger LOGGER = Logger.getLogger(DirectoryUtils.class.getName());
    /**
     * Root folder that exists within the SDD which contains the OBI SI's
     */
    public static final String SERVICE_INSTANCES = "service_instances";

    /**
     * Folder that exists in the top level SI folder, that holds links to all managed ports
     */
    public static final String ENDPOINTS = "endpoints";

    /**
     * Folder that exists in the top level SI folder, that host all SI metadata
     */
    public static final String METADATA = "metadata";

    /**
     * Return the SDD for the domain
     *
     * @param domainHome
     * @return the singleton data directory
     * @throws ServiceLCMException
     */
    @Deprecated
    public static File getSDD(File domainHome) throws ServiceLCMException {
        // Any failure from Management is logged and wrapped with the generic code.
        try {
            final Management mgmt = new Management(domainHome.toPath());
            return mgmt.getSingletonDataDirectory().toFile();
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Unable to determine SDD directory for domain home: " + domainHome, e);
            }
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    public static File getServiceInstancesDir(File domainHome) throws ServiceLCMException {
        // Gives <SDD>/service_instances, which is a different tree from the
        // components/core/serviceinstances path DbConfigDirs uses.
        return new File(getSDD(domainHome), SERVICE_INSTANCES);
    }

    /**
     * Fetch the home directory for the specific SI contained within the domain pointed to by
     * 'domainHome'
     *
     *
     * @param domainHome
     * @param key
     * @return the service instance directory
     * @throws ServiceLCMException
     */
    public static File serviceInstanceDir(File domainHome, String key) throws ServiceLCMException {
        // The key is used unchanged as the directory name.
        return new File(getServiceInstancesDir(domainHome), key);
    }

    /**
     * Returns the OBI product home directory for the given 'oracleHome' - which implies it is
     * version agnostic. Some places in this api use the 'product home' (bi folder inside oracle
     * home) and some the 'oracleHome'.
     *
     * @see #getOracleHomeFromProductHome(File)
     * @param oracleHome
     * @return product home
     */
    @Deprecated
    public static File getProductHome(File oracleHome) {
        // For example, <oracleHome> becomes <oracleHome>/bi.
        return new File(oracleHome, "bi");
    }

    /**
     * Returns the oracle home, the parent of the product home
     *
     * @param productHome
     * @return the oracle home
     */
    public static File getOracleHomeFromProductHome(File productHome) {
        // Inverse of getProductHome: <oracleHome>/bi gives <oracleHome>. Returns null if the path
        // has no parent.
        return productHome.getParentFile();
    }

    /**
     * Returns the directory which holds the wallet.
     *
     * @param domainHome
     * @return the wallet directory
     */
    public static File getWalletLocation(File domainHome){
        // Always <domainHome>/config/fmwconfig. Its existence is not checked.
        return new File(domainHome, "config/fmwconfig");
    }


}
