/*
 * Creates an instance with key si1 in each of two independent copies of the sample homes. The
 * source instance is filled with a reference, a config property and two password credentials,
 * exported to a SAR, and the SAR is imported into the target's instance. The test checks the
 * archive's entry names and version before importing, then reads everything back through a new API
 * object and the target's credential store. A second test checks that a zip without the SAR layout
 * is not recognised. Helpers build the schema and API for a homes copy, create and re-read
 * committed instances, and open a credential store on a domain.
 */
package oracle.bi.servicelcm_v2.operations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentZipSerializer;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacadeImpl;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.security.jps.internal.credstore.PasswordCredentialImpl;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * A service instance written to a SAR in one copy of the sample homes comes back in a fresh
 * instance of the same key in another copy.
 */
class SarFileOperationsTest
{
    private static final String KEY = "si1";
    /**
     * The map name is built from the key: "oracle.bi.enterprise." plus "si1" gives
     * "oracle.bi.enterprise.si1", the map that credentials are written to and read from in both
     * homes.
     */
    private static final String MAP = "oracle.bi.enterprise." + KEY;
    /**
     * Kept as one array and cloned for each SarSpecification, so a callee that clears the array it
     * receives cannot blank the password for a later call.
     */
    private static final char[] RPD_PASSWORD = "Admin123".toCharArray();

    @TempDir
    Path temp;

    @Test
    void exportedInstanceComesBackInAFreshInstance() throws Exception
    {
        final SampleHomes.Homes source = SampleHomes.copyTo(temp.resolve("source"));
        final ServiceInstance si = createInstance(newApi(source));
        final Reference.Builder reference = si.createReferenceBuilder();
        reference.setKey("warehouse");
        reference.getAttributesBuilder().addCommonAttributes("DATABASE");
        reference.getProperties().setProperty("host", "db.example.com");
        si.addNewReference(reference.build());
        final ConfigProperty.Builder property = si.createConfigPropertyBuilder();
        property.setKey("greeting");
        property.setValue("hello");
        si.addNewConfigProperty(property.build());
        // One commit stores both the reference and the config property added above.
        si.commit();
        // The credentials are written directly into the source domain's credential store, not
        // through the instance API.
        final CredentialStoreFacadeImpl sourceStore = store(source);
        sourceStore.setPasswordCredential(MAP, "si.private", password("private", "s3cret"));
        sourceStore.setPasswordCredential(MAP, "si.public", password("public", "op3n"));

        final File sar = temp.resolve("si1.sar").toFile();
        // Export runs after the commit and after the credentials are written, so the archive is
        // taken from that complete state.
        si.exportSar(new SarSpecification(sar.toPath(), RPD_PASSWORD.clone()));

        try (ZipFile zip = new ZipFile(sar))
        {
            final Set<String> names = new HashSet<>();
            // Collects every entry name so the checks below do not depend on entry order; each
            // assertion message prints the full set if it fails.
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
            {
                names.add(e.nextElement().getName());
            }
            assertTrue(names.containsAll(Set.of("Sar/SarFile-ReadMe.txt", "Sar/Version", "Sar/Bar.bar",
                    "Sar/Credentials/ewallet.p12")), names.toString());
            assertTrue(names.stream().anyMatch(n -> n.startsWith("Sar/References/")), names.toString());
            assertTrue(names.stream().anyMatch(n -> n.startsWith("Sar/ConfigProperties/")), names.toString());
            // The bi_server1 metrics file is named exactly, while the reference and property
            // entries are matched only by folder prefix.
            assertTrue(names.contains("Sar/Metadata/bi_server1/bi_server1-metrics.properties"), names.toString());
            // The text is trimmed so that a trailing newline in the Version entry does not break
            // the comparison.
            assertEquals("V2", new String(zip.getInputStream(zip.getEntry("Sar/Version")).readAllBytes(),
                    StandardCharsets.UTF_8).trim());
        }
        assertTrue(SarFileContentZipSerializer.isSar(sar));

        final SampleHomes.Homes target = SampleHomes.copyTo(temp.resolve("target"));
        final ServiceInstance fresh = createInstance(newApi(target));
        // Checked before the import, so the credential read afterwards is known to have come from
        // the SAR.
        assertNull(store(target).getPasswordCredential(MAP, "si.private"));
        fresh.importSAR(new SarSpecification(sar.toPath(), RPD_PASSWORD.clone()));

        // Re-reads the instance through a new API object rather than using the object that
        // performed the import.
        final ServiceInstance back = newApi(target).getPod().getServiceInstance(KEY);
        assertEquals("db.example.com", back.getReference("warehouse").getProperties().getProperty("host"));
        assertEquals("hello", back.getConfigProperty("greeting").getTextValue());
        final PasswordCredential credential = store(target).getPasswordCredential(MAP, "si.private");
        assertEquals("private", credential.getName());
        assertArrayEquals("s3cret".toCharArray(), credential.getPassword());

        // A wrong wallet password fails the import, in the wallet tool.
        final SarImportFailed failed = assertThrows(SarImportFailed.class,
                () -> fresh.importSAR(new SarSpecification(sar.toPath(), "wrong".toCharArray())));
        // The wallet tool's error sits two causes deep. If that second cause is missing,
        // String.valueOf turns it into "null", so the check fails with the exception's text
        // instead of throwing.
        assertTrue(String.valueOf(failed.getCause().getCause()).contains("OraPKI returned"), failed.toString());
    }

    @Test
    void archiveThatIsNoSarIsRefused() throws Exception
    {
        final File notSar = temp.resolve("other.zip").toFile();
        // A valid zip whose only entry is bar.properties, with nothing under Sar/.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(notSar)))
        {
            zip.putNextEntry(new ZipEntry("bar.properties"));
            zip.closeEntry();
        }
        assertFalse(SarFileContentZipSerializer.isSar(notSar));
    }

    /**
     * Runs makeSchema before building the API. The target copy passes through here twice, so its
     * schema step runs again on an already prepared copy.
     */
    private static ServiceLcmApi newApi(SampleHomes.Homes homes)
    {
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        return ServiceLcmExample.newApi(homes.oracleHome(), homes.domainHome());
    }

    /**
     * Returns the instance as looked up from the pod after the commit, not the object the builder
     * produced.
     */
    private static ServiceInstance createInstance(ServiceLcmApi api)
    {
        final ServiceInstance.Builder builder = api.getPod().createServiceInstanceBuilder();
        builder.setKey(KEY);
        builder.addOwner("owner");
        final ServiceInstance si = builder.build();
        si.commit();
        return api.getPod().getServiceInstance(KEY);
    }

    private static CredentialStoreFacadeImpl store(SampleHomes.Homes homes)
    {
        return new CredentialStoreFacadeImpl(homes.domainHome().toString(), homes.oracleHome().toString());
    }

    private static PasswordCredential password(String name, String password) throws Exception
    {
        return new PasswordCredentialImpl(name, password.toCharArray(), null, null);
    }
}
