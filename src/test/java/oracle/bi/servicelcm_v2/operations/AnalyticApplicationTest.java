/*
 * Builds one copy of the sample homes, a schema and a pod once for the whole class. It then
 * registers a module from a .bar written here and associates it with a "source" instance, and
 * every test reads that shared static state. The tests check how the module is listed, carry it
 * through an exported archive into a new instance under the export password, and compare the
 * archive written by the API with the one BarExportHelper writes. Helpers build module archives,
 * create committed instances, export and import with a given password, and read an archive's
 * properties back.
 */
package oracle.bi.servicelcm_v2.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.servicelcm.convenience.BarExportHelper;
import oracle.bi.servicelcm_v2.domain.BarExportSpecification;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.IncorrectPasswordBarImportFailure;

/**
 * Analytic applications through the database-backed API and the archive framework: a module
 * registered from a .bar and associated with an instance travels in the instance's exported
 * archive into another instance.
 */
class AnalyticApplicationTest
{
    @TempDir
    static Path temp;

    static SampleHomes.Homes homes;

    static Pod pod;

    static ServiceInstance source;

    static AnalyticApplicationModule module;

    /**
     * The association takes the module object that registration returns, so registration has to
     * come first.
     */
    @BeforeAll
    static void registerAndAssociate() throws IOException
    {
        homes = SampleHomes.copyTo(temp.resolve("homes"));
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        pod = ServiceLcmExample.newApi(homes.oracleHome(), homes.domainHome()).getPod();

        // The key, description and version given here are what
        // registeredModuleIsListedForThePodAndTheInstance reads back.
        module = pod.registerAnalyticApplicationModule(moduleBar("sales", "Sales analytics", "1.2"));
        source = create("source");
        source.getAnalyticApplication().associateAnalyticApplicationModule(module);
    }

    /** A module archive of the archive framework's stand-in (see oracle.bi.bar.framework.BarArchive). */
    static Path moduleBar(String key, String description, String version) throws IOException
    {
        final Properties properties = new Properties();
        properties.setProperty("bar.format", "1");
        properties.setProperty("module.key", key);
        properties.setProperty("module.description", description);
        properties.setProperty("module.version", version);
        final Path bar = temp.resolve(key + ".bar");
        // The try block closes the zip, which writes its central directory; the archive cannot be
        // read as a zip until that has happened.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bar)))
        {
            zip.putNextEntry(new ZipEntry("bar.properties"));
            // A null comment passes no header text to Properties.store.
            properties.store(zip, null);
            zip.closeEntry();
        }
        return bar;
    }

    /**
     * Returns the object it built and committed rather than looking the instance up again in the
     * pod.
     */
    static ServiceInstance create(String key)
    {
        final ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
        builder.setKey(key);
        builder.addOwner("owner");
        final ServiceInstance si = builder.build();
        si.commit();
        return si;
    }

    /**
     * Maps modules to their keys, so list assertions compare plain strings in list order.
     */
    static List<String> moduleKeys(List<AnalyticApplicationModule> modules)
    {
        return modules.stream().map(AnalyticApplicationModule::getKey).collect(Collectors.toList());
    }

    /**
     * Writes the archive into the shared temp folder and returns its path. The application name,
     * description and version match those set on BarExportHelper in
     * exportHelperGivesTheSameArchive, so the two archives can be compared.
     */
    static Path export(ServiceInstance si, String fileName, String password)
    {
        final BarExportSpecification.Builder spec = new BarExportSpecification.Builder();
        spec.setBarPath(temp.resolve(fileName));
        // Import must present this same password; a different one raises
        // IncorrectPasswordBarImportFailure in the transfer test.
        spec.setRpdPassword(password);
        spec.setApplicationName("app");
        spec.setApplicationDescription("exported");
        spec.setApplicationVersion("1");
        si.getAnalyticApplication().exportBAR(spec.build());
        return temp.resolve(fileName);
    }

    static void importInto(ServiceInstance si, Path bar, String password)
    {
        final BarImportSpecification.Builder spec = new BarImportSpecification.Builder();
        spec.setBarPath(bar);
        spec.setRpdPassword(password);
        si.getAnalyticApplication().importBAR(spec.build());
    }

    /**
     * Opens the archive and its bar.properties entry in one try, so both are closed once the
     * properties are loaded.
     */
    static Properties barProperties(Path bar) throws IOException
    {
        try (ZipFile zip = new ZipFile(bar.toFile()); InputStream in = zip.getInputStream(zip.getEntry("bar.properties")))
        {
            final Properties properties = new Properties();
            properties.load(in);
            return properties;
        }
    }

    @Test
    void registeredModuleIsListedForThePodAndTheInstance()
    {
        assertEquals("Sales analytics", module.getDescription());
        assertEquals("1.2", module.getModuleVersion());
        // Uses contains rather than equals, because the pod's list is not limited to the module
        // this class registered.
        assertTrue(moduleKeys(pod.listAnalyticApplicationModules()).contains("sales"));
        assertEquals(List.of("sales"), moduleKeys(source.getAnalyticApplication().listAssociatedAnalyticApplicationModules()));
    }

    @Test
    void exportedArchiveCarriesTheModulesIntoAnotherInstanceUnderItsPassword() throws IOException
    {
        final Path bar = export(source, "source.bar", "secret");
        assertTrue(Files.isRegularFile(bar));
        final ServiceInstance target = create("target");
        // The new instance starts without the module, so the later assertion shows that it arrived
        // through the archive.
        assertFalse(moduleKeys(target.getAnalyticApplication().listAssociatedAnalyticApplicationModules()).contains("sales"));

        // The wrong password is tried first, and the successful import that follows shows the
        // refused attempt left the instance able to import.
        assertThrows(IncorrectPasswordBarImportFailure.class, () -> importInto(target, bar, "wrong"));
        importInto(target, bar, "secret");
        assertEquals(List.of("sales"), moduleKeys(target.getAnalyticApplication().listAssociatedAnalyticApplicationModules()));
    }

    @Test
    void exportHelperGivesTheSameArchive() throws Exception
    {
        final Path viaApi = export(source, "api.bar", "secret");
        final BarExportHelper helper = new BarExportHelper();
        // The helper takes the bi folder under the Oracle home as its product home and finds the
        // instance by the key "source" created in setup.
        helper.setProductHome(homes.oracleHome().resolve("bi").toFile());
        helper.setDomainHome(homes.domainHome().toFile());
        helper.setServiceInstanceKey("source");
        helper.setApplicationName("app");
        helper.setApplicationDescription("exported");
        helper.setApplicationVersion("1");
        helper.setCredentialPassword("secret");
        final Path viaHelper = temp.resolve("helper.bar");
        helper.exportBar(viaHelper.toFile());

        final Properties expected = barProperties(viaApi);
        final Properties actual = barProperties(viaHelper);
        // Salt and hash differ between two exports, so the helper's archive only has to contain
        // them. Both are removed from both sets before the remaining properties are compared.
        for (String randomised : List.of("password.salt", "password.hash"))
        {
            assertTrue(actual.containsKey(randomised));
            expected.remove(randomised);
            actual.remove(randomised);
        }
        assertEquals(expected, actual);
    }
}
