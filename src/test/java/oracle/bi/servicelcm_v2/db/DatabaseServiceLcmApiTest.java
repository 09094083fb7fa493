/*
 * Tests the database-backed API against one H2 database shared by all of its tests. The homes copy
 * and the schema are made once in makeSchemaAndDefaults, and each test builds fresh API objects
 * through newApi to read back what an earlier object committed. Tests use distinct service
 * instance and reference keys so their data does not collide. The checks cover the pod, the
 * service instance life cycle, references with their attribute queries and uniqueness checks, text
 * and binary config properties, the merging of defaults from both homes, and the encryption of
 * stored content.
 */
package oracle.bi.servicelcm_v2.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.configuration.BiPlatformDiscovery;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.jps.CredentialStoreAccessFactory;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyKeyQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.security.EncryptionManagementTool;

/**
 * The database-backed API on a copy of the sample homes and its H2 database: the schema is made on
 * first use, then every API instance is built by DefaultServiceLcmApi.Builder, the data source
 * found the standalone way.
 */
class DatabaseServiceLcmApiTest {

    /**
     * The field is static, so JUnit makes one folder for the whole class and the static setup can
     * use it.
     */
    @TempDir
    static Path folder;

    static SampleHomes.Homes homes;

    @BeforeAll
    static void makeSchemaAndDefaults() throws Exception {
        homes = SampleHomes.copyTo(folder);
        // Written before any API is built. The oracle-home file yields reference defaults shared
        // and ohOnly, both with from oh, plus colour oh. The domain-home file yields only shared
        // and colour, each with dh.
        writeDefaults(homes.oracleHome().resolve("bi/plugins/servicelcm/defaults/d.json"), "oh");
        writeDefaults(homes.domainHome().resolve("config/fmwconfig/bienv/core/servicelcm/defaults/d.json"), "dh");
        DatabaseServiceLcmApi.Builder builder = new DatabaseServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        // setInitializeDbIfRequired lets this first build create the schema; the built object is
        // ignored, because only the schema is needed.
        builder.setInitializeDbIfRequired(true);
        builder.build();
    }

    private static void writeDefaults(Path file, String home) throws Exception {
        Files.createDirectories(file.getParent());
        // Only the oracle-home file gets the extra ohOnly reference, so a lookup of ohOnly shows
        // whether entries missing from the domain file still come through.
        String referenceDefaults = "{\"key\": \"shared\", \"properties\": {\"from\": \"" + home + "\"}}"
                + ("oh".equals(home) ? ", {\"key\": \"ohOnly\", \"properties\": {\"from\": \"oh\"}}" : "");
        Files.write(file, ("{\"referenceDefaults\": [" + referenceDefaults + "], \"configPropertyDefaults\":"
                + " [{\"key\": \"colour\", \"payloadType\": \"TEXT\", \"value\": \"" + home + "\"}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Uses DefaultServiceLcmApi.Builder rather than the database builder, and each call returns a
     * new object, so reads go through an object other than the one that wrote.
     */
    private static ServiceLcmApi newApi() {
        DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        return builder.build();
    }

    /**
     * Commits at once, so the instance is stored before the caller reads it through another API
     * object.
     */
    private static ServiceInstance newServiceInstance(Pod pod, String key) {
        ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
        builder.setKey(key);
        builder.addOwner("alice");
        builder.setDescription("first");
        ServiceInstance serviceInstance = builder.build();
        serviceInstance.commit();
        return serviceInstance;
    }

    private static Reference reference(Reference.Builder builder, String key, String property) {
        builder.setKey(key);
        builder.getProperties().setProperty("p", property);
        return builder.build();
    }

    private static Set<String> keys(List<Reference> references) {
        // A TreeSet makes the comparison independent of query order, and Set.equals accepts Set.of
        // on the other side.
        return references.stream().map(Reference::getKey).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void buildRefusesAnEmptyDatabaseWithoutSchemaInitialisation() {
        JdbcDataSource empty = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps this named in-memory H2 database open after its connections
        // close, so it stays reachable but empty; without setInitializeDbIfRequired the build must
        // refuse it and name that option.
        empty.setURL("jdbc:h2:mem:empty;DB_CLOSE_DELAY=-1");
        DatabaseServiceLcmApi.Builder builder = new DatabaseServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        builder.setDataSource(empty);
        UnexpectedServiceLcmException e = assertThrows(UnexpectedServiceLcmException.class, builder::build);
        assertTrue(e.getMessage().contains("InitializeDbIfRequired"), e.getMessage());
    }

    @Test
    void podIsAutoCreatedAndKeepsReferencesAndProperties() {
        Pod pod = newApi().getPod();
        assertNotNull(pod);
        pod.addNewReference(reference(pod.createReferenceBuilder(), "podRef", "v1"));
        ConfigProperty.Builder property = pod.createConfigPropertyBuilder();
        property.setKey("podProperty");
        property.setValue("hello");
        pod.addNewConfigProperty(property.build());
        pod.commit();
        Pod again = newApi().getPod();
        // Equal UUIDs show that the second API object found the pod made earlier instead of
        // creating another.
        assertEquals(pod.getUuid(), again.getUuid());
        assertEquals("v1", again.getReference("podRef").getProperties().getProperty("p"));
        assertEquals("hello", again.getConfigProperty("podProperty").getTextValue());
    }

    @Test
    void serviceInstanceIsCreatedListedEditedAndDestroyed() {
        Pod pod = newApi().getPod();
        newServiceInstance(pod, "si3");
        assertTrue(newApi().getPod().getServiceInstanceQuery().query().stream().anyMatch(si -> si.getKey().equals("si3")));
        ServiceInstance.Builder edit = newApi().getPod().getServiceInstance("si3").edit();
        edit.setDescription("second");
        edit.addOwner("bob");
        edit.build().commit();
        ServiceInstance read = newApi().getPod().getServiceInstance("si3");
        assertEquals("second", read.getDescription());
        // The edit keeps the first owner and adds the second, so two owners are read back.
        assertEquals(Set.of("alice", "bob"), read.getOwners());
        read.destroy();
        // destroy takes effect without any commit call.
        assertNull(newApi().getPod().getServiceInstance("si3"));
    }

    @Test
    void referencesAreKeptQueriedAndLookedUpThroughPodAndDefaults() {
        ServiceLcmApi api = newApi();
        Pod pod = api.getPod();
        pod.addNewReference(reference(pod.createReferenceBuilder(), "podWide", "pod"));
        pod.commit();
        ServiceInstance si = newServiceInstance(pod, "si4");
        Reference.Builder builder = si.createReferenceBuilder();
        builder.getAttributesBuilder().addCommonAttributes("DATABASE");
        builder.getAttributesBuilder().addUniqueAttributes("PRIMARY");
        builder.getAttributesBuilder().addScopedAttributes("BLOB_STORES", "BLOBS");
        si.addNewReference(reference(builder, "r4", "v1"));
        si.commit();
        Reference.Builder update = si.getReference("r4").edit();
        update.getProperties().setProperty("p", "v2");
        si.updateExistingReference(update.build());
        si.commit();

        ServiceLcmApi next = newApi();
        // Each query runs on a new API object: by owner, by the common attribute DATABASE, by
        // PRIMARY (added as unique), and by scope BLOB_STORES with BLOBS; every one must find only
        // r4.
        assertEquals(Set.of("r4"), keys(next.getReferenceQuery(ReferenceOwnerQuery.serviceInstanceOnly("si4")).query()));
        assertEquals(Set.of("r4"), keys(next.getReferenceQuery(ReferenceAttributeQuery.commonAttributeQuery(true, "DATABASE")).query()));
        assertEquals(Set.of("r4"), keys(next.getReferenceQuery(ReferenceAttributeQuery.attributeQuery(true, "PRIMARY")).query()));
        assertEquals(Set.of("r4"), keys(next.getReferenceQuery(ReferenceAttributeQuery.scopedAttributeQuery("BLOB_STORES", true, "BLOBS")).query()));
        ServiceInstance read = next.getPod().getServiceInstance("si4");
        assertEquals("v2", read.getReference("r4").getProperties().getProperty("p"));
        assertEquals("pod", read.getReference("podWide").getProperties().getProperty("p"));
        // si4 has no podWide or shared of its own, so podWide comes from the pod and shared from
        // the defaults, where the domain home's value dh wins.
        assertEquals("dh", read.getReference("shared").getProperties().getProperty("from"));
        // A duplicate key is refused by addNewReference itself, before any commit.
        assertThrows(ObjectAlreadyExistsException.class, () -> read.addNewReference(reference(read.createReferenceBuilder(), "r4", "v3")));
        // A second reference of the instance with the unique attribute PRIMARY is refused, whether added or edited to have it.
        Reference.Builder twin = read.createReferenceBuilder();
        twin.getAttributesBuilder().addUniqueAttributes("PRIMARY");
        read.addNewReference(reference(twin, "twin", "v1"));
        // The unique-attribute clash is found only when committing, not when adding.
        assertThrows(ObjectAlreadyExistsException.class, read::commit);
        // The twin is not stored: this commit succeeds, and the owner query below lists only plain
        // and r4.
        read.addNewReference(reference(read.createReferenceBuilder(), "plain", "v1"));
        read.commit();
        ServiceInstance again = newApi().getPod().getServiceInstance("si4");
        Reference.Builder edit = again.getReference("plain").edit();
        edit.getAttributesBuilder().addUniqueAttributes("PRIMARY");
        again.updateExistingReference(edit.build());
        assertThrows(ObjectAlreadyExistsException.class, again::commit);
        // The PRIMARY query still lists only r4, so neither failed commit changed what is stored.
        assertEquals(Set.of("r4"), keys(newApi().getReferenceQuery(ReferenceAttributeQuery.attributeQuery(true, "PRIMARY")).query()));
        assertEquals(Set.of("plain", "r4"), keys(newApi().getReferenceQuery(ReferenceOwnerQuery.serviceInstanceOnly("si4")).query()));

        // read was fetched before the later commits, and its delete still removes r4.
        read.deleteReference("r4");
        read.commit();
        assertNull(newApi().getPod().getServiceInstance("si4").getReference("r4"));
    }

    @Test
    void twoAttributeClausesOfOneQueryAreCombined() {
        ServiceInstance si = newServiceInstance(newApi().getPod(), "clauses");
        Reference.Builder builder = si.createReferenceBuilder();
        builder.getAttributesBuilder().addCommonAttributes("DATABASE", "ORACLE");
        si.addNewReference(reference(builder, "both", "v"));
        si.commit();
        ServiceLcmApi api = newApi();
        ReferenceOwnerQuery owner = ReferenceOwnerQuery.serviceInstanceOnly("clauses");
        // Two common-attribute clauses with true find the reference that carries both attributes.
        assertEquals(Set.of("both"), keys(api.getReferenceQuery(owner, ReferenceAttributeQuery.commonAttributeQuery(true, "DATABASE"),
                ReferenceAttributeQuery.commonAttributeQuery(true, "ORACLE")).query()));
        // The same clause given twice with false is expected to find none of this instance's
        // references.
        assertEquals(Set.of(), keys(api.getReferenceQuery(owner, ReferenceAttributeQuery.commonAttributeQuery(false, "DATABASE"),
                ReferenceAttributeQuery.commonAttributeQuery(false, "DATABASE")).query()));
    }

    @Test
    void textAndBinaryPropertiesAreKeptQueriedAndDeleted() {
        ServiceInstance si = newServiceInstance(newApi().getPod(), "si5");
        ConfigProperty.Builder text = si.createConfigPropertyBuilder();
        text.setKey("text");
        text.setValue("one");
        text.getAttributesBuilder().addCommonAttributes("TEXTS");
        si.addNewConfigProperty(text.build());
        ConfigProperty.Builder binary = si.createConfigPropertyBuilder();
        binary.setKey("binary");
        binary.setValue(new byte[] { 1, 2, 3 });
        si.addNewConfigProperty(binary.build());
        si.commit();
        ConfigProperty.Builder update = si.getConfigProperty("text").edit();
        update.setValue("two");
        si.updateExistingConfigProperty(update.build());
        si.commit();

        ServiceInstance read = newApi().getPod().getServiceInstance("si5");
        // queryOne returns the single match, which holds the edited text value.
        assertEquals("two", read.getConfigPropertyQuery().addClause(new ConfigPropertyKeyQuery("text")).queryOne().getTextValue());
        assertEquals("text", read.getConfigPropertyQuery()
                .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(false, "TEXTS")).queryOne().getKey());
        // Two clauses of one kind are combined into one, or refused when they cannot be.
        assertEquals("text", read.getConfigPropertyQuery().addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(true, "TEXTS"))
                .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(true)).queryOne().getKey());
        // Key clauses for two different keys cannot be combined, so the second addClause throws.
        assertThrows(IllegalArgumentException.class,
                () -> read.getConfigPropertyQuery().addClause(new ConfigPropertyKeyQuery("text")).addClause(new ConfigPropertyKeyQuery("binary")));
        assertArrayEquals(new byte[] { 1, 2, 3 }, read.getConfigProperty("binary").getBinaryValue());
        read.deleteConfigProperty("binary");
        read.commit();
        assertNull(newApi().getPod().getServiceInstance("si5").getConfigProperty("binary"));
    }

    @Test
    void defaultsOfTheDomainWinOverThoseOfTheOracleHome() {
        Pod pod = newApi().getPod();
        // shared is in both files and takes dh from the domain home; ohOnly exists only in the
        // oracle home's file and keeps oh; colour, present in both, gives dh.
        assertEquals("dh", pod.getReference("shared").getProperties().getProperty("from"));
        assertEquals("oh", pod.getReference("ohOnly").getProperties().getProperty("from"));
        assertEquals("dh", pod.getConfigProperty("colour").getTextValue());
    }

    @Test
    void encryptionKeepsNoPlainTextAndTheToolTurnsItOnAndOff() throws Exception {
        Pod pod = newApi().getPod();
        pod.addNewReference(reference(pod.createReferenceBuilder(), "secretRef", "plain-text-value"));
        pod.commit();
        EncryptionManagementTool tool = new EncryptionManagementTool(homes.oracleHome(), homes.domainHome());
        tool.enableEncryption();
        // Enabling stores the backend key as a generic credential, found by map and key in the
        // domain's credential store.
        assertNotNull(CredentialStoreAccessFactory.createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome())
                .getGenericCredential("oracle.bi.system", "servicelcm.backendkey"));
        ServiceInstance si = newServiceInstance(newApi().getPod(), "si7");
        si.addNewReference(reference(si.createReferenceBuilder(), "siSecret", "plain-text-value"));
        ConfigProperty.Builder property = si.createConfigPropertyBuilder();
        property.setKey("secretProperty");
        property.setValue("plain-text-value");
        si.addNewConfigProperty(property.build());
        si.commit();
        // Scans every content value of both tables. plain-text-value may appear in none of them,
        // and that includes secretRef, which was committed before encryption was turned on.
        assertFalse(storedContent().contains("plain-text-value"));
        // A new API object still reads the plain value back.
        assertEquals("plain-text-value", newApi().getPod().getReference("secretRef").getProperties().getProperty("p"));

        tool.disableEncryption();
        // After disabling, values written while encryption was on are still read back as plain
        // text.
        ServiceInstance read = newApi().getPod().getServiceInstance("si7");
        assertEquals("plain-text-value", read.getReference("siSecret").getProperties().getProperty("p"));
        assertEquals("plain-text-value", read.getConfigProperty("secretProperty").getTextValue());
    }

    /**
     * Opens its own connection from the data source BiPlatformDiscovery finds for the homes, and
     * joins both content columns with UNION ALL, one row per line.
     */
    private static String storedContent() throws Exception {
        StringBuilder content = new StringBuilder();
        try (Connection connection = BiPlatformDiscovery.getBiPlatformDataSource(homes.domainHome(), homes.oracleHome()).getConnection();
                Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery(
                        "SELECT content FROM servicelcm_reference UNION ALL SELECT content FROM servicelcm_property")) {
            while (rows.next()) {
                content.append(rows.getString(1)).append('\n');
            }
        }
        return content.toString();
    }
}
