/*
 * Round-trips one service instance through a SAR file between two separate copies of the sample
 * homes. The source instance gets a property and an endpoint with a secure value. exportSAR writes
 * it using the domain home, the bi folder of the oracle home and the key. importSAR then reads it
 * into an instance already created under the same key in the target. Finally a new pod lookup must
 * show the property, the display name and the secure value again.
 */
package oracle.bi.servicelcm.disk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.PodManager;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.SIExportOptionsFactory;
import oracle.bi.servicelcm.options.SIImportOptionsFactory;

/**
 * The older API's SAR export and import, with options read from JSON: an instance made through
 * PodManager.getBIPod in one copy of the sample homes comes back in a fresh instance of the same key
 * in another copy.
 */
class ServiceInstanceImplSarMethodsTest
{
    private static final String KEY = "si1";

    @TempDir
    Path temp;

    @Test
    void exportedInstanceComesBackInAFreshInstance() throws Exception
    {
        final SampleHomes.Homes source = SampleHomes.copyTo(temp.resolve("source"));
        final ServiceInstance si = createInstance(source);
        si.setProperty("greeting", "hello");
        si.addEndpoint(new GenericEndpoint.Builder().withKey("warehouse").withDisplayName("Warehouse")
                .withProperty("host", "db.example.com").withSecureProperty("password", "tiger").build());

        // Export and import get the same rpdPassword, each parsed from JSON by its own options
        // factory.
        final File sar = temp.resolve("si1.sar").toFile();
        ServiceInstanceImplSarMethods.exportSAR(sar, SIExportOptionsFactory.fromJson("{\"rpdPassword\":\"Admin123\"}"),
                source.domainHome().toFile(), source.oracleHome().resolve("bi").toFile(), KEY);

        final SampleHomes.Homes target = SampleHomes.copyTo(temp.resolve("target"));
        final ServiceInstance fresh = createInstance(target);
        // The fresh instance has no endpoint yet, so the one found after import can only have come
        // from the SAR.
        assertNull(fresh.getEndpoint("warehouse"));
        ServiceInstanceImplSarMethods.importSAR(sar, SIImportOptionsFactory.fromJson("{\"rpdPassword\":\"Admin123\"}"),
                target.domainHome().toFile(), target.oracleHome().resolve("bi").toFile(), KEY);

        // A new pod lookup rather than the fresh object, so the values are read after the import
        // has run.
        final ServiceInstance back = pod(target).getServiceInstance(KEY);
        assertEquals("hello", back.getProperty("greeting"));
        final Endpoint endpoint = back.getEndpoint("warehouse");
        assertEquals("Warehouse", endpoint.getDisplayName());
        assertEquals("tiger", endpoint.getSecureProperties().get("password"));
    }

    private static ServiceInstance createInstance(SampleHomes.Homes homes) throws Exception
    {
        return pod(homes).createServiceInstance(KEY, "owner", new CreationOptions());
    }

    /**
     * Runs makeSchema before every pod lookup, so each call of pod repeats it on the given homes.
     */
    private static Pod pod(SampleHomes.Homes homes) throws Exception
    {
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        return PodManager.getBIPod(homes.oracleHome().toFile(), homes.domainHome().toFile());
    }
}
