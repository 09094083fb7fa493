/*
 * Creates the sample service instance in the disk pod, then adds, updates and deletes database
 * endpoints. After each step a new RpdReferenceAccessorImpl reads what the repository holds for
 * that instance. Only an endpoint carrying the common RPD attribute is expected there, keyed by
 * its display name, while the instance itself lists every endpoint.
 */
package oracle.bi.servicelcm.disk.rpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.connection.OracleDBEndpoint;
import oracle.bi.servicelcm.disk.PodManagerImpl;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm_v2.rpd.RpdReference;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceAccessorImpl;

/**
 * The disk pod's service instances keep their endpoints through RpdEndpointManager, which mirrors
 * Oracle database endpoints with the RPD attribute into the instance's repository.
 */
class RpdEndpointManagerTest {

	@TempDir
	Path temp;

	@Test
	void rpdEndpointsOfAServiceInstanceAreMirroredIntoItsRepository() throws Exception {
		SampleHomes.Homes homes = SampleHomes.copyTo(temp);
		ServiceInstance si = new PodManagerImpl(homes.oracleHome().toFile(), homes.domainHome().toFile()).getBIPod()
				.createServiceInstance(SampleHomes.SAMPLE_SERVICE_INSTANCE_KEY, "weblogic", new CreationOptions());

		// Both endpoints share host and port, but only sales carries the RPD attribute, so the
		// repository holds SALES alone while the instance lists two endpoints.
		si.addEndpoint(endpoint("sales", "SALES", 1521, true));
		si.addEndpoint(endpoint("plain", "PLAIN", 1521, false));
		Map<String, RpdReference> references = references(homes);
		assertEquals(Collections.singleton("SALES"), references.keySet());
		assertEquals("db.example.com", references.get("SALES").getHost());
		assertEquals(2, si.listEndpoints().size());

		// A new name and port rename the repository's database in place.
		si.updateEndpoint(endpoint("sales", "SALES2", 1522, true));
		references = references(homes);
		assertEquals(Collections.singleton("SALES2"), references.keySet());
		// The same endpoint key with a new display name leaves one repository entry, now under
		// SALES2 and with port 1522.
		assertEquals(1522, references.get("SALES2").getPort());
		assertEquals("SALES2", si.getEndpoint("sales").getDisplayName());

		si.deleteEndpoint("sales");
		// Deleting sales empties the repository for this instance, and plain, never mirrored,
		// stays an endpoint.
		assertTrue(references(homes).isEmpty());
		assertEquals(Collections.singleton("plain"), si.listEndpoints().keySet());
	}

	/**
	 * Builds a database endpoint with fixed host, SID and credentials; only the rpd flag decides
	 * whether the common RPD attribute is attached.
	 */
	private static OracleDBEndpoint endpoint(String key, String name, int port, boolean rpd) {
		OracleDBEndpoint.Builder builder = new OracleDBEndpoint.Builder().withKey(key).withDisplayName(name)
				.withDBHost("db.example.com").withDBPort(port).withSID("orcl").withConnectAsUser("scott")
				.withConnectAsPassword("tiger".toCharArray());
		if (rpd) {
			builder.withAttributes(Collections.singleton(new Attribute(Attribute.Type.COMMON, "RPD")));
		}
		return builder.build();
	}

	/**
	 * Builds a new accessor on each call, so no accessor object is reused between checks.
	 */
	private static Map<String, RpdReference> references(SampleHomes.Homes homes) {
		RpdReferenceAccessorImpl.Builder builder = new RpdReferenceAccessorImpl.Builder();
		builder.setOracleHome(homes.oracleHome());
		builder.setDomainHome(homes.domainHome());
		return builder.build().retrieveReferencesForServiceInstance(SampleHomes.SAMPLE_SERVICE_INSTANCE_KEY);
	}
}
