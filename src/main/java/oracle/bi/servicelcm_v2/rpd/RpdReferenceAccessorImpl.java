/*
 * Reads, adds, updates and deletes database connection references in an RPD for a given service
 * instance key. Writes go through addOrUpdateReference, which builds one DatasourceConnectionInfo
 * carrying an encrypted password and sends it to an IRPDManagementService. Deletes call
 * clearConnectionInfo on that same service, and reads query an IXudmlService for Database and
 * ConnectionPool objects, turning each pool into an RpdReference. Both services come from an
 * RPDManagementServiceFactory; by default this is the inner implementation, which builds
 * connection info from credentials found under the domain and product homes. Each public operation
 * logs its start, its success and any failure, and rethrows a RuntimeException after logging it.
 */
package oracle.bi.servicelcm_v2.rpd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import oracle.bi.modeling.services.ServiceRegistry;
import oracle.bi.modeling.services.rpdmanagementservice.beans.DatasourceConnectionInfo;
import oracle.bi.modeling.services.rpdmanagementservice.interfaces.IRPDManagementService;
import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;
import oracle.bi.modeling.services.xudmlservice.beans.ConnectionPool;
import oracle.bi.modeling.services.xudmlservice.beans.Database;
import oracle.bi.modeling.services.xudmlservice.beans.Repository;
import oracle.bi.modeling.services.xudmlservice.enums.CallInterfaces;
import oracle.bi.modeling.services.xudmlservice.enums.DBTypes;
import oracle.bi.modeling.services.xudmlservice.impl.DefaultBIConnectionInfo;
import oracle.bi.modeling.services.xudmlservice.impl.XudmlServiceFactory;
import oracle.bi.modeling.services.xudmlservice.interfaces.IXudmlService;
import oracle.bi.servicelcm_v2.configuration.BiPathDiscovery;
import oracle.bi.servicelcm_v2.configuration.BiPlatformDiscovery;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccess;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;

public class RpdReferenceAccessorImpl implements RpdReferenceAccessor {

    /**
     * Shared by all instances. The enum-keyed calls take their text from
     * RpdReferenceAccessorMessageBundle, while the log(Level, String) calls pass literal text.
     */
    private static final TranslatingLogger<RpdReferenceAccessorMessage> LOGGER = TranslatingLogger.getLogger(
            RpdReferenceAccessorImpl.class, RpdReferenceAccessorMessageBundle.class);

    /**
     * Supplies the RPD password used as the key when encrypting connection passwords, and is also
     * handed to the credential helper of the default factory. It is taken from the builder or
     * discovered from the two homes.
     */
    private final CredentialStoreAccess credentialStoreAccess;

    /**
     * Asked for a fresh service on every operation using the service instance key, so this class
     * keeps no service between calls.
     */
    private final RPDManagementServiceFactory rpdManagementServiceFactory;

    /**
     * Passed with productHome to RpdAccessorCredentialHelper whenever the default factory needs
     * connection details.
     */
    private final File domainHome;

    /**
     * Derived from the Oracle Home during construction; no setter assigns it directly.
     */
    private final File productHome;

    /**
     * Builds a new instance.
     */
    public static class Builder {

        /**
         * Optional; when it is left null, the constructor discovers one from the domain and Oracle
         * homes.
         */
        private CredentialStoreAccess credentialStoreAccess;

        /**
         * Optional; when it is left null, the constructor uses the inner
         * RPDManagementServiceFactoryImpl.
         */
        private RPDManagementServiceFactory rpdManagementServiceFactory;

        /**
         * Required; build fails with IllegalStateException while this is null.
         */
        private Path oracleHome;

        /**
         * Required; build fails with IllegalStateException while this is null.
         */
        private Path domainHome;

        /**
         * Sets the Oracle Home.
         * 
         * @param oracleHome the directory to use
         */
        public void setOracleHome(Path oracleHome) {
            // Validation runs before the assignment, so if it throws, the field keeps its earlier
            // value.
            Validation.validateOracleHome(oracleHome);
            this.oracleHome = oracleHome;
        }

        /**
         * Sets the Domain Home.
         * 
         * @param domainHome the directory to use
         */
        public void setDomainHome(Path domainHome) {
            Validation.validateOracleHome(domainHome);
            this.domainHome = domainHome;
        }

        /**
         * Creates a new instance.
         *
         * @return new instance
         * @throws IllegalStateException if properties are not set
         */
        public RpdReferenceAccessorImpl build() {
            // All required-field checks and defaulting happen in the constructor, not in the
            // setters.
            return new RpdReferenceAccessorImpl(this);
        }

        public void setCredentialStoreAccess(CredentialStoreAccess credentialStoreAccess) {
            this.credentialStoreAccess = credentialStoreAccess;
        }

        public void setRpdManagementServiceFactory(RPDManagementServiceFactory rpdManagementServiceFactory) {
            this.rpdManagementServiceFactory = rpdManagementServiceFactory;
        }
    }

    /**
     * Package-private, so callers go through Builder. Both homes are checked before any defaulting
     * because the credential store discovery below needs both of them.
     */
    RpdReferenceAccessorImpl(Builder builder) {
        if (builder.oracleHome == null) {
            throw new IllegalStateException("Oracle Home must be set");
        }
        if (builder.domainHome == null) {
            throw new IllegalStateException("Domain Home must be set");
        }
        // A supplied credential store takes precedence; otherwise BiPlatformDiscovery resolves one
        // from the domain and Oracle homes.
        if (builder.credentialStoreAccess != null) {
            this.credentialStoreAccess = builder.credentialStoreAccess;
        } else {
            this.credentialStoreAccess = BiPlatformDiscovery.getCredentialStoreAccess(builder.domainHome,
                    builder.oracleHome);
        }
        if (builder.rpdManagementServiceFactory != null) {
            this.rpdManagementServiceFactory = builder.rpdManagementServiceFactory;
        } else {
            // The default factory is an inner class, so it reads this instance's
            // credentialStoreAccess, domainHome and productHome each time a service is requested.
            this.rpdManagementServiceFactory = new RPDManagementServiceFactoryImpl();
        }
        this.domainHome = builder.domainHome.toFile();
        // The product home comes from the Oracle Home, not from the domain home.
        this.productHome = BiPathDiscovery.deriveProductHomeFromOracleHome(builder.oracleHome).toFile();
    }

    @Override
    public void addReference(RpdReference reference, String serviceInstanceKey) {
        String displayName = reference.getName();
        LOGGER.fine(RpdReferenceAccessorMessage.ADDING_RPD_REFERENCE, serviceInstanceKey, displayName);
        try {
            // A null old name makes addOrUpdateReference use the reference's own name as the
            // current database name and send no rename.
            addOrUpdateReference(null, reference, serviceInstanceKey);
        } catch (RuntimeException e) {
            LOGGER.severe(e, RpdReferenceAccessorMessage.PROBLEM_ADDING_RPD_REFERENCE, serviceInstanceKey,
                    displayName);
            // The exception is rethrown unchanged after the severe log, so callers see its
            // original type. The info message below runs only when nothing escapes.
            throw e;
        }
        LOGGER.info(RpdReferenceAccessorMessage.ADDED_RPD_REFERENCE, serviceInstanceKey, displayName);
    }

    @Override
    public void updateReference(String oldReferenceName, RpdReference updatedReference, String serviceInstanceKey) {
        String logDisplayName;
        // The log label shows a rename as "old->new"; for example, old "SALES" and new "SALES2"
        // give "SALES->SALES2". When the names match, the label is just the old name, and when the
        // old name is null the label stays null.
        if (oldReferenceName != null && !oldReferenceName.equals(updatedReference.getName())) {
            logDisplayName = oldReferenceName + "->" + updatedReference.getName();
        } else {
            logDisplayName = oldReferenceName;
        }
        // A null old name means the name is unchanged, so the update targets the database named by
        // the updated reference itself.
        if (oldReferenceName == null) {
            oldReferenceName = updatedReference.getName();
        }
        LOGGER.fine(RpdReferenceAccessorMessage.UPDATING_RPD_REFERENCE, serviceInstanceKey, logDisplayName);
        try {
            addOrUpdateReference(oldReferenceName, updatedReference, serviceInstanceKey);
        } catch (RuntimeException e) {
            LOGGER.severe(e, RpdReferenceAccessorMessage.PROBLEM_UPDATING_RPD_REFERENCE, serviceInstanceKey,
                    logDisplayName);
            throw e;
        }
        LOGGER.info(RpdReferenceAccessorMessage.UPDATED_RPD_REFERENCE, serviceInstanceKey, logDisplayName);
    }

    @Override
    public void deleteReference(String referenceName, String serviceInstanceKey) {
        LOGGER.fine(RpdReferenceAccessorMessage.DELETING_RPD_REFERENCE, serviceInstanceKey, referenceName);
        try {
            // Deletion uses the RPD Management Service, not the XUDML service. A null service from
            // the factory becomes an RpdAccessorException inside the try, so it is logged as a
            // delete problem.
            IRPDManagementService rpdMgmtService = rpdManagementServiceFactory.getRpdManagementService(
                    serviceInstanceKey);
            if (rpdMgmtService == null) {
                throw new RpdAccessorException("No RPD Management Service");
            }
            String result;

            try {
                // The service signals success with null and failure with a non-null message
                // string, which becomes the exception text.
                result = rpdMgmtService.clearConnectionInfo(Collections.singletonList(referenceName));
            } catch (XudmlServiceException e) {
                // The checked service exception is wrapped in an unchecked RpdAccessorException
                // that carries a fixed code string as its message.
                throw new RpdAccessorException("OBI-LCM-99999", e);
            }
            if (result != null) {
                throw new RpdAccessorException(result);
            }
            // This point is reached only when the result was null, meaning success.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "RPD Management service returned null");
            }
        } catch (RuntimeException e) {
            LOGGER.severe(e, RpdReferenceAccessorMessage.PROBLEM_DELETING_RPD_REFERENCE, serviceInstanceKey,
                    referenceName);
            throw e;
        }
        LOGGER.info(RpdReferenceAccessorMessage.DELETED_RPD_REFERENCE, serviceInstanceKey, referenceName);
    }

    @Override
    public Map<String, RpdReference> retrieveReferencesForServiceInstance(String serviceInstanceKey) {
        LOGGER.fine(RpdReferenceAccessorMessage.RETRIEVING_RPD_REFERENCES, serviceInstanceKey);
        Map<String, RpdReference> references;
        try {
            // The map is created inside the try, so a failure throws before any partial map is
            // returned.
            references = new HashMap<>();
            // get the xudml service in order to query the RPD
            IXudmlService xudmlSvc = rpdManagementServiceFactory.getXudmlService(serviceInstanceKey);
            if (xudmlSvc == null) {
                throw new RpdAccessorException("No XUDML Service");
            }

            Repository queryRep;
            try {
                // One query loads both Database and ConnectionPool objects, and the two lists
                // below are taken from its DECLARE section.
                queryRep = xudmlSvc.getXudmlRepositoryCached(Database.class, ConnectionPool.class);
            } catch (XudmlServiceException e) {
                throw new RpdAccessorException(e);
            }
            // All pools are read once here and matched to their database inside the loop by parent
            // name.
            List<Database> dbList = queryRep.getDECLARE().getDatabaseList();
            List<ConnectionPool> cpList = queryRep.getDECLARE().getConnectionPoolList();

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Iterating over " + dbList.size() + " db connections");
            }

            /*
             * Note: references are keyed by database name, so when a database has several
             * connection pools only the last one is kept.
             */
            for (Database db : dbList) {
                // The property dump is built only when FINE is enabled, because its only use is
                // this log line.
                if (LOGGER.isLoggable(Level.FINE)) {
                    PropertyGrabber propertyGrabber = new PropertyGrabber();
                    propertyGrabber.grabDefaultProperties(db);
                    LOGGER.log(Level.FINE, "DB Java Properties: " + propertyGrabber.getResults().toString());
                }
                // The display name comes from the ConnectionName property in the database's TCM
                // property group. A database without that property is skipped with a warning and
                // adds no reference.
                Database.Properties.PropertyGroup propGroup = xudmlSvc.getDatabasePropertyGroup(db, "TCM");
                Database.Properties.PropertyGroup.Property connDBNameProp = xudmlSvc.getDatabaseProperty(propGroup,
                        "ConnectionName");
                if (connDBNameProp == null) {
                    if (LOGGER.isLoggable(Level.WARNING)) {
                        LOGGER.log(Level.WARNING, "No connection name found for property group: " + propGroup);
                    }
                    continue;
                }
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Connection DB Name: name='" + connDBNameProp.getName() + "', value='"
                            + connDBNameProp.getValue() + "'");
                }

                // Keeps only the pools whose parent is this database, matched on the database's
                // fully qualified name.
                List<ConnectionPool> filteredCpList = xudmlSvc.findObjectsByParentName(cpList,
                        xudmlSvc.getObjectFQN(db));
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Iterating over " + filteredCpList.size() + " cp connections");
                }
                for (ConnectionPool cp : filteredCpList) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        PropertyGrabber propertyGrabber = new PropertyGrabber();
                        propertyGrabber.grabDefaultProperties(cp);
                        LOGGER.log(Level.FINE, "CP Properties: " + propertyGrabber.getResults().toString());
                    }

                    String id = cp.getId();
                    // Every pool of one database gets this same name, which is also the map key.
                    String dbName = connDBNameProp.getValue();

                    // A missing or non-numeric port becomes null rather than failing the whole
                    // retrieval.
                    Integer port = parsePortString(xudmlSvc.getPortFromConnectionPool(cp));
                    String user = cp.getUser();
                    String host = xudmlSvc.getHostFromConnectionPool(cp);
                    String sid = xudmlSvc.getSIDFromConnectionPool(cp);
                    String serviceName = xudmlSvc.getServiceNameFromConnectionPool(cp);

                    String password = cp.getPassword();

                    Level connectionDataLogLevel;
                    // If any of id, name, port, user or host is missing, the summary is raised to
                    // WARNING so incomplete pools appear in normal logs. A null SID or service
                    // name does not trigger this.
                    if (id == null || dbName == null || port == null || user == null || host == null) {
                        connectionDataLogLevel = Level.WARNING;
                    } else {
                        connectionDataLogLevel = Level.FINE;
                    }

                    if (LOGGER.isLoggable(connectionDataLogLevel)) {
                        // The password value is never written to the log; only "null", "empty" or
                        // "present" is.
                        String message = "Connection data: " + "Id: " + id + "; " + "DisplayName: " + dbName + "; "
                                + "Port: " + port + "; User: " + user + "; Password: "
                                + ((password == null) ? "null" : (password.equals("") ? "empty" : "present"))
                                + "; Host: " + host + "; SID: " + sid;

                        LOGGER.log(connectionDataLogLevel, message);
                    }

                    RpdReference.Builder builder = new RpdReference.Builder();
                    builder.setId(id);
                    builder.setName(dbName);
                    builder.setUser(user);
                    builder.setPassword(password);
                    builder.setHost(host);
                    builder.setPort(port);
                    builder.setSid(sid);
                    builder.setServiceName(serviceName);
                    references.put(dbName, builder.build());
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure in the loop aborts the whole retrieval, and none of the
            // references gathered so far are returned.
            LOGGER.severe(e, RpdReferenceAccessorMessage.PROBLEM_RETRIEVING_RPD_REFERENCES, serviceInstanceKey);
            throw e;
        }
        LOGGER.info(RpdReferenceAccessorMessage.RETRIEVED_RPD_REFERENCES, serviceInstanceKey, references.size());
        return references;
    }

    /**
     * Add or update a reference in the RPD via the RPD Management Service.
     *
     * @param oldName String name of the Database being updated.  If null, a new Database is being added.
     * @param reference RpdReference to add/update.
     * @param serviceInstanceKey String key for the service instance to which this update applies.
     */
    private void addOrUpdateReference(String oldName, RpdReference reference, String serviceInstanceKey) {
        // With the default factory, a null service means the credential helper reported that
        // details are not enabled. That case surfaces here as an RpdAccessorException.
        IRPDManagementService rpdMgmtService = rpdManagementServiceFactory
                .getRpdManagementService(serviceInstanceKey);
        if (rpdMgmtService == null) {
            throw new RpdAccessorException("No credentials for RPD update");
        }
        List<DatasourceConnectionInfo> connectionsList = new ArrayList<>();
        // Ensure we are working on the connect string in the format the RPD expects:
        String dataSource;
        // An explicit connect string is sent as it is; otherwise one is assembled from the
        // protocol, host, port, SID and service name.
        if (reference.getConnectString() != null) {
            dataSource = reference.getConnectString();
        } else {
            dataSource = FormatDataSourceConnectString.constructDataSource(reference.getProtocol(),
                    reference.getHost(), reference.getPort(), reference.getSid(), reference.getServiceName());
        }
        String currentDbName;
        String newDbName;
        // The current name selects the database to change, and newDbName is set only for a real
        // rename. For example, oldName "A" with reference "B" gives current "A" and new "B", while
        // oldName null or "B" gives current "B" and new null.
        if (oldName == null || oldName.equals(reference.getName())) {
            currentDbName = reference.getName();
            newDbName = null;
        } else {
            currentDbName = oldName;
            newDbName = reference.getName();
        }
        String connectAsUser = reference.getUser();
        char[] rpdPassword;
        try {
            // The service instance's RPD password is the key for encrypting the connection
            // password. A lookup failure is logged and then wrapped.
            rpdPassword = credentialStoreAccess.getRpdPassword(serviceInstanceKey).getPassword();
        } catch (RuntimeException e1) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Unable to get RPD password", e1);
            }
            throw new RpdAccessorException(e1);
        }
        char[] encodedPassword;
        try {
            // A missing password is rejected before encryption. This plain RuntimeException is not
            // among the caught types, so it propagates as is, though the finally block still runs.
            if (reference.getPassword() == null) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, "No password supplied");
                }
                throw new RuntimeException("No password");
            }
            encodedPassword = rpdMgmtService.encryptOBIEEPassword(rpdPassword, reference.getPassword().toCharArray());
        } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException
                | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException
                | NoSuchProviderException | IOException e) {
            throw new RpdAccessorException(e);
        } finally {
            // The finally block zeroes the array returned by getPassword on every path, whether
            // encryption succeeds or fails.
            clearPassword(rpdPassword);
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Reference Current Database Name: " + currentDbName);
            LOGGER.log(Level.FINE, "Reference New Database Name: " + newDbName);
            LOGGER.log(Level.FINE, "Reference Data Source: " + dataSource);
            LOGGER.log(Level.FINE, "Reference Connect as User: " + connectAsUser);
            LOGGER.log(Level.FINE, "Reference Password: " + ((encodedPassword == null) ? "null" : "present"));
        }

        // Add the reference settings to a map for the RPD Management API:
        Map<DatasourceConnectionInfo.Property, Object> props = new HashMap<>();
        props.put(DatasourceConnectionInfo.Property.DATASOURCE, dataSource);
        props.put(DatasourceConnectionInfo.Property.USER, connectAsUser);
        // A null encryption result stops the operation before anything is sent to the service.
        if (encodedPassword == null) {
            throw new RuntimeException("No password for connection");
        } else {
            // The encrypted characters go into the map as a String.
            props.put(DatasourceConnectionInfo.Property.PASSWORD, new String(encodedPassword));
        }
        // The database type and call interface are the same for every reference. The current and
        // new names carry any rename.
        DatasourceConnectionInfo cpInfo = new DatasourceConnectionInfo(currentDbName, DBTypes.Oracle12c,
                CallInterfaces.OCI8i, newDbName, true, props);
        // Exactly one connection entry is sent per add or update.
        connectionsList.add(cpInfo);

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Persisting reference to RPD Management Service");
        }
        String result;
        try {
            result = rpdMgmtService.updateConnectionInfo(connectionsList);
        } catch (XudmlServiceException e) {
            throw new RpdAccessorException(e);
        }
        // A null result means success; any returned text is logged and thrown as the error
        // message.
        if (result == null) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "RPD Management service returned null");
            }
        } else {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "RPD Management service returned: " + result);
            }
            throw new RpdAccessorException(result);
        }
    }

    /**
     * Clears a char array of all data.
     *
     * @param password The password as a char array.
     */
    private void clearPassword(char[] password) {
        // Null is ignored. Otherwise each char is set to zero in place, so the caller's array
        // holds no password afterwards.
        if (password != null) {
            //write over the password in memory
            for (int i = 0; i < password.length; i++) {
                password[i] = (char) 0;
            }
        }
    }

    /**
     * Formats the port.  If the port cannot be parsed, it logs a warning and returns null.
     *
     * @param portString String port, presumably from the RPD
     * @return Integer representation of the port
     */
    private Integer parsePortString(String portString) {
        // For example, "1521" gives 1521, while "abc" or " 1521" logs a warning and gives null. A
        // null input returns null without logging.
        if (portString != null) {
            try {
                return Integer.parseInt(portString);
            } catch (NumberFormatException e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, "Failed to parse DB port: " + portString, e);
                }
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the connection details
     *
     * @param serviceInstanceKey Key for the service instance
     * @return DefaultBIConnectionInfo, or null if the details are not enabled
     */
    private DefaultBIConnectionInfo getDefaultBIJDBCConnection(String serviceInstanceKey) {
        // A new helper is built and retrieveDetails runs on every call, so each service request
        // looks the details up again.
        RpdAccessorCredentialHelper bijdbcDetailHelper = new RpdAccessorCredentialHelper(credentialStoreAccess,
                domainHome, productHome);
        bijdbcDetailHelper.retrieveDetails();
        // When the helper is not enabled, this returns null, and the factory then returns a null
        // service.
        if (!bijdbcDetailHelper.isEnabled()) {
            return null;
        }
        String userName = bijdbcDetailHelper.getUserName();
        String password = bijdbcDetailHelper.getPassword();
        String host = bijdbcDetailHelper.getHost();
        // The helper's numeric port is turned into a string because the connection info setters
        // take strings.
        String port = Integer.toString(bijdbcDetailHelper.getPort());

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE,
                    "Connection details: " + "username'" + userName + "', password="
                            + (password != null ? "'****'" : "null") + ", host='" + host + "', port=" + port
                            + "', key='" + serviceInstanceKey + "'");
        }

        DefaultBIConnectionInfo bijdbcInfo = new DefaultBIConnectionInfo();
        // The same host and port are used for both the primary and the secondary endpoint.
        bijdbcInfo.setPrimaryHost(host);
        bijdbcInfo.setPrimaryPort(port);
        bijdbcInfo.setSecondaryHost(host);
        bijdbcInfo.setSecondaryPort(port);
        bijdbcInfo.setUser(userName);
        bijdbcInfo.setPassword(password);
        // The service instance key is added as an extra property only when it is non-null.
        if (serviceInstanceKey != null) {
            bijdbcInfo.putAdditionalProperty("OBIEE_SERVICE_NAME", serviceInstanceKey);
        }
        return bijdbcInfo;
    }

    /**
     * Implementation of the RPDManagementServiceFactory.
     */
    private class RPDManagementServiceFactoryImpl implements RPDManagementServiceFactory {

        @Override
        public IRPDManagementService getRpdManagementService(String serviceInstanceKey) {
            // Each call builds fresh connection info and a new ServiceRegistry, so nothing is
            // reused between operations.
            DefaultBIConnectionInfo bijdbcInfo = getDefaultBIJDBCConnection(serviceInstanceKey);
            if (bijdbcInfo == null) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO, "No JDBC details available");
                }
                return null;
            }
            ServiceRegistry serviceRegistry = new ServiceRegistry();
            return serviceRegistry.getRPDManagementService(bijdbcInfo);
        }

        @Override
        public IXudmlService getXudmlService(String serviceInstanceKey) {
            // As with the management service, a null from the credential helper yields a null
            // service, which the caller turns into an exception.
            DefaultBIConnectionInfo bijdbcInfo = getDefaultBIJDBCConnection(serviceInstanceKey);
            if (bijdbcInfo == null) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO, "No JDBC details available");
                }
                return null;
            }
            return XudmlServiceFactory.getXudmlServiceImpl(bijdbcInfo);
        }

    }

    /**
     * Interface for the RPDManagementServiceFactory.  The default implementation
     * is in RpdReferenceAccessorImpl.
     */
    public interface RPDManagementServiceFactory {

        /**
         * Obtain an RPDManagementService
         *
         * @param serviceInstanceKey String our key for the service instance
         * @return IRPDManagementService
         */
        IRPDManagementService getRpdManagementService(String serviceInstanceKey);

        /**
         * Obtain an IXudmlService
         *
         * @param serviceInstanceKey String our key for the service instance
         * @return IXudmlService
         */
        IXudmlService getXudmlService(String serviceInstanceKey);

    }
}
