/*
 * Builds a legacy Pod view over the newer service LCM API, from either explicit Oracle home and
 * domain home directories or two JVM system properties. If the API has no pod yet, one is built
 * and committed before it is wrapped.
 */
package oracle.bi.servicelcm;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyPodImpl;

public final class PodManager
{
    private static final Logger LOGGER = Logger.getLogger(PodManager.class.getName());
    
    /**
     * Returns the pod associated with the specified domainHome directory.
     * 
     * @param oracleHome OracleHome
     * @param domainHome Domain Home
     * @return BIPod
     * @exception ServiceLCMException
     */
    public static Pod getBIPod(File oracleHome, File domainHome) throws ServiceLCMException
    {
        try {
            DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
            builder.setOracleHome(oracleHome);
            builder.setDomainHome(domainHome);
            
            ServiceLcmApi api = builder.build();
            
            oracle.bi.servicelcm_v2.domain.pod.Pod pod = api.getPod();
            // With no stored pod, a new one is built and committed first, so the wrapper sits on a
            // pod that has been written.
            if (pod == null) {
                pod = api.createPodBuilder().build();
                pod.commit();
            }
            
            return new LegacyPodImpl(api, pod);
        } catch(RuntimeException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE,
                    MessageFormat.format(
                        "Failed to retrieve pod: oracleHome: {0}; domainHome: {1}",
                        oracleHome, domainHome),
                    e);
            }
            throw e;
        }
    }

   /**
     * Returns the pod associated with to the java system properties
     * "domain.home" and "oracle.bi.home.dir".
     * 
     * @return BIPod
     * @exception ServiceLCMException
     */
    public static Pod getBIPod() throws ServiceLCMException
    {
        File domainHome = sysPropFile( "domain.home" );
        // The Oracle home is the parent of the property's directory, e.g. /opt/oh/bi gives
        // /opt/oh; a missing property fails here, outside the logging try block.
        File oracleHome = sysPropFile( "oracle.bi.home.dir").getParentFile();

        return PodManager.getBIPod(oracleHome, domainHome);
    }

    private static File sysPropFile(String key)
    {
        String path = System.getProperty(key);
        // A missing property raises an unchecked RuntimeException naming the key, not a
        // ServiceLCMException.
        if (path == null) {
            throw new RuntimeException("Failed to find system property with key: " + key);
        }
        return new File(path);

    }
}
