package oracle.bi.servicelcm_v2.internal.upgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.LegacyStateExample;
import example.SampleHomes;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * Moves the file-based state of a domain, made through the legacy implementation, into the
 * domain's database, where the database-backed API reads it.
 */
class RebaseBackingStorageTest
{

    @TempDir
    Path temp;

    @Test
    void fileBasedStateIsMovedIntoTheDatabaseOnce()
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp);
        LegacyStateExample.makeLegacyState(homes);

        assertTrue(RebaseBackingStorage.isFmwRebaseBackingStoreRequired(homes.oracleHome(), homes.domainHome()));
        RebaseBackingStorage.fmwRebaseBackingStore(homes.oracleHome(), homes.domainHome());
        // The database now has the pod, so a rebase is no longer required.
        assertFalse(RebaseBackingStorage.isFmwRebaseBackingStoreRequired(homes.oracleHome(), homes.domainHome()));

        final DatabaseServiceLcmApi.Builder builder = new DatabaseServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        builder.setAutoCreatePod(false);
        final Pod pod = builder.build().getPod();
        assertEquals("db.example.com", pod.getReference("warehouse").getProperties().getProperty("host"));
        final ServiceInstance instance = pod.getServiceInstance(LegacyStateExample.SERVICE_INSTANCE_KEY);
        assertEquals("Sales analytics", instance.getDescription());
        assertEquals(Set.of("alice"), instance.getOwners());
        assertEquals("emea", instance.getConfigProperty("region").getTextValue());
        assertArrayEquals(new byte[] { 1, 2, 3 }, instance.getConfigProperty("logo").getBinaryValue());
        assertEquals("jdbc:example:crm", instance.getReference("crm").getProperties().getProperty("url"));
        assertEquals(LegacyStateExample.SERVICE_INSTANCE_KEY, instance.getReference("crm").getServiceInstanceKey());
    }

}
