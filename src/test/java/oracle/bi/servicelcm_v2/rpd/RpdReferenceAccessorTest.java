/*
 * Builds an accessor on a fresh copy of the homes and takes references through add, retrieve,
 * in-place update, rename, delete and a failing second delete, checking the retrieved map after
 * each change. A second test calls FormatDataSourceConnectString directly to check which
 * CONNECT_DATA part a SID, a service name, or neither produces. The reference helper fixes user,
 * password, host, port and SID, and varies only the name and the connect string.
 */
package oracle.bi.servicelcm_v2.rpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;

/**
 * Adds, retrieves, updates and deletes the references of the sample service instance's repository
 * on a copy of the sample homes.
 */
class RpdReferenceAccessorTest {

	private static final String SI = SampleHomes.SAMPLE_SERVICE_INSTANCE_KEY;

	@TempDir
	Path temp;

	@Test
	void referencesAreAddedRetrievedUpdatedAndDeleted() {
		SampleHomes.Homes homes = SampleHomes.copyTo(temp);
		RpdReferenceAccessorImpl.Builder accessorBuilder = new RpdReferenceAccessorImpl.Builder();
		accessorBuilder.setOracleHome(homes.oracleHome());
		accessorBuilder.setDomainHome(homes.domainHome());
		RpdReferenceAccessor accessor = accessorBuilder.build();

		// SALES has no connect string, so its host, port and SID come from the separate fields; HR
		// is given an explicit connect string.
		accessor.addReference(reference("SALES", null), SI);
		accessor.addReference(reference("HR", "(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=old.example.com)(PORT=1600)))"), SI);
		Map<String, RpdReference> references = accessor.retrieveReferencesForServiceInstance(SI);
		assertEquals(Set.of("SALES", "HR"), references.keySet());
		RpdReference sales = references.get("SALES");
		// These expected values match the builder fields set in reference().
		assertEquals("db.example.com", sales.getHost());
		assertEquals(1521, sales.getPort());
		assertEquals("orcl", sales.getSid());
		assertEquals("scott", sales.getUser());

		// A changed connect string is written in place; a new name renames the database.
		accessor.updateReference("HR", reference("HR", "(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=new.example.com)(PORT=1700)))"), SI);
		// This update passes the retrieved object instead of a name; the key set below shows SALES
		// replaced by SALES2.
		accessor.updateReference(sales, reference("SALES2", null), SI);
		references = accessor.retrieveReferencesForServiceInstance(SI);
		assertEquals(Set.of("SALES2", "HR"), references.keySet());
		assertEquals("new.example.com", references.get("HR").getHost());
		// Host and port are read back from the new connect string, giving new.example.com and 1700
		// rather than the builder's 1521.
		assertEquals(1700, references.get("HR").getPort());

		accessor.deleteReference("SALES2", SI);
		assertEquals(Set.of("HR"), accessor.retrieveReferencesForServiceInstance(SI).keySet());
		// The service's error text for an unknown name becomes the exception's message.
		RpdAccessorException e = assertThrows(RpdAccessorException.class, () -> accessor.deleteReference("SALES2", SI));
		assertTrue(e.getMessage().contains("SALES2"), e.getMessage());
	}

	@Test
	void connectStringHoldsTheSidAndServiceNameGiven() {
		// Shared prefix; each expected string appends its own CONNECT_DATA part and the
		// parenthesis that closes DESCRIPTION.
		String address = "(DESCRIPTION=(ADDRESS=(PROTOCOL=tcps)(HOST=db.example.com)(PORT=2484))";
		assertEquals(address + "(CONNECT_DATA=(SID=orcl)))",
				FormatDataSourceConnectString.constructDataSource("tcps", "db.example.com", 2484, "orcl", null));
		assertEquals(address + "(CONNECT_DATA=(SERVICE_NAME=svc)))",
				FormatDataSourceConnectString.constructDataSource("tcps", "db.example.com", 2484, null, "svc"));
		// With neither a SID nor a service name, no CONNECT_DATA is written and only DESCRIPTION
		// is closed.
		assertEquals(address + ")",
				FormatDataSourceConnectString.constructDataSource("tcps", "db.example.com", 2484, null, null));
	}

	private static RpdReference reference(String name, String connectString) {
		RpdReference.Builder builder = new RpdReference.Builder();
		builder.setName(name);
		builder.setUser("scott");
		builder.setPassword("tiger");
		builder.setHost("db.example.com");
		builder.setPort(1521);
		builder.setSid("orcl");
		builder.setConnectString(connectString);
		return builder.build();
	}
}
