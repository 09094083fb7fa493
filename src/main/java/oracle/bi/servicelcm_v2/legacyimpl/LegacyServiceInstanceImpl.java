/*
 * Adapts a v2 service instance to the v1 ServiceInstance interface by turning each v1 call into
 * reads and writes on the wrapped v2 instance. Config properties back the v1 properties and the
 * system component list, and v2 references back v1 endpoints, converted both ways by
 * V1EndpointV2ReferenceConversion. Setters and endpoint changes end with commit on the v2
 * instance. Wallet calls go to Wallet helpers that keep the wallet on the instance. Checked v2
 * exceptions such as quiesce timeouts and SAR failures are rethrown as ServiceLCMException.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import oracle.bi.servicelcm.AnalyticApplication;
import oracle.bi.servicelcm.BIServiceInstance;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.disk.DirectoryUtils;
import oracle.bi.servicelcm.disk.dbaccess.LocalAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.NoAutoLoginException;
import oracle.bi.servicelcm.disk.dbaccess.UnreadableWalletException;
import oracle.bi.servicelcm.disk.dbaccess.WalletManager;
import oracle.bi.servicelcm.disk.dbaccess.WalletProperties;
import oracle.bi.servicelcm.options.EndpointOptions;
import oracle.bi.servicelcm.options.SIExportOptions;
import oracle.bi.servicelcm.options.SIImportOptions;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.Wallet;
import oracle.bi.servicelcm_v2.exceptions.QuiesceTimeoutException;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.legacyconversion.V1EndpointV2ReferenceConversion;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

public class LegacyServiceInstanceImpl extends BIServiceInstance implements ServiceInstance {

    private static final Logger LOGGER = Logging.LOGGER;
    /**
     * The v2 instance behind every call; it is set once in the constructor and each getter and
     * setter goes through it.
     */
    private oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance v2ServiceInstance;

    /*
     * Config property key under which the legacy system component list is stored as a comma separated value.
     */
    private static final String V1_SYSTEM_COMPONENTS_PROPERTY_KEY = "V1SystemComponentList";

    public LegacyServiceInstanceImpl(oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance serviceInstance)
            throws ServiceLCMException {
        // The superclass gets the instance directory built from the v2 domain home and key, so the
        // v2 instance must already have both.
        super(DirectoryUtils.serviceInstanceDir(serviceInstance.getDomainHome().toFile(), serviceInstance.getKey()));
        this.v2ServiceInstance = serviceInstance;
    }

    @Override
    public String getKey() {
        return v2ServiceInstance.getKey();
    }

    @Override
    public String getOwner() {
        // With several owners, the one returned is the first in the set's iteration order; an
        // empty set yields null.
        Set<String> owners = v2ServiceInstance.getOwners();
        if (owners.isEmpty()) {
            return null;
        } else {
            return owners.iterator().next();
        }
    }

    public List<String> getOwners() {
        return new ArrayList<>(v2ServiceInstance.getOwners());
    }

    @Override
    public void setOwner(String owner) {
        // The owner is added rather than replacing earlier owners, so getOwners still lists them
        // after this call.
        v2ServiceInstance.addOwner(owner);
        v2ServiceInstance.commit();
    }

    @Override
    public String getDescription() {
        return v2ServiceInstance.getDescription();
    }

    @Override
    public void setDescription(String desc) {
        v2ServiceInstance.setDescription(desc);
        v2ServiceInstance.commit();
    }

    @Override
    public String getProperty(String key) {
        ConfigProperty property = v2ServiceInstance.getConfigProperty(key);
        return property == null ? null : property.getValue();
    }

    @Override
    public void setProperty(String key, String value) {
        ConfigProperty existing = v2ServiceInstance.getConfigProperty(key);
        // The found property is only updated in place when it carries this instance's key.
        // Otherwise, including when the lookup returns a property of another service instance, a
        // new property is built and added for this instance.
        if (existing != null && v2ServiceInstance.getKey().equals(existing.getServiceInstanceKey())) {
            existing.setValue(value);
            v2ServiceInstance.updateExistingConfigProperty(existing);
        } else {
            ConfigProperty.Builder builder = v2ServiceInstance.createConfigPropertyBuilder();
            builder.setKey(key);
            builder.setValue(value);
            v2ServiceInstance.addNewConfigProperty(builder.build());
        }
        v2ServiceInstance.commit();
    }

    public void setPropeties(Map<String, String> map) {
        // Each entry commits on its own through setProperty, so a failure partway leaves the
        // earlier entries stored.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Map<String, String> getPropeties() {
        return getProperties();
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> result = new HashMap<>();
        // Properties go into a HashMap by key, so if two share a key the one met later in the
        // query result wins.
        Collection<ConfigProperty> properties = v2ServiceInstance.getConfigPropertyQuery().query();
        for (ConfigProperty property : properties) {
            result.put(property.getKey(), property.getTextValue());
        }

        return result;
    }

    @Override
    public AnalyticApplication getAnalyticApplication() {
        return new LegacyAnalyticApplicationImpl(v2ServiceInstance.getAnalyticApplication());
    }

    @Override
    public void suspend(Boolean suspend) throws ServiceLCMException {
        // The null check runs before the Boolean is unboxed into the v2 call.
        Validation.notNull(suspend, "suspend");
        v2ServiceInstance.suspend(suspend);
    }

    @Override
    public void readOnly(Boolean enable) throws ServiceLCMException {
        Validation.notNull(enable, "enable");
        v2ServiceInstance.readOnly(enable);
    }

    @Override
    public void quiesce(int timeout) throws ServiceLCMException {
        try {
            // The v1 timeout is in seconds and v2 takes milliseconds, e.g. 30 becomes 30000; int
            // arithmetic wraps for inputs above 2147483.
            v2ServiceInstance.quiesce(timeout * 1000);
        } catch (QuiesceTimeoutException e) {
            // A quiesce timeout becomes a ServiceLCMException with code OBI-LCM-99999 and the
            // timeout as cause.
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    @Override
    public void exportSAR(File path, SIExportOptions options) throws ServiceLCMException {
        // The RPD password from the options is passed as a char array, so options and its password
        // must be non-null.
        SarSpecification sarSpecification = new SarSpecification(path.toPath(), options.getRpdPassword().toCharArray());
        try {
            v2ServiceInstance.exportSar(sarSpecification);
        } catch (SarExportFailed e) {
            throw ServiceLCMException.unknownException(e);
        }
    }

    @Override
    public void importSAR(File path, SIImportOptions options) throws ServiceLCMException {
        SarSpecification sarSpecification = new SarSpecification(path.toPath(), options.getRpdPassword().toCharArray());
        try {
            v2ServiceInstance.importSAR(sarSpecification);
        } catch (SarImportFailed e) {
            throw ServiceLCMException.unknownException(e);
        }
    }

    @Override
    public void addEndpoint(Endpoint connection) throws ServiceLCMException {
        // Delegates with null options and drops the returned endpoint.
        addEndpoint(connection, null);
    }

    @Override
    public Endpoint addEndpoint(Endpoint connection, EndpointOptions options) throws ServiceLCMException {
        try {
            // An empty key is turned into null before conversion, so "" and null are handled
            // alike.
            if ("".equals(connection.getKey())) {
                connection.setKey(null);
            }
            // An endpoint without a service instance key is bound to this instance.
            if (connection.getServiceInstanceKey() == null) {
                connection.setServiceInstanceKey(this.getKey());
            }

            Reference.Builder builder = V1EndpointV2ReferenceConversion.partiallyConvertV1EndpointV2Reference(
                    v2ServiceInstance.createReferenceBuilder(), connection, options);
            Reference reference = builder.build();
            v2ServiceInstance.addNewReference(reference);
            v2ServiceInstance.commit();
            // The endpoint is read back by the built reference's key, so the caller gets the
            // stored form rather than the object passed in.
            return getEndpoint(reference.getKey());
        } catch (RuntimeException e) {
            // The helper is given the runtime exception to unwrap and rethrow; the null return is
            // only reached if it returns.
            LegacyV1FacadeCommon.unwrapAndRethrow(e);
            return null;
        }
    }

    @Override
    public Endpoint getEndpoint(String endpointKey) throws ServiceLCMException {
        // The key is validated before lookup; a valid key with no matching reference yields null.
        Reference.validateReferenceKey(endpointKey);
        Reference reference = v2ServiceInstance.getReference(endpointKey);
        if (reference == null) {
            return null;
        }

        return convertEndpoint(reference);
    }

    @Override
    public Collection<Endpoint> getEndpoints(Collection<String> attributes) throws ServiceLCMException {
        // Only references owned by this instance and matching the given attributes are returned,
        // each converted to a v1 endpoint.
        return v2ServiceInstance.getReferenceQuery().addClause(ReferenceOwnerQuery.serviceInstanceOnly(getKey()))
                .addClause(ReferenceAttributeQuery.unscopedAttributeQuery(true, ImmutableSet.ofCollection(attributes)))
                .query().stream().map(V1EndpointV2ReferenceConversion::convertV2ReferenceV1Endpoint)
                .collect(Collectors.toList());
    }

    @Override
    public Endpoint updateEndpoint(Endpoint connection) throws ServiceLCMException {
        if (connection.getServiceInstanceKey() == null) {
            connection.setServiceInstanceKey(this.getKey());
        }

        // The whole endpoint is converted with null options and replaces the existing reference,
        // then is read back by key.
        v2ServiceInstance.updateExistingReference(
                V1EndpointV2ReferenceConversion.convertV1EndpointV2Reference(connection, null));
        v2ServiceInstance.commit();
        return getEndpoint(connection.getKey());
    }

    @Override
    public Endpoint deleteEndpoint(String endpointKey) throws ServiceLCMException {
        // The endpoint is read before deletion so it can be returned afterwards; it is null if no
        // reference had that key.
        Endpoint endpoint = getEndpoint(endpointKey);
        v2ServiceInstance.deleteReference(endpointKey);
        v2ServiceInstance.commit();
        return endpoint;
    }

    @Override
    public Map<String, Endpoint> listEndpoints() throws ServiceLCMException {
        // Only references owned by this instance are listed, keyed by reference key.
        Collection<Reference> references =
                v2ServiceInstance.getReferenceQuery().addClause(ReferenceOwnerQuery.serviceInstanceOnly(getKey()))
                .query();
        Map<String, Endpoint> result = new HashMap<>();
        for (Reference reference : references) {
            result.put(reference.getKey(), V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference));
        }

        return result;
    }

    @Override
    public void setMetadataStore(String endpointKey, String componentName) throws ServiceLCMException {
        // The existing reference is edited to carry the METADATA_STORES scoped attribute and
        // written back; the reference must exist, as its lookup result is used directly.
        Reference.Builder builder = v2ServiceInstance.getReference(endpointKey).edit();
        builder.getAttributesBuilder().addScopedAttributes(
                "METADATA_STORES",
                "METADATA_STORES");
        v2ServiceInstance.updateExistingReference(builder.build());
        v2ServiceInstance.commit();
    }

    @Override
    public Endpoint getMetadataStore(String componentName) throws ServiceLCMException {
        // This query has no owner clause, unlike listEndpoints; with several matches the first in
        // the query result is returned.
        List<Reference> results =
                v2ServiceInstance.getReferenceQuery().addClause(ReferenceAttributeQuery.scopedAttributeQuery(
                        "METADATA_STORES", false,
                        "METADATA_STORES")).query();
        if (results.isEmpty()) {
            return null;
        }
        return convertEndpoint(results.get(0));
    }

    @Override
    public void setBlobStore(String endpointKey, String componentName) throws ServiceLCMException {
        // Same edit-and-write-back pattern as setMetadataStore, using the BLOB_STORES scoped
        // attribute.
        Reference.Builder builder = v2ServiceInstance.getReference(endpointKey).edit();
        builder.getAttributesBuilder().addScopedAttributes(
                "BLOB_STORES",
                "BLOB_STORES");
        v2ServiceInstance.updateExistingReference(builder.build());
        v2ServiceInstance.commit();
    }

    @Override
    public Endpoint getBlobStore(String componentName) throws ServiceLCMException {
        // Returns the first reference carrying BLOB_STORES, or null when none does.
        List<Reference> results =
                v2ServiceInstance.getReferenceQuery().addClause(ReferenceAttributeQuery.scopedAttributeQuery(
                        "BLOB_STORES", false,
                        "BLOB_STORES")).query();
        if (results.isEmpty()) {
            return null;
        }
        return convertEndpoint(results.get(0));
    }

    @Override
    public List<String> getSystemComponents() {
        ConfigProperty configProperty = v2ServiceInstance.getConfigProperty(V1_SYSTEM_COMPONENTS_PROPERTY_KEY);
        // A missing or empty property both give an empty list.
        if (configProperty == null || configProperty.getValue().isEmpty()) {
            return Collections.emptyList();
        } else {
            // The stored value is split on commas, e.g. "a,b" gives [a, b]; the list from
            // Arrays.asList is fixed-size.
            return Arrays.asList(configProperty.getValue().split(","));
        }
    }

    @Override
    public void setSystemComponents(List<String> components) {
        // Components are joined with commas, e.g. [a, b] gives "a,b" and an empty list gives "". A
        // name containing a comma would come back as two entries from getSystemComponents.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String component : components) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(component);
        }
        String componentList = builder.toString();

        if (LOGGER.isLoggable(Logging.PUBLIC_API_TRACE_LEVEL)) {
            LOGGER.log(Logging.PUBLIC_API_TRACE_LEVEL, "Storing system components: " + componentList);
        }

        ConfigProperty configProperty = v2ServiceInstance.getConfigProperty(V1_SYSTEM_COMPONENTS_PROPERTY_KEY);
        // An existing property is updated and passed back through updateExistingConfigProperty.
        // Otherwise a new one is built under the same key.
        if (configProperty != null) {
            configProperty.setValue(componentList);
            v2ServiceInstance.updateExistingConfigProperty(configProperty);
        } else {
            ConfigProperty.Builder builder1 = v2ServiceInstance.createConfigPropertyBuilder();
            builder1.setKey(V1_SYSTEM_COMPONENTS_PROPERTY_KEY);
            builder1.setValue(componentList);
            configProperty = builder1.build();
            v2ServiceInstance.addNewConfigProperty(configProperty);
        }

        // One commit covers either branch above.
        v2ServiceInstance.commit();
    }

    @Override
    public WalletProperties getWalletProperties(File sourceDirectory) throws NoAutoLoginException,
            UnreadableWalletException, LocalAutoLoginException {
        // Reads the wallet properties from the given directory; the service instance is not
        // touched.
        return new WalletManager().getWalletProperties(sourceDirectory);
    }

    @Override
    public WalletProperties installOracleWallet(File walletDirectory) throws NoAutoLoginException,
            UnreadableWalletException, LocalAutoLoginException {
        // The wallet is loaded from the directory, stored on the v2 instance as a binary property,
        // and its properties returned.
        Wallet wallet = Wallet.fromWalletDirectory(walletDirectory);
        wallet.storeAsBinaryProperty(v2ServiceInstance);
        return wallet.getWalletProperties();
    }

    @Override
    public void exportOracleWallet(File walletDirectory) throws IOException {
        // Writes the wallet stored on the v2 instance out to the directory.
        Wallet.exportToDirectory(walletDirectory, v2ServiceInstance);
    }

    @Override
    public boolean hasOracleWallet() {
        return Wallet.hasWallet(v2ServiceInstance);
    }

    @Override
    public void deleteOracleWallet() {
        Wallet.deleteWallet(v2ServiceInstance);
    }

    @Override
    public void performPostBarImportActions() throws ServiceLCMException {
        // Always throws UnsupportedOperationException, an unchecked exception, rather than the
        // declared ServiceLCMException.
        throw new UnsupportedOperationException();
    }

    private Endpoint convertEndpoint(Reference reference) {
        // Single-reference lookups go through here; the list methods call the converter directly.
        return V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
    }

    @Override
    public String toString() {
        return v2ServiceInstance.toString();
    }
}
