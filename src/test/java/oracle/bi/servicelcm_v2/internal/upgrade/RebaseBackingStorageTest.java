/*
 * Creates file-based state in copied sample homes and first runs a rebase into the database with a
 * reference persistence manager that throws on every call. The test then checks that the rebase is
 * still required, runs the static rebase, and finds it no longer required. Last, it reads the
 * moved pod, service instance, config properties and references through a newly built database
 * API.
 */
package oracle.bi.servicelcm_v2.internal.upgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.LegacyStateExample;
import example.SampleHomes;
import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyServiceLcmApi;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;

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

        // A first run that fails partway, here on the first reference, leaves the rebase required.
        final LegacyServiceLcmApi.Builder source = new LegacyServiceLcmApi.Builder();
        source.setOracleHome(homes.oracleHome());
        source.setDomainHome(homes.domainHome());
        final DatabaseServiceLcmApi.Builder destination = new DatabaseServiceLcmApi.Builder();
        destination.setOracleHome(homes.oracleHome());
        destination.setDomainHome(homes.domainHome());
        // The destination must not create a pod of its own and may initialise the database, so the
        // first run works against a database that has no pod.
        destination.setAutoCreatePod(false);
        destination.setInitializeDbIfRequired(true);
        final ServiceLcmApiImplementation from = (ServiceLcmApiImplementation) source.build();
        final ServiceLcmApiImplementation to = (ServiceLcmApiImplementation) destination.build();
        // The proxy sends every call, including hashCode, equals and toString, to a handler that
        // throws, so the first use of this manager fails.
        final ReferencePersistenceManager failing = (ReferencePersistenceManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ReferencePersistenceManager.class }, (proxy, method, args) -> {
                    throw new IllegalStateException("write failed");
                });
        // The RebaseBackingStorage is constructed when this expression is evaluated, outside
        // assertThrows; only the rebaseFromFileStorageToDatabase call runs inside, so only that
        // call's failure is expected.
        assertThrows(IllegalStateException.class, new RebaseBackingStorage(from.getPodPersistenceManager(), to.getPodPersistenceManager(),
                to.getServiceInstancePersistenceManager(), to.getPropertyPersistenceManager(), failing)::rebaseFromFileStorageToDatabase);

        assertTrue(RebaseBackingStorage.isFmwRebaseBackingStoreRequired(homes.oracleHome(), homes.domainHome()));
        // This run is given only the homes, not persistence managers, so none of the failing
        // proxy's calls happen here.
        RebaseBackingStorage.fmwRebaseBackingStore(homes.oracleHome(), homes.domainHome());
        // The database now has the pod, so a rebase is no longer required.
        assertFalse(RebaseBackingStorage.isFmwRebaseBackingStoreRequired(homes.oracleHome(), homes.domainHome()));

        final DatabaseServiceLcmApi.Builder builder = new DatabaseServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        builder.setAutoCreatePod(false);
        // This API is built without setInitializeDbIfRequired, so it reads only what the rebase
        // wrote.
        final Pod pod = builder.build().getPod();
        assertEquals("db.example.com", pod.getReference("warehouse").getProperties().getProperty("host"));
        final ServiceInstance instance = pod.getServiceInstance(LegacyStateExample.SERVICE_INSTANCE_KEY);
        assertEquals("Sales analytics", instance.getDescription());
        assertEquals(Set.of("alice"), instance.getOwners());
        assertEquals("emea", instance.getConfigProperty("region").getTextValue());
        assertArrayEquals(new byte[] { 1, 2, 3 }, instance.getConfigProperty("logo").getBinaryValue());
        assertEquals("jdbc:example:crm", instance.getReference("crm").getProperties().getProperty("url"));
        // The moved reference keeps its service instance key, so it stays attached to the instance
        // rather than the pod.
        assertEquals(LegacyStateExample.SERVICE_INSTANCE_KEY, instance.getReference("crm").getServiceInstanceKey());
    }

}
