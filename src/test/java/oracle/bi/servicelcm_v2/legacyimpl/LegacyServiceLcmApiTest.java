/*
 * One test runs the v2 API over the file-based store. It creates a service instance with a
 * reference, a text property and a binary property, then reads, edits and destroys it. It then
 * adds an owner to a second instance that has no description. Each step goes through a new API
 * from newApi, built over the homes that BeforeEach copies into a fresh temporary folder.
 * BeforeEach also selects the implementation, so every step reads only what earlier steps left in
 * the domain's files.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.PersistenceLayerObjectType;

/**
 * The v2 API over the file-based store of the older release (LEGACY_ON_DISK_STORAGE): what one API
 * instance writes to the domain's files, a new one reads back.
 */
class LegacyServiceLcmApiTest
{

    @TempDir
    Path temp;

    private SampleHomes.Homes homes;

    @BeforeEach
    void copyHomes()
    {
        homes = SampleHomes.copyTo(temp);
        // The implementation is chosen through a static setter, so it is set here, before any
        // newApi call builds an API.
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.LEGACY_ON_DISK_STORAGE);
    }

    private ServiceLcmApi newApi()
    {
        final DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        return builder.build();
    }

    private static Set<String> keys(Pod pod)
    {
        // keys queries every service instance of the pod and returns their keys, or an empty set
        // when there are none, as after destroy.
        return pod.getServiceInstanceQuery().query().stream().map(ServiceInstance::getKey).collect(Collectors.toSet());
    }

    @Test
    void serviceInstancesReferencesAndPropertiesAreKeptInTheDomainFiles()
    {
        final Pod pod = newApi().getPod();
        final ServiceInstance.Builder siBuilder = pod.createServiceInstanceBuilder();
        siBuilder.setKey("si1");
        siBuilder.addOwner("alice");
        siBuilder.setDescription("first");
        final ServiceInstance si = siBuilder.build();
        final Reference.Builder reference = si.createReferenceBuilder();
        reference.setKey("warehouse");
        reference.setDisplayName("Warehouse");
        reference.getAttributesBuilder().addCommonAttributes("DATABASE");
        reference.getProperties().setProperty("host", "db.example.com");
        si.addNewReference(reference.build());
        final ConfigProperty.Builder text = si.createConfigPropertyBuilder();
        text.setKey("colour");
        text.setValue("red");
        si.addNewConfigProperty(text.build());
        final ConfigProperty.Builder binary = si.createConfigPropertyBuilder();
        binary.setKey("blob");
        binary.setValue(new byte[] { 1, 2, 3 });
        si.addNewConfigProperty(binary.build());
        si.commit();
        // The commit is checked directly on disk: a service.xml file in a folder named after the
        // instance key under the domain's bidata directory.
        assertTrue(Files.isRegularFile(homes.domainHome().resolve("bidata/service_instances/si1/service.xml")));

        // A new API instance reads it back from the files; edit it there.
        final Pod pod2 = newApi().getPod();
        assertEquals(Set.of("si1"), keys(pod2));
        final ServiceInstance si2 = pod2.getServiceInstance("si1");
        assertEquals("first", si2.getDescription());
        assertEquals(Set.of("alice"), si2.getOwners());
        assertEquals("red", si2.getConfigProperty("colour").getTextValue());
        assertArrayEquals(new byte[] { 1, 2, 3 }, si2.getConfigProperty("blob").getBinaryValue());
        final Reference warehouse = si2.getReference("warehouse");
        assertEquals("Warehouse", warehouse.getDisplayName());
        assertEquals("db.example.com", warehouse.getProperties().getProperty("host"));
        final ServiceInstance.Builder edit = si2.edit();
        edit.setDescription("second");
        final ServiceInstance edited = edit.build();
        // Adding an existing property is refused as such; update it, and delete another.
        final ConfigProperty.Builder colour = edited.createConfigPropertyBuilder();
        colour.setKey("colour");
        colour.setValue("blue");
        final ObjectAlreadyExistsException exists = assertThrows(ObjectAlreadyExistsException.class,
                () -> edited.addNewConfigProperty(colour.build()));
        // The exception reports PROPERTY as its object type, so a caller can tell what kind of
        // object already existed.
        assertEquals(PersistenceLayerObjectType.PROPERTY, exists.getPersistenceLayerObjectType());
        // The same builder is built a second time for the update, with the same key and value that
        // were refused above.
        edited.updateExistingConfigProperty(colour.build());
        edited.deleteConfigProperty("blob");
        // One commit applies the new description, the updated property and the deletion, and a new
        // API sees all three with the reference untouched.
        edited.commit();

        final ServiceInstance si3 = newApi().getPod().getServiceInstance("si1");
        assertEquals("second", si3.getDescription());
        assertEquals("blue", si3.getConfigProperty("colour").getTextValue());
        assertNull(si3.getConfigProperty("blob"));
        assertNotNull(si3.getReference("warehouse"));

        si3.destroy();
        // After destroy, the pod's query returns an empty set.
        assertEquals(Set.of(), keys(newApi().getPod()));

        // An owner added to an instance without a description is kept too.
        final ServiceInstance.Builder plain = newApi().getPod().createServiceInstanceBuilder();
        plain.setKey("si2");
        plain.addOwner("alice");
        plain.build().commit();
        // The edit is taken from an instance freshly loaded from disk, so the added owner joins
        // the one already stored and both are expected.
        final ServiceInstance.Builder owner = newApi().getPod().getServiceInstance("si2").edit();
        owner.addOwner("bob");
        owner.build().commit();
        assertEquals(Set.of("alice", "bob"), newApi().getPod().getServiceInstance("si2").getOwners());
    }

}
