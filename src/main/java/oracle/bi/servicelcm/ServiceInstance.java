package oracle.bi.servicelcm;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.disk.dbaccess.LocalAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.NoAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.UnreadableWalletException;
import oracle.bi.servicelcm.disk.dbaccess.WalletProperties;
import oracle.bi.servicelcm.options.EndpointOptions;
import oracle.bi.servicelcm.options.SIExportOptions;
import oracle.bi.servicelcm.options.SIImportOptions;

/**
 * Deprecated view of one service instance as handed out by Pod. Endpoint and store operations are
 * optional per implementation; where unsupported they act as no-ops.
 */
public @Deprecated interface ServiceInstance {
    /**
     * Key under which the Pod holds this instance, as passed to createServiceInstance and
     * getServiceInstance.
     */
    String getKey();

    /**
     * Owner and description can be changed after creation through the setters below.
     */
    String getOwner();

    void setOwner(String owner);

    String getDescription();

    void setDescription(String value);

    /**
     * Returns the value of the named property.
     * Underlying storage for a property is provided by the provider of the service instance.
     * It is still possible to set arbitrary properties which might not be supported
     * by the actual implementation (in which case they would not have any effect),
     * and not to set properties that exist for a specific implementation.
     * @param key Specifies which property is being queried. 
     * @return String
     */
    String getProperty(String key);

    /**
     * Sets the value of the named property.
     * Underlying storage for a property is provided by the provider of the service instance.
     * It is still possible to set arbitrary properties which might not be supported
     * by the actual implementation (in which case they would not have any effect),
     * and not to set properties that exist for a specific implementation.
     * @param key Specifies which property is being set. 
     * @param value
     */
    void setProperty(String key, String value);

    /**
     * @deprecated Use {@link #getProperties()} instead.
     */
    @Deprecated
    Map<String, String> getPropeties();

    /**
     * Replaces the misspelled getPropeties; both methods are abstract, so every implementation has
     * to provide both.
     */
    Map<String, String> getProperties();

    /**
     * Returns the {@link AnalyticApplication application}
     * running on this service instance.
     * @return AnalyticApplication
     */
    AnalyticApplication getAnalyticApplication();

    /**
     * Suspends all requests against the {@code ServiceInstance}.
     * @param suspend Boolean
     */
    void suspend(Boolean suspend) throws ServiceLCMException;

    /**
     * Changes the read-only/read-write status of the {@code ServiceInstance}.
     * @param readonly Boolean
     */
    void readOnly(Boolean readonly) throws ServiceLCMException;

    /**
     * Waits for active user activity to subside or al least be not as significant
     * as it is now.
     * @param seconds int
     */
    void quiesce(int seconds) throws ServiceLCMException;

    /**
     * Exports the state of the {@code ServiceInstance}.
     * @param sarFile File
     * @param options SIExportOptions
     * @exception ServiceLCMException
     */
    void exportSAR(
            File sarFile,
            SIExportOptions options) throws ServiceLCMException;

    /**
     * Imports the archivefrom the given {@code File}
     * @param sarFile File
     * @param options SIImportOptions
     * @exception ServiceLCMException
     */
    void importSAR(File sarFile,
                   SIImportOptions options) throws ServiceLCMException;

    /**
     * Adds a named endpoint fully described by the provided
     * {@link Endpoint} instance.
     * If supported by the technical implementation of this {@code ServiceInstance},
     * the {@code Endpoint} is stored, otherwise, this operation is a no-op.
     * 
     * @param endpoint Endpoint
     * @return void
     * @exception ServiceLCMException
     */
    void addEndpoint(Endpoint endpoint) throws ServiceLCMException;

    /**
     * Adds a named endpoint fully described by the provided
     * {@link Endpoint} instance.
     * If supported by the technical implementation of this {@code ServiceInstance},
     * the {@code Endpoint} is stored, otherwise, this operation is a no-op.
     * <p/>
     * It has the additional option which tells if an existing endpoint
     * is to be updated or a new endpoint is to be added.
     */
    Endpoint addEndpoint(Endpoint endpoint,
                                 EndpointOptions options) throws ServiceLCMException;

    /**
     * If supported by the technical implementation of this {@code ServiceInstance},
     * returns a named endpoint, fully described by the provided
     * {@link Endpoint} instance, otherwise, this operation is a no-op.
     * @param sKey String
     * @return Endpoint
     * @exception ServiceLCMException
     */
    Endpoint getEndpoint(String sKey) throws ServiceLCMException;

    /**
     * If supported by the technical implementation of this {@code ServiceInstance},
     * updates a named endpoint, fully described by the provided
     * {@link Endpoint} instance, otherwise, this operation is a no-op.
     * @param endpoint
     * @return Endpoint
     * @exception ServiceLCMException
     */
    Endpoint updateEndpoint(Endpoint endpoint) throws ServiceLCMException;

    /**
     * If supported by the technical implementation of this {@code ServiceInstance},
     * deletes a named endpoint, otherwise, this operation is a no-op.
     * @param sKey String
     * @return Endpoint
     * @exception ServiceLCMException
     */
    Endpoint deleteEndpoint(String sKey) throws ServiceLCMException;

    /**
     * If supported by the technical implementation of this {@code ServiceInstance},
     * returns all named endpoints, fully described by the provided
     * {@link Endpoint} instance, otherwise, this operation is a no-op.
     * @return Map<String, Endpoint>
     * @exception ServiceLCMException
     */
    Map<String, Endpoint> listEndpoints() throws ServiceLCMException;

    /**
     * Store settings go in as a type and locator pair but come back as an Endpoint looked up by
     * name.
     */
    void setMetadataStore(String aType, String aLocator) throws ServiceLCMException;
    Endpoint getMetadataStore(String sMetadataStore) throws ServiceLCMException;

    /**
     * Same shape as the metadata store: type and locator in, Endpoint out.
     */
    void setBlobStore(String aType, String aLocator) throws ServiceLCMException;
    Endpoint getBlobStore(String sBlobStore) throws ServiceLCMException;

    /**
     * System components are held as plain names; neither accessor declares a checked exception.
     */
    List<String> getSystemComponents();

    void setSystemComponents(List<String> components);

    /**
     * Default for implementations without attribute-based lookup: the result is empty whatever
     * attributes are asked for, and never null.
     */
    default Collection<Endpoint> getEndpoints(Collection<String> attributes) throws ServiceLCMException
    {
        // Collections.EMPTY_SET is immutable and shared; callers must copy it before adding
        // elements.
        return Collections.EMPTY_SET;
    }

    /**
     * Returns the WalletProperties for the supplied Oracle Wallet.
     * Wallet needs to be autologin enabled.
     *
     * @param walletFile   Location of the ewallet.p12 file
     * @return Object that provides access to wallet properties (wallet data, certificates, etc.)
     * @throws NoAutoLoginException
     * @throws UnreadableWalletException
     * @throws LocalAutoLoginException  
     */
    WalletProperties getWalletProperties(File walletFile) throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException;

    /**
     * Installs the Oracle Wallet provided as a zip file. Wallet needs to be autologin enabled.
     *
     * @param sourceFile   Location of the zip file to extract the Wallet from
     * @return Object that provides access to wallet properties
     * @throws NoAutoLoginException
     * @throws UnreadableWalletException
     * @throws LocalAutoLoginException
     */
    WalletProperties installOracleWallet(File sourceFile)  throws NoAutoLoginException, UnreadableWalletException, LocalAutoLoginException;

    /**
     * Exports the previously installed Wallet to a Zip file.
     * @param destinationFile Location where to put the wallet zip file. The directory needs to exist. A pre-existing zip file will be overwritten.
     * @throws IOException
     */
    void exportOracleWallet(File destinationFile) throws IOException;

    /**
     * Returns true if an Oracle Wallet was installed in the service instance.
     */
    boolean hasOracleWallet();

    /**
     * Deletes the Oracle Wallet installed in the service instance.
     */
    void deleteOracleWallet();
    
    /**
     * Instance-level hook for after a BAR import; at endpoint level
     * BaseEndpointManager.postBarImportAction does nothing unless overridden.
     */
    void performPostBarImportActions()   throws ServiceLCMException;
  
}
