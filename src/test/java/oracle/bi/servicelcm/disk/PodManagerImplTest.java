/*
 * Runs the disk PodManagerImpl over a temporary copy of the sample homes in one scenario. A domain
 * property caps the number of service instances. Creation is refused for a duplicate key, for the
 * cap and for a leftover folder, each with its own message id. Endpoints are written as files that
 * must not contain their secret values, and those values are then read back through a second
 * manager. That manager shares only the homes with the first, so whatever it returns was
 * persisted.
 */
package oracle.bi.servicelcm.disk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.options.CreationOptions;

/**
 * The disk pod of the older release over a copy of the sample homes: service instances within the
 * domain's limit, and endpoints whose secret values stay out of their JSON files.
 */
class PodManagerImplTest
{

    @TempDir
    Path temp;

    /**
     * Collects the instance keys into a set, so the comparisons ignore listing order.
     */
    private static Set<String> keys(Pod pod) throws ServiceLCMException
    {
        return pod.listServiceInstances().stream().map(ServiceInstance::getKey).collect(Collectors.toSet());
    }

    private static CreationOptions described(String description)
    {
        final CreationOptions options = new CreationOptions();
        options.setDescription(description);
        return options;
    }

    @Test
    void serviceInstancesWithinTheLimitAndEndpointsWithSecrets() throws Exception
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp);
        // Files.write truncates the existing file, so serviceinstance.limit=2 becomes its only
        // setting; ISO 8859-1 is the encoding Properties.load uses for streams.
        Files.write(homes.domainHome().resolve("config/fmwconfig/bienv/core/bi-lcm.properties"),
                List.of("serviceinstance.limit=2"), StandardCharsets.ISO_8859_1);
        final Pod pod = new PodManagerImpl(homes.oracleHome().toFile(), homes.domainHome().toFile()).getBIPod();

        pod.createServiceInstance("si1", "alice", described("first"));
        // A create with an existing key fails and leaves the existing instance as it was.
        final ServiceLCMException exists = assertThrows(ServiceLCMException.class,
                () -> pod.createServiceInstance("si1", "bob", described("again")));
        // Only si1 exists at this point, so the limit of 2 cannot be what refuses this create; the
        // refusal comes from the existing key.
        assertEquals("OBI-LCM-00001", exists.getMessageID());
        assertEquals("first", pod.getServiceInstance("si1").getDescription());
        pod.createServiceInstance("si2", "bob", described("second"));
        // With si1 and si2 present, the count equals the limit of 2, so the third create fails
        // with 00002 and adds nothing.
        final ServiceLCMException limit = assertThrows(ServiceLCMException.class,
                () -> pod.createServiceInstance("si3", "carol", described("third")));
        assertEquals("OBI-LCM-00002", limit.getMessageID());
        assertEquals(Set.of("si1", "si2"), keys(pod));
        pod.deleteServiceInstance("si2");
        assertEquals(Set.of("si1"), keys(pod));
        // A folder left without service.xml is refused with its own message id, naming the folder.
        Files.createDirectories(homes.domainHome().resolve("bidata/service_instances/left"));
        final ServiceLCMException left = assertThrows(ServiceLCMException.class,
                () -> pod.createServiceInstance("left", "dave", described("left")));
        assertEquals("OBI-LCM-00004", left.getMessageID());
        assertTrue(left.getMessage().contains("left"), left.getMessage());

        // A global endpoint and one of si1; their secrets go to the credential store.
        pod.addEndpoint(new GenericEndpoint.Builder().withKey("warehouse").withType("DATABASE")
                .withProperty("host", "db.example.com").withSecureProperty("password", "s3cret").build());
        pod.getServiceInstance("si1").addEndpoint(new GenericEndpoint.Builder().withKey("blobs")
                .withType("STORAGE").withSecureProperty("token", "t0ken").build());
        // The endpoint files are named by key: one under the pod's endpoints folder and one under
        // the instance's own endpoints folder.
        final Path globalFile = homes.domainHome().resolve("bidata/endpoints/warehouse");
        final Path instanceFile = homes.domainHome().resolve("bidata/service_instances/si1/endpoints/blobs");
        assertFalse(read(globalFile).contains("s3cret"));
        assertFalse(read(instanceFile).contains("t0ken"));

        // A second manager over the same homes; the secret values it returns cannot have come from
        // the endpoint files checked above.
        final Pod pod2 = new PodManagerImpl(homes.oracleHome().toFile(), homes.domainHome().toFile()).getBIPod();
        assertEquals("db.example.com", ((GenericEndpoint) pod2.getEndpoint("warehouse")).getProperty("host"));
        assertEquals("s3cret", pod2.getEndpoint("warehouse").getSecureProperties().get("password"));
        assertEquals("t0ken", pod2.getServiceInstance("si1").getEndpoint("blobs").getSecureProperties().get("token"));
        assertTrue(pod2.listEndpoints().containsKey("warehouse"));
    }

    /**
     * Reads the whole file as UTF-8 text for the substring checks.
     */
    private static String read(Path file) throws IOException
    {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

}
