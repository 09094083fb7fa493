/*
 * Copies the sample homes once, installs RecordingPlugin's service jar into them, builds the
 * schema and a pod, and shares all of these across the tests. Each test creates an instance under
 * its own key and then checks the files, archive registration and plug-in calls that creating,
 * destroying, suspending, locking and quiescing produce. RecordingPlugin.CALLS is static and fills
 * up over the whole run, so each check on it matches by the test's key.
 */
package oracle.bi.servicelcm_v2.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.bar.framework.BarRegistry;
import oracle.bi.servicelcm.PodManager;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.metadata.BARMetadataPlugin;
import oracle.bi.servicelcm.spi.PluginFinder;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.exceptions.QuiesceTimeoutException;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * Service-instance life cycle through the database-backed API, the framework and its plug-ins
 * (the built-in ones, BARMetadataPlugin from the library's service entry, and a recording test
 * plug-in installed into the copied Oracle home's plug-in folder).
 */
class ServiceInstanceLifecycleTest
{
    @TempDir
    static Path temp;

    static SampleHomes.Homes homes;

    static Pod pod;

    @BeforeAll
    static void buildApi()
    {
        homes = SampleHomes.copyTo(temp);
        // The jar is written before the pod exists, so the operations in every test run through
        // the recording plug-in.
        RecordingPlugin.installInto(homes.oracleHome());
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        pod = ServiceLcmExample.newApi(homes.oracleHome(), homes.domainHome()).getPod();
    }

    static ServiceInstance create(String key)
    {
        final ServiceInstance.Builder builder = pod.createServiceInstanceBuilder();
        builder.setKey(key);
        builder.addOwner("owner");
        builder.setDescription("instance " + key);
        final ServiceInstance si = builder.build();
        si.commit();
        return si;
    }

    static boolean registered(String key) throws IOException
    {
        // Loads the registry from the domain on every call, so the answer reflects the latest
        // create or destroy.
        return BarRegistry.load(homes.domainHome().toFile()).findInstance(key) != null;
    }

    @Test
    void pluginFolderYieldsTheRegisteredPluginsOnly()
    {
        // Scans only the plug-in folder. The sorted class names are compared with a list of
        // exactly two, so any other plug-in found there fails the test.
        final List<String> found = new PluginFinder(homes.oracleHome().resolve("bi/plugins/servicelcm").toFile())
                .findPlugins().stream().map(p -> p.getClass().getName()).sorted().collect(Collectors.toList());
        assertEquals(List.of(BARMetadataPlugin.class.getName(), RecordingPlugin.class.getName()), found);
    }

    @Test
    void createRunsThePluginsAndSeedsTheInstanceAndDestroyUndoesIt() throws IOException
    {
        final Path oracleDb = homes.domainHome().resolve("bidata/components/core/serviceinstances/life/oracledb");
        create("life");
        assertTrue(Files.isRegularFile(oracleDb.resolve("tnsnames.ora")));
        assertTrue(Files.isRegularFile(oracleDb.resolve("sqlnet.ora")));
        assertTrue(Files.isDirectory(oracleDb.resolve("wallets/client")));
        assertTrue(registered("life"));
        // Uses containsAll, because CALLS also holds entries from other tests.
        assertTrue(RecordingPlugin.CALLS.containsAll(List.of("create:life", "barImported:life")));

        pod.getServiceInstance("life").destroy();
        // Destroy removes the whole oracledb folder that create seeded.
        assertFalse(Files.exists(oracleDb));
        // Only BARMetadataPlugin takes the instance out of the archive framework.
        assertFalse(registered("life"));
        assertTrue(RecordingPlugin.CALLS.contains("cleanup:life"));
        // After destroy, the pod returns null for the key.
        assertEquals(null, pod.getServiceInstance("life"));
    }

    @Test
    void suspendLockAndQuiesceReachThePlugins() throws QuiesceTimeoutException
    {
        final ServiceInstance si = create("ops");
        si.suspend(true);
        si.suspend(false);
        si.readOnly(true);
        si.readOnly(false);
        si.quiesce(10000);
        // Dropping the create and barImported entries leaves the five operation calls in call
        // order: suspend(true) records suspend, suspend(false) records resume, readOnly(true)
        // records lock and readOnly(false) records unlock.
        assertEquals(List.of("suspend:ops", "resume:ops", "lock:ops", "unlock:ops", "quiesce:ops"),
                RecordingPlugin.CALLS.stream().filter(c -> c.endsWith(":ops") && !c.startsWith("create")
                        && !c.startsWith("barImported")).collect(Collectors.toList()));
    }

    @Test
    void aFailedSuspendIsRolledBackOnce()
    {
        final ServiceInstance si = create("failing");
        assertThrows(RuntimeException.class, () -> si.suspend(true));
        // Exactly one resume is expected after the refused suspend. Resume also throws for
        // "failing", so a rollback that retried would add further entries.
        assertEquals(List.of("suspend:failing", "resume:failing"),
                RecordingPlugin.CALLS.stream().filter(c -> c.startsWith("suspend:failing") || c.startsWith("resume:failing"))
                        .collect(Collectors.toList()));
    }

    @Test
    void quiesceThatOutlastsItsTimeOutFails()
    {
        final ServiceInstance si = create("slow");
        // 50 ms set against the plug-in's one-second sleep for keys that start with "slow".
        assertThrows(QuiesceTimeoutException.class, () -> si.quiesce(50));
    }

    @Test
    void quiesceOfTheOlderApiWaitsItsTimeOutInSeconds() throws ServiceLCMException
    {
        create("slow-v1");
        // The older PodManager API counts in seconds. Three seconds outlasts the one-second sleep
        // for "slow-v1", so quiesce completes and the call is recorded.
        PodManager.getBIPod(homes.oracleHome().toFile(), homes.domainHome().toFile()).getServiceInstance("slow-v1").quiesce(3);
        assertTrue(RecordingPlugin.CALLS.contains("quiesce:slow-v1"));
    }
}
