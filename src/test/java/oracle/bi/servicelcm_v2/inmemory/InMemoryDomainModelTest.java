/*
 * One test takes a pod and a service instance through create, read, query, edit and destroy. Each
 * phase runs through a newly built API over one shared InMemoryData, so every read shows only what
 * earlier commits put into that data. newApi injects the shared data into the builder, and keys
 * turns query results into a sorted key set so they can be compared with Set.of regardless of
 * order.
 */
package oracle.bi.servicelcm_v2.inmemory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;

/**
 * Drives the v2 domain model through the in-memory implementation: pod, service instance,
 * references and config properties are written through one API instance and read back, queried,
 * edited and destroyed through others sharing the same InMemoryData.
 */
class InMemoryDomainModelTest {

	/** Built the way DefaultServiceLcmApi builds its in-memory implementation. */
	private static ServiceLcmApiImplementation newApi(InMemoryData inMemoryData) {
		// build is overridden so that every API made here is handed the caller's InMemoryData
		// before it is constructed, which lets several API instances share one store.
		InMemoryServiceLcmApiImpl.Builder builder = new InMemoryServiceLcmApiImpl.Builder() {
			@Override
			public ServiceLcmApi build() {
				setInMemoryData(inMemoryData);
				return new InMemoryServiceLcmApiImpl(this) {
				};
			}
		};
		// With automatic pod creation off, getPod returns null until a pod is built, as the first
		// assertion relies on.
		builder.setAutoCreatePod(false);
		return (ServiceLcmApiImplementation) builder.build();
	}

	private static Set<String> keys(List<Reference> references) {
		// A TreeSet drops duplicate keys and ignores result order; for example, a query returning
		// the blobs and warehouse references in either order becomes {blobs, warehouse}.
		return references.stream().map(Reference::getKey).collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	void podServiceInstanceReferencesAndPropertiesLiveThroughTheirLifecycle() {
		InMemoryData data = new InMemoryData();
		ServiceLcmApiImplementation api = newApi(data);
		assertNull(api.getPod(), "no pod before one is created");

		// Create the pod with a reference and a text property.
		Pod pod = api.createPodBuilder().build();
		Reference.Builder podReference = pod.createReferenceBuilder();
		podReference.setKey("warehouse");
		podReference.setDisplayName("Warehouse");
		podReference.setDescription("Shared warehouse database");
		podReference.getAttributesBuilder().addCommonAttributes("DATABASE");
		podReference.getProperties().setProperty("host", "db.example.com");
		pod.addNewReference(podReference.build());
		ConfigProperty.Builder textProperty = pod.createConfigPropertyBuilder();
		textProperty.setKey("pod.greeting");
		textProperty.setValue("hello");
		pod.addNewConfigProperty(textProperty.build());
		pod.commit();

		// Create a service instance with its own reference and a binary property.
		ServiceInstance.Builder instanceBuilder = pod.createServiceInstanceBuilder();
		instanceBuilder.setKey("si1");
		instanceBuilder.addOwner("alice");
		instanceBuilder.setDescription("first");
		ServiceInstance instance = instanceBuilder.build();
		Reference.Builder instanceReference = instance.createReferenceBuilder();
		instanceReference.setKey("blobs");
		instanceReference.setDisplayName("Blob store");
		instanceReference.getAttributesBuilder().addCommonAttributes("DATABASE", "STORAGE");
		// The scope and the attribute have the same name here; the scoped query further down uses
		// that same pair.
		instanceReference.getAttributesBuilder().addScopedAttributes("BLOB_STORES", "BLOB_STORES");
		instanceReference.getProperties().setProperty("bucket", "b1");
		instance.addNewReference(instanceReference.build());
		ConfigProperty.Builder binaryProperty = instance.createConfigPropertyBuilder();
		binaryProperty.setKey("si.secret");
		binaryProperty.setValue(new byte[] { 1, 2, 3 });
		instance.addNewConfigProperty(binaryProperty.build());
		instance.commit();

		// Read everything back through a second API instance on the same data.
		ServiceLcmApiImplementation api2 = newApi(data);
		Pod pod2 = api2.getPod();
		assertEquals(pod.getUuid(), pod2.getUuid());
		Reference warehouse = pod2.getReference("warehouse");
		assertEquals("Warehouse", warehouse.getDisplayName());
		assertEquals("Shared warehouse database", warehouse.getDescription());
		assertEquals("db.example.com", warehouse.getProperties().getProperty("host"));
		// A reference added to the pod carries no service instance key, while one added to the
		// instance carries its key, as checked for blobs.
		assertNull(warehouse.getServiceInstanceKey());
		ServiceInstance instance2 = pod2.getServiceInstance("si1");
		assertEquals(Set.of("alice"), instance2.getOwners());
		assertEquals("first", instance2.getDescription());
		Reference blobs = instance2.getReference("blobs");
		assertEquals("si1", blobs.getServiceInstanceKey());
		assertEquals("b1", blobs.getProperties().getProperty("bucket"));
		assertTrue(blobs.getUniqueAttributes("BLOB_STORES").contains("BLOB_STORES"));
		assertEquals(warehouse, instance2.getReference("warehouse"), "instance falls back to the pod's reference");
		assertArrayEquals(new byte[] { 1, 2, 3 }, instance2.getConfigProperty("si.secret").getBinaryValue());
		// Config property lookup on the instance also reaches the pod's text property, just as
		// reference lookup reaches the pod's warehouse.
		assertEquals("hello", instance2.getConfigProperty("pod.greeting").getTextValue());
		// hashCode must not throw on an instance read back from the data.
		assertDoesNotThrow(instance2::hashCode);

		// Query references by attribute.
		assertEquals(Set.of("blobs", "warehouse"), keys(instance2.getReferenceQuery().addClause(ReferenceAttributeQuery.commonAttributeQuery(true, "DATABASE")).query()));
		// The API-level query spans every reference, and only blobs was given the STORAGE
		// attribute.
		assertEquals(Set.of("blobs"), keys(api2.getReferenceQuery(ReferenceAttributeQuery.commonAttributeQuery(true, "STORAGE")).query()));
		assertEquals(Set.of("blobs"), keys(api2.getReferenceQuery(ReferenceAttributeQuery.scopedAttributeQuery("BLOB_STORES", false, "BLOB_STORES")).query()));
		assertEquals(Set.of("warehouse"), keys(pod2.getReferenceQuery().addClause(ReferenceAttributeQuery.commonAttributeQuery(true, "DATABASE")).query()));

		// Edit and commit the instance and the pod; a third API instance sees the changes.
		ServiceInstance.Builder edit = instance2.edit();
		edit.setDescription("second");
		edit.addOwner("bob");
		ServiceInstance edited = edit.build();
		// The reference is edited through the edited instance and returned with
		// updateExistingReference before the commit, so one commit writes the description, the new
		// owner and the bucket change together, as the third API's reads show.
		Reference.Builder blobsEdit = edited.getReference("blobs").edit();
		blobsEdit.getProperties().setProperty("bucket", "b2");
		edited.updateExistingReference(blobsEdit.build());
		edited.commit();
		// Editing and rebuilding the pod without changes must keep its UUID, both before and after
		// the commit.
		Pod editedPod = pod2.edit().build();
		assertEquals(pod.getUuid(), editedPod.getUuid());
		editedPod.commit();
		Pod pod3 = newApi(data).getPod();
		assertEquals(pod.getUuid(), pod3.getUuid());
		ServiceInstance instance3 = pod3.getServiceInstance("si1");
		assertEquals("second", instance3.getDescription());
		assertEquals(Set.of("alice", "bob"), instance3.getOwners());
		assertEquals("b2", instance3.getReference("blobs").getProperties().getProperty("bucket"));
		assertNotNull(pod3.getReference("warehouse"));

		// Destroy the instance: it goes with its references and properties; the pod's stay.
		instance3.destroy();
		Pod pod4 = newApi(data).getPod();
		assertNull(pod4.getServiceInstance("si1"));
		assertEquals(Set.of("warehouse"), keys(newApi(data).getReferenceQuery().query()));
		assertNull(pod4.getConfigProperty("si.secret"));
		assertEquals("hello", pod4.getConfigProperty("pod.greeting").getTextValue());
	}
}
