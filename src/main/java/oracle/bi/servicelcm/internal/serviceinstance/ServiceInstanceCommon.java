/*
 * Holds the Oracle home and domain home for a service instance, and seeds a new instance by
 * importing a BAR archive into its analytic application. performInitialImport asks findSeedBar for
 * an archive, which is looked for in order: the bar path from the creation options, then the
 * bootstrap BAR under the Oracle home, then the empty application BAR. When none of the default
 * files exists, a warning is logged and no import happens.
 */
package oracle.bi.servicelcm.internal.serviceinstance;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.DirectoryUtils;
import oracle.bi.servicelcm.options.BarImportOptions;
import oracle.bi.servicelcm.options.CreationOptions;

public class ServiceInstanceCommon
{
   private static final Logger LOGGER = Logger.getLogger(ServiceInstanceCommon.class.getName());

   private File oracleHome;
   private File domainHome;

   public ServiceInstanceCommon(File oracleHome, File domainHome)
   {
      this.oracleHome = oracleHome;
      this.domainHome = domainHome;
   }

   public File getOracleHome()
   {
      return oracleHome;
   }

   public File getDomainHome()
   {
      return domainHome;
   }

   public File getProductHome()
   {
      return DirectoryUtils.getProductHome(oracleHome);
   }

   public static void performInitialImport(File oracleHome, ServiceInstance serviceInstance, 
      CreationOptions creationOptions) throws ServiceLCMException
   {
      File path = findSeedBar(oracleHome, creationOptions);
      // A null path means no seed archive was found, so the instance is left without an initial
      // import.
      if (path != null)
      {
         // Only an explicit bar option can arrive here missing, because the default candidates are
         // returned only after exists() succeeds.
         if (!path.exists())
         {
            throw new ServiceLCMException("OBI-LCM-00006", path.getAbsolutePath());
         }

         BarImportOptions barImportOptions = new BarImportOptions();
         try
         {
            serviceInstance.getAnalyticApplication().importBAR(path, barImportOptions);
         }
         catch (IOException e)
         {
            // I/O failures during the import are rethrown as ServiceLCMException so callers handle
            // a single exception type.
            throw ServiceLCMException.unknownException(e);
         }
      }
   }

   //
   // process 
   // 1) bar option (cmd)
   // 2) bar in <ORACLE_HOME>/bi/modules/oracle.biee.application.bootstrap/bootstrap.bar
   // 3) bar in <ORACLE_HOME>/bi/bifoundation/admin/provisioning/oracle.bi.application.empty.bar
   // 
   private static File findSeedBar(File Oracleshiphome, CreationOptions creationOptions)
   {
      // check for bar option passed
      if (creationOptions.getBar() != null)
      {
         // The option path is returned without an existence check; performInitialImport reports a
         // missing file as OBI-LCM-00006.
         return new File(creationOptions.getBar());
      }

      File candidate = new File(Oracleshiphome, "bi/modules/oracle.biee.application.bootstrap/bootstrap.bar");
      if (candidate.exists())
      {
         return candidate;
      }

      candidate = new File(Oracleshiphome, "bi/bifoundation/admin/provisioning/oracle.bi.application.empty.bar");
      if (candidate.exists())
      {
         return candidate;
      }

      // At this point candidate holds the second default path, so the warning names only that one.
      if (LOGGER.isLoggable(Level.WARNING))
      {
         LOGGER.log(Level.WARNING, "Couldn't find seed bar: " + candidate);
      }

      return null;
   }
}
