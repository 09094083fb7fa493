/*
 * Builds disk-backed pods from an oracle home and a domain home, with persistence managers either
 * passed in, taken from PersistenceFactory, or derived from system properties. Each getBIPod call
 * constructs a new PodImpl, so domain validation runs each time. Endpoints are wrapped in an
 * RPD-aware manager, and the service instance framework comes from a cache keyed by both homes.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;

import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.rpd.RpdEndpointManager;
import oracle.bi.servicelcm_v2.legacyconversion.ServiceInstanceFrameworkCache;

public final class PodManagerImpl
{
    private final File                     domainHome;
    private final File                     oracleHome;
    private final SIPersistenceManager     siPersistence;
    private final EndpointPersistenceManager  endpointPersistence;
    


    
    public PodManagerImpl(File oracleHome, File domainHome, SIPersistenceManager siPersistence, EndpointPersistenceManager endpointManager)
    {
        this.domainHome = domainHome;
        this.oracleHome = oracleHome;
        this.siPersistence = siPersistence;
        this.endpointPersistence = endpointManager;
    }


    public PodManagerImpl(File oracleHome, File domainHome)
    {
        this(oracleHome, domainHome, PersistenceFactory.getSIPersistenceManager(domainHome), PersistenceFactory.getEndpointPersistenceManager(domainHome, oracleHome));
    }



    public PodManagerImpl()
    {
        // The oracle home is the parent of the oracle.bi.home.dir property. Either property being
        // unset throws a RuntimeException before anything is built.
        this(sysPropFile("oracle.bi.home.dir") .getParentFile(), sysPropFile("domain.home"), PersistenceFactory.getSIPersistenceManager(sysPropFile("domain.home")), PersistenceFactory.getEndpointPersistenceManager(sysPropFile("domain.home"), sysPropFile("oracle.bi.home.dir").getParentFile()));
    }


    public Pod getBIPod()
        throws ServiceLCMException
    {
       // Errors from domain home validation surface here as ServiceLCMException, not in the
       // constructors.
       return new PodImpl(domainHome, oracleHome, new RpdEndpointManager(domainHome, DirectoryUtils.getProductHome(oracleHome), new EndpointManagerImpl(endpointPersistence)), ServiceInstanceFrameworkCache.getServiceInstanceFramework(oracleHome.toPath(), domainHome.toPath()), siPersistence);
    }


    private static File sysPropFile(final String key)
    {
        String path = System.getProperty(key);
        if (path == null)
            throw new RuntimeException("Failed to find system property with key: " + key);
        return new File(path);
    }
}
