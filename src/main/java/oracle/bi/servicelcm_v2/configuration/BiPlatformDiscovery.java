/*
 * Finds the JDBC DataSource for the BI platform database. It first tries a JNDI lookup of a fixed
 * name, which succeeds only where a naming context binds it, and otherwise builds one from the
 * domain home: credentials come from the credential store via CredentialStoreAccessFactory, the
 * driver class and URL from a datasource.properties file, and the result is a minimal DataSource
 * that opens connections through DriverManager. getBiPlatformDataSource runs both steps inside
 * doPrivileged, and isWithinWeblogic reuses the JNDI lookup's success as its test.
 */
package oracle.bi.servicelcm_v2.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccess;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccessFactory;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.security.jps.service.credstore.PasswordCredential;

public class BiPlatformDiscovery {

    private static final Logger LOGGER = ServiceLcmLogger.getLogger(BiPlatformDiscovery.class);

    private static final String BI_PLATFORM_DATASOURCE_NAME = "jdbc/BIPlatformDatasource";

    /**
     * Runs inside doPrivileged so the lookups and file reads use this class's permissions rather
     * than the caller's. The standalone path is taken only when JNDI returned null, and it throws
     * on missing configuration instead of returning null.
     */
    public static DataSource getBiPlatformDataSource(final Path domainHome, final Path oracleHome) {
        DataSource result = AccessController.doPrivileged(new PrivilegedAction<DataSource>() {

            @Override
            public DataSource run() {

                DataSource dataSource;
                dataSource = getBiPlatformDataSourceWithinWeblogic();
                if (dataSource == null) {
                    dataSource = getBiPlatformDataSourceWhenStandalone(domainHome, oracleHome);
                }
                return dataSource;
            }
        });
        return result;
    }

    /**
     * Each call does a fresh JNDI lookup; any NamingException, including having no initial context
     * configured, counts as not running within WebLogic.
     */
    public static boolean isWithinWeblogic() {
        return (getBiPlatformDataSourceWithinWeblogic() != null);
    }

    /**
     * Every NamingException is mapped to null, while a bound object that is not a DataSource would
     * raise an uncaught ClassCastException from the cast. The context is closed in finally whether
     * or not the lookup succeeded, and a close failure is ignored because the result is already
     * decided.
     */
    public static DataSource getBiPlatformDataSourceWithinWeblogic() {
        InitialContext ctx = null;
        try {
            ctx = new InitialContext();
            DataSource dataSource = (DataSource) ctx.lookup(BI_PLATFORM_DATASOURCE_NAME);
            return dataSource;
        } catch (NamingException e) {
            return null;
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    // ignored
                }
            }
        }
    }

    public static DataSource getBiPlatformDataSourceWhenStandalone(Path domainHome, Path oracleHome) {

        // The domain home is validated before the credential store or any file is touched.
        Validation.validateDomainHome(domainHome);

        final PasswordCredential passwordCredential = getBiPlatformCredentialsWhenStandalone(domainHome, oracleHome);
        final String username = passwordCredential.getName();
        // The char array from the credential is copied into a String for the overload that takes
        // plain strings.
        final String password = new String(passwordCredential.getPassword());
        return getBiPlatformDataSourceWhenStandalone(domainHome, username, password);
    }

    public static DataSource getBiPlatformDataSourceWhenStandalone(Path domainHome, String username, String password) {
        // Steps run in a fixed order: load properties, register the driver, check the URL, build
        // the DataSource; a missing driver key fails before the URL is read.
        Properties dataSourceProperties = getBiPlatformDatasourcePropertiesWhenStandlone(domainHome);

        final String driver = dataSourceProperties.getProperty("datasource.biplatform.driver");
        if (driver == null) {
            throw new IllegalStateException("Driver not configured");
        }
        try {
            // The driver class is instantiated by reflection and registered so that
            // DriverManager.getConnection can find it for the URL; every call registers a new
            // instance.
            DriverManager.registerDriver((Driver) Class.forName(driver).newInstance());
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException e) {
            throw new RuntimeException(e);
        }

        final String url = dataSourceProperties.getProperty("datasource.biplatform.url");
        if (url == null) {
            throw new IllegalStateException("URL not configured");
        }

        // The password itself is never logged, only whether it is null.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Creating ServiceLCM data source: url=" + url + "; user=" + username + "; password="
                    + (password == null ? "null" : "<hidden>"));
        }

        return createDataSourceInterface(username, password, url);
    }

    private static PasswordCredential getBiPlatformCredentialsWhenStandalone(Path domainHome, Path oracleHome) {
        // Credentials are read from a fixed map and key in the credential store located from the
        // domain and oracle homes.
        return CredentialStoreAccessFactory.createCredentialStoreAccessImpl(domainHome, oracleHome)
                .getPasswordCredential("oracle.bi.system", "datasource.biplatform");
    }

    private static Properties getBiPlatformDatasourcePropertiesWhenStandlone(Path domainHome) {
        // The file sits at a fixed path under the domain home; a missing or unreadable file
        // surfaces as UncheckedIOException.
        Path propertiesFile = domainHome.resolve("config/fmwconfig/bienv/core/datasource.properties");
        Properties properties = new Properties();
        try (InputStream is = new FileInputStream(propertiesFile.toFile());) {
            properties.load(is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    // Minimal DataSource that opens connections through DriverManager.
    private static DataSource createDataSourceInterface(final String username, final String password, final String url) {
        // Only getConnection does real work, and each call asks DriverManager for a new connection
        // with no pooling. The other methods are no-ops or return null, zero or false, so unwrap
        // returns null rather than throwing.
        return new DataSource() {

            @Override
            public <T> T unwrap(Class<T> iface) throws SQLException {
                return null;
            }

            @Override
            public boolean isWrapperFor(Class<?> iface) throws SQLException {
                return false;
            }

            @Override
            public void setLoginTimeout(int seconds) throws SQLException {
            }

            @Override
            public void setLogWriter(PrintWriter out) throws SQLException {
            }

            @Override
            public Logger getParentLogger() throws SQLFeatureNotSupportedException {
                return null;
            }

            @Override
            public int getLoginTimeout() throws SQLException {
                return 0;
            }

            @Override
            public PrintWriter getLogWriter() throws SQLException {
                return null;
            }

            @Override
            public Connection getConnection(String username, String password) throws SQLException {
                // The parameters shadow the captured credentials, so this overload uses whatever
                // the caller passes, while the no-argument form uses the captured ones.
                return DriverManager.getConnection(url, username, password);
            }

            @Override
            public Connection getConnection() throws SQLException {
                return DriverManager.getConnection(url, username, password);
            }
        };
    }

    @Deprecated
    public static CredentialStoreAccess getCredentialStoreAccess(Path domainHome, Path oracleHome) {
        // Each call returns a new access object from the factory; nothing is cached.
        return CredentialStoreAccessFactory.createCredentialStoreAccessImpl(domainHome, oracleHome);
    }

}
