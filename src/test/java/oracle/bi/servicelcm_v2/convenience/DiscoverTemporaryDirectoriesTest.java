/*
 * Checks DiscoverTemporaryDirectories.getTempDirectory on the in-memory implementation without
 * persistence. With no suitable pod reference it returns java.io.tmpdir. Once the pod holds a
 * reference with unique attributes STORAGE, TEMP and VOLATILE, it returns that reference's
 * absolutePath property.
 */
package oracle.bi.servicelcm_v2.convenience;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;

class DiscoverTemporaryDirectoriesTest {

    @Test
    void tempDirectoryComesFromThePodReferenceElseFromJavaIoTmpdir(@TempDir Path folder) {
        SampleHomes.Homes homes = SampleHomes.copyTo(folder);
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.TEST_INMEMORY_WITHOUT_PERSISTENCE);
        DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        ServiceLcmApi api = builder.build();
        // Nothing has been added to the pod yet, so the system property's path is the answer.
        assertEquals(Paths.get(System.getProperty("java.io.tmpdir")), DiscoverTemporaryDirectories.getTempDirectory(api));

        Pod pod = api.getPod();
        Reference.Builder reference = pod.createReferenceBuilder();
        reference.setKey("scratch");
        reference.getAttributesBuilder().addUniqueAttributes("STORAGE", "TEMP", "VOLATILE");
        // The scratch folder is never created; the path is compared exactly as stored.
        reference.getProperties().setProperty("absolutePath", folder.resolve("scratch").toString());
        pod.addNewReference(reference.build());
        // The pod change is committed before the same api object is asked again.
        pod.commit();
        assertEquals(folder.resolve("scratch"), DiscoverTemporaryDirectories.getTempDirectory(api));
    }
}
