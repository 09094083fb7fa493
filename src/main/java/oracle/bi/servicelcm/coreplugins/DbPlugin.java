/*
 * Sets up a per-instance database config directory when a service instance is created, and deletes
 * it on cleanup. The directory is found through DbConfigDirs from the domain home and the instance
 * key. Creation makes the oracledb directory and its wallets/client subdirectory, then copies the
 * tnsnames.ora and sqlnet.ora templates from the Oracle home into it. The init and contribute
 * hooks only log.
 */
package oracle.bi.servicelcm.coreplugins;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.spi.DoNothingLifecyclePlugin;

import org.apache.commons.io.FileUtils;

public class DbPlugin extends DoNothingLifecyclePlugin {

    private static Logger logger = Logger.getLogger(DbPlugin.class.getName());

    @Override
    public void init(File oracleHome, File domainHome) {
        super.init(oracleHome, domainHome);
        logger.info("init invoked for DbPlugin");
    }

    @Override
    public void contributeToServiceInstance(BISIBaseContext ctx) throws Exception {
        logger.info("contributeToServiceInstance invoked for: " + ctx.getKey());
    }

    @Override
    public void createServiceInstance(BISICreationContext ctx) {
        logger.info("createServiceInstance invoked for: " + ctx.getKey());
        // DbConfigDirs turns any failure to resolve the singleton data directory into a
        // RuntimeException, so nothing is written for a bad domain home.
        DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), ctx.getKey());

        File oracleDbDir = dbConfigDirs.getOracleDbConfigDir();
        try {
            // forceMkdir also creates missing parents and accepts an existing directory, but
            // throws IOException if a plain file holds the path.
            FileUtils.forceMkdir(oracleDbDir);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create DB config dir " + oracleDbDir.getAbsolutePath(), e);
        }

        File wallet = dbConfigDirs.getClientWalletDir();
        try {
            FileUtils.forceMkdir(wallet);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create wallet director in DB config dir " + oracleDbDir.getAbsolutePath(), e);
        }

        File sqlnetOra = new File(oracleDbDir, "sqlnet.ora");
        File templateSource = new File(getOracleHome(), "bi/modules/oracle.bi.servicelcm/templates/sqlnetora.template");

        File tnsnamesSource = new File(getOracleHome(), "bi/modules/oracle.bi.servicelcm/templates/tnsnames.ora");

        File tnsnames = new File(oracleDbDir, "tnsnames.ora");

        // tnsnames.ora is copied first, so if that copy fails sqlnet.ora is never written and the
        // directories made above stay in place; copyFile replaces existing targets.
        try {
            FileUtils.copyFile(tnsnamesSource, tnsnames);
            FileUtils.copyFile(templateSource, sqlnetOra);
        } catch (IOException e) {
            throw new RuntimeException("Failed to copy db config file", e);
        }
    }

    @Override
    public void cleanupServiceInstance(BISIBaseContext ctx) {
        DbConfigDirs dbConfigDirs = new DbConfigDirs(getDomainHome(), ctx.getKey());
        File oracleDbDir = dbConfigDirs.getOracleDbConfigDir();
        // The existence check makes cleanup a no-op for an instance with no config dir;
        // forceDelete removes the directory recursively, wallets included.
        if (oracleDbDir.exists()) {
            try {
                FileUtils.forceDelete(oracleDbDir);
            } catch (Exception e) {
                throw new RuntimeException("Failed to cleanup Oracle DB config dir " + oracleDbDir.getAbsolutePath(), e);
            }
        }
    }

    @Override
    public Integer order() {
        return 30;
    }

}
