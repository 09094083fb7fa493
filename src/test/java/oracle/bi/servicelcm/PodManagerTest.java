/*
 * Tests of the older Pod API obtained from PodManager.getBIPod, run over a database schema made
 * once in sample homes copied to a temporary directory. The static temp, homes and pod fields are
 * set once by getPod before any test and are shared by every test, so each test uses its own keys
 * to keep out of the others' way. Checks go both through the API and through files under the
 * domain home, such as mapping files, instance directories and start and stop logs. One test
 * builds a second pod over the on-disk store by switching the default implementation and switching
 * it back.
 */
package oracle.bi.servicelcm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.connection.OracleDBEndpoint;
import oracle.bi.servicelcm.options.BarExportOptions;
import oracle.bi.servicelcm.options.BarImportOptions;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.DeletionOptions;
import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.exceptions.IncorrectPasswordBarImportFailure;
import oracle.bi.servicelcm_v2.exceptions.ObjectAlreadyExistsException;
import oracle.bi.servicelcm_v2.exceptions.StoreFailureException;

/**
 * The older API over the database-backed one, from PodManager.getBIPod.
 */
class PodManagerTest
{
    /**
     * One directory shared by the whole class: the homes are copied under "homes", module and
     * exported bar files are written at its top level, and the on-disk test copies its own homes
     * under "on-disk".
     */
    @TempDir
    static Path temp;

    static SampleHomes.Homes homes;

    static Pod pod;

    /**
     * The homes are copied and the schema is made in them before getBIPod is called, so the pod is
     * opened over homes that already have it.
     */
    @BeforeAll
    static void getPod() throws ServiceLCMException
    {
        homes = SampleHomes.copyTo(temp.resolve("homes"));
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        pod = PodManager.getBIPod(homes.oracleHome().toFile(), homes.domainHome().toFile());
    }

    /**
     * Sorted keys, so that comparisons do not depend on listing order; any object that is not a
     * ServiceInstance is cast to AnalyticApplicationModule, so a list of another type fails with a
     * ClassCastException.
     */
    static List<String> keys(List<? extends Object> objects)
    {
        return objects.stream().map(o -> o instanceof ServiceInstance ? ((ServiceInstance) o).getKey()
                : ((AnalyticApplicationModule) o).getKey()).sorted().collect(Collectors.toList());
    }

    @Test
    void createListAndDeleteServiceInstances() throws ServiceLCMException, IOException
    {
        final ServiceInstance si = pod.createServiceInstance("v1si", "owner", new CreationOptions().withDescription("v1"));
        assertEquals("v1", si.getDescription());
        assertTrue(keys(pod.listServiceInstances()).contains("v1si"));
        // The default v1 options ask for the server component, created offline.
        final Path mappings = homes.domainHome().resolve("bidata/components/OBIS/instance_mapping");
        // The key is matched with its quotes so that a longer key that merely contains v1si would
        // not pass.
        assertTrue(new String(Files.readAllBytes(mappings.resolve("obis1/mapping.xml"))).contains("\"v1si\""));
        assertTrue(Files.isDirectory(homes.domainHome().resolve("bidata/components/core/serviceinstances/v1si/oracledb")));

        pod.deleteServiceInstance("v1si");
        assertNull(pod.getServiceInstance("v1si"));
        assertFalse(Files.exists(homes.domainHome().resolve("bidata/components/core/serviceinstances/v1si")
                .resolve("oracledb")));
        // The obis1 mapping made by the creation above must be removed along with its folder,
        // leaving instance_mapping with no entries.
        assertEquals(0, mappings.toFile().list().length);
    }

    @Test
    void propertiesAndEndpointsOfThePodAndAnInstance() throws ServiceLCMException
    {
        // The server component is not created here, so no mapping files are written for this
        // instance.
        final ServiceInstance si = pod.createServiceInstance("props", "owner", new CreationOptions().withCreateObis(false));
        si.setProperty("colour", "blue");
        // The second set replaces the first, and the value is read back through a fresh lookup
        // from the pod, not from the local object.
        si.setProperty("colour", "red");
        assertEquals("red", pod.getServiceInstance("props").getProperty("colour"));
        assertNull(si.getProperty("size"));
        si.setSystemComponents(List.of("obis1"));
        // Setting the list replaces it rather than adding to it, and the empty list below clears
        // it.
        si.setSystemComponents(List.of("obis1", "obis2"));
        assertEquals(List.of("obis1", "obis2"), pod.getServiceInstance("props").getSystemComponents());
        si.setSystemComponents(List.of());
        assertEquals(List.of(), pod.getServiceInstance("props").getSystemComponents());

        pod.addEndpoint(new GenericEndpoint.Builder().withKey("mail").withType("smtp").withProperty("host", "mx")
                .withSecureProperty("password", "pw").build());
        final GenericEndpoint mail = (GenericEndpoint) pod.getEndpoint("mail");
        assertEquals("mx", mail.getProperty("host"));
        // A secure property is stored and can be read back in plain form through the same
        // endpoint.
        assertEquals("pw", mail.getSecureProperty("password"));
        assertTrue(pod.listEndpoints().containsKey("mail"));

        si.addEndpoint(new OracleDBEndpoint.Builder().withKey("db").withDBHost("dbhost").withDBPort(1521)
                .withServiceName("orcl").withConnectAsUser("scott").withConnectAsPassword("tiger".toCharArray()).build());
        final OracleDBEndpoint db = (OracleDBEndpoint) pod.getServiceInstance("props").getEndpoint("db");
        assertEquals("dbhost", db.getDBHost());
        assertEquals(1521, db.getDBPort());
        assertEquals("orcl", db.getServiceName());
        assertEquals("tiger", db.getConnectAsPassword());
        assertTrue(si.listEndpoints().containsKey("db"));
        // An endpoint added to an instance is listed by that instance but not by the pod.
        assertFalse(pod.listEndpoints().containsKey("db"));

        pod.deleteEndpoint("mail");
        assertNull(pod.getEndpoint("mail"));
    }

    @Test
    void onlineCreationAndDeletionRunTheDomainsStartAndStopScripts() throws ServiceLCMException, IOException
    {
        final CreationOptions online = new CreationOptions();
        online.setOnline(true);
        pod.createServiceInstance("live", "owner", online);
        // Online creation made exactly one system component, and its id names the log files the
        // start and stop scripts leave.
        final List<String> ids = pod.getServiceInstance("live").getSystemComponents();
        assertEquals(1, ids.size());
        final Path logs = homes.domainHome().resolve("sysman/log");
        // Files.list holds the directory open, so its stream is closed by try-with-resources.
        try (var files = Files.list(logs))
        {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("systemcomp-" + ids.get(0) + "-start-")));
        }
        pod.deleteServiceInstance("live", new DeletionOptions().setOnline(true));
        try (var files = Files.list(logs))
        {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("systemcomp-" + ids.get(0) + "-stop-")));
        }
    }

    @Test
    void anEndpointRefusedForAClashOfUniqueAttributesIsNotKept() throws ServiceLCMException
    {
        final List<Attribute> unique = List.of(new Attribute(Attribute.Type.UNIQUE, "backup-mail"));
        pod.addEndpoint(new GenericEndpoint.Builder().withKey("backup").withType("smtp").withAttributes(unique).build());
        // The second endpoint carries the same unique attribute and is refused.
        assertThrows(ObjectAlreadyExistsException.class, () -> pod.addEndpoint(
                new GenericEndpoint.Builder().withKey("spare").withType("smtp").withAttributes(unique).build()));
        // The refused endpoint is not stored, and its key can then be used by an endpoint without
        // the attribute.
        assertNull(pod.getEndpoint("spare"));
        pod.addEndpoint(new GenericEndpoint.Builder().withKey("spare").withType("smtp").build());
        assertTrue(pod.listEndpoints().containsKey("spare"));
    }

    @Test
    void clashOfUniqueAttributesIsRefused() throws ServiceLCMException
    {
        // The file-based store of the older release refuses with its own message id (connection/BaseEndpointManager).
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp.resolve("on-disk"));
        // The implementation is switched only for the getBIPod call and restored in finally, so
        // the other tests still get the default one even if the call throws; the local homes and
        // pod hide the shared ones.
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.LEGACY_ON_DISK_STORAGE);
        final Pod pod;
        try
        {
            pod = PodManager.getBIPod(homes.oracleHome().toFile(), homes.domainHome().toFile());
        }
        finally
        {
            DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.DEFAULT);
        }
        final List<Attribute> unique = List.of(new Attribute(Attribute.Type.UNIQUE, "primary-mail"));
        pod.addEndpoint(new GenericEndpoint.Builder().withKey("first").withType("smtp").withAttributes(unique).build());
        final ServiceLCMException clash = assertThrows(ServiceLCMException.class, () -> pod.addEndpoint(
                new GenericEndpoint.Builder().withKey("second").withType("smtp").withAttributes(unique).build()));
        // This store refuses with a ServiceLCMException carrying its own message id.
        assertEquals("OBI-LCM-00062", clash.getMessageID());
        // An update refused for the same clash keeps the stored endpoint.
        pod.addEndpoint(new GenericEndpoint.Builder().withKey("third").withType("smtp").build());
        // Adding the clashing attribute to "third" by an update fails, and "third" is still listed
        // afterwards.
        assertThrows(StoreFailureException.class, () -> pod.updateEndpoint(
                new GenericEndpoint.Builder().withKey("third").withType("smtp").withAttributes(unique).build()));
        assertTrue(pod.listEndpoints().containsKey("third"));
    }

    @Test
    void modulesAndArchives() throws ServiceLCMException, IOException
    {
        // The module's key comes from the bar file built by moduleBar, here "hr".
        final AnalyticApplicationModule module = pod.registerAnalyticApplicationModule(moduleBar("hr").toUri());
        assertEquals("hr", module.getKey());
        assertTrue(keys(pod.listAnalyticApplicationModules()).contains("hr"));
        final ServiceInstance source = pod.createServiceInstance("src", "owner", new CreationOptions().withCreateObis(false));
        source.getAnalyticApplication().associateAnalyticApplicationModule(pod.getAnalyticApplicationModule("hr"));
        assertEquals(List.of("hr"), keys(source.getAnalyticApplication().listAssociatedAnalyticApplicationModules()));

        final File bar = temp.resolve("src.bar").toFile();
        final BarExportOptions export = new BarExportOptions();
        export.setApplicationName("app");
        export.setEncryptionPasswd("secret");
        // The exported archive is encrypted with "secret", so the import below needs that same
        // password.
        source.getAnalyticApplication().exportBAR(bar, export);

        final ServiceInstance target = pod.createServiceInstance("dst", "owner", new CreationOptions().withCreateObis(false));
        final BarImportOptions wrong = new BarImportOptions();
        wrong.setDecryptionCredentials("wrong");
        // A wrong password fails with its own exception, and the correct one then imports the
        // archive, giving the target instance the same "hr" association as the source.
        assertThrows(IncorrectPasswordBarImportFailure.class, () -> target.getAnalyticApplication().importBAR(bar, wrong));
        final BarImportOptions right = new BarImportOptions();
        right.setDecryptionCredentials("secret");
        target.getAnalyticApplication().importBAR(bar, right);
        assertEquals(List.of("hr"), keys(target.getAnalyticApplication().listAssociatedAnalyticApplicationModules()));
    }

    /**
     * Builds a bar with a single entry, bar.properties, holding the module's format, key,
     * description and version. It is written at the top of the temporary directory as key plus
     * ".bar".
     */
    static Path moduleBar(String key) throws IOException
    {
        final Properties properties = new Properties();
        properties.setProperty("bar.format", "1");
        properties.setProperty("module.key", key);
        properties.setProperty("module.description", "module " + key);
        properties.setProperty("module.version", "1");
        final Path bar = temp.resolve(key + ".bar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bar)))
        {
            zip.putNextEntry(new ZipEntry("bar.properties"));
            // store writes into the open entry, and closeEntry ends it before the stream is
            // closed.
            properties.store(zip, null);
            zip.closeEntry();
        }
        return bar;
    }
}
