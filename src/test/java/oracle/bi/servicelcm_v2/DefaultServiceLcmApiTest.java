/*
 * Runs one create-then-reread check against each of the two in-memory implementations chosen with
 * the static setServiceLcmApiImplementation. A service instance committed through one API object
 * is read back through a second one built over the same homes. Only the implementation with
 * persistence is expected to return it.
 */
package oracle.bi.servicelcm_v2;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

class DefaultServiceLcmApiTest {

    private static ServiceLcmApi newApi(SampleHomes.Homes homes) {
        DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        return builder.build();
    }

    @Test
    void inMemoryImplementationsKeepDataAcrossInstancesOnlyWithPersistence(@TempDir Path folder) {
        SampleHomes.Homes homes = SampleHomes.copyTo(folder);
        // The persistent implementation runs first, so the null from the other also shows that it
        // does not see the si left by the first run.
        for (ApiImplementation implementation : new ApiImplementation[] {
                ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE, ApiImplementation.TEST_INMEMORY_WITHOUT_PERSISTENCE }) {
            DefaultServiceLcmApi.setServiceLcmApiImplementation(implementation);
            ServiceInstance.Builder builder = newApi(homes).getPod().createServiceInstanceBuilder();
            builder.setKey("si");
            builder.build().commit();
            ServiceInstance read = newApi(homes).getPod().getServiceInstance("si");
            if (implementation == ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE) {
                assertNotNull(read);
            } else {
                assertNull(read);
            }
        }
    }
}
