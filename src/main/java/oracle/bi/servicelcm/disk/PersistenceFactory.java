/*
 * Builds the disk-based persistence managers, either from explicit home folders or from the
 * domain.home and oracle.home system properties. A checked ServiceLCMException from a constructor
 * is rethrown unchecked, so callers see a RuntimeException when, for example, the endpoint SDD is
 * not writable.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;

import oracle.bi.servicelcm.ServiceLCMException;

public class PersistenceFactory
{

  static SIPersistenceManager getSIPersistenceManager()
  {
    return getSIPersistenceManager(sysPropFile("domain.home"));
  }

  /**
   * Return a {@code SIPersistenceManager} using the supplied {@code domainHome}.
   */
  static SIPersistenceManager getSIPersistenceManager(File domainHome)
  {
    try
    {
      return new DiskBasedSIPersistence(domainHome);
    }
    catch(ServiceLCMException e)
    {
      throw new RuntimeException(e);
    }
  }

  static EndpointPersistenceManager getEndpointPersistenceManager()
  {
    // domain.home is read first, so if both properties are missing the error names domain.home.
    return getEndpointPersistenceManager(sysPropFile("domain.home"), sysPropFile("oracle.home"));
  }

  /**
   * Return a {@code EndpointPersistenceManager} using the supplied {@code domainHome} and {@code oracleHome}.
   */
  static EndpointPersistenceManager getEndpointPersistenceManager(File domainHome, File oracleHome)
  {
    try
    {
      // The paths are passed as absolute strings; that constructor derives the SDD from the domain
      // home and builds the credential store facade.
      return new DiskBasedEndpointPersistence(domainHome.getAbsolutePath(), oracleHome.getAbsolutePath());
    }
    catch(ServiceLCMException e)
    {
      throw new RuntimeException(e);
    }
  }

  private static File sysPropFile(String key)
  {
    String path = System.getProperty(key);
    if(path == null)
    {
      throw new RuntimeException("Failed to find system property with key: "+key);
    }
    return new File(path);
  }
}
