/*
 * Converts connection endpoints between the legacy v1 model and v2 references in both directions.
 * Going to v2, the common fields, namespace and store flags are copied onto a reference builder,
 * and then type-specific data is added for generic or Oracle database endpoints. Going back to v1,
 * the "clazz" property selects the endpoint type, and the matching v1 builder is filled from the
 * reference. Any other endpoint type is rejected with IllegalArgumentException in either
 * direction.
 */
package oracle.bi.servicelcm_v2.legacyconversion;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.connection.OracleDBEndpoint;
import oracle.bi.servicelcm.options.EndpointOptions;
import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.view.LegacyOracleDatabaseReferenceView;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace;

public final class V1EndpointV2ReferenceConversion {
	/**
	 * Starts from an empty builder; callers that need to preset fields use the partial method
	 * instead.
	 */
	public static Reference convertV1EndpointV2Reference(Endpoint endpoint, EndpointOptions options) {
		return partiallyConvertV1EndpointV2Reference(new Reference.Builder(), endpoint, options).build();
	}
	
	/**
	 * Only non-null key, description and display name are copied, so values already set on the
	 * supplied builder survive when the endpoint leaves them null. The same builder is returned
	 * for chaining.
	 */
	public static Reference.Builder partiallyConvertV1EndpointV2Reference(Reference.Builder builder,
			Endpoint endpoint, EndpointOptions options) {

		if (endpoint.getKey() != null) {
			builder.setKey(endpoint.getKey());
		}

		if (endpoint.getDescription() != null) {
			builder.setDescription(endpoint.getDescription());
		}

		if (endpoint.getDisplayName() != null) {
			builder.setDisplayName(endpoint.getDisplayName());
		}

		// An endpoint without a service instance key belongs to the pod namespace; otherwise it
		// gets that instance's namespace.
		if (endpoint.getServiceInstanceKey() == null) {
			builder.setNameSpace(ServiceLcmNameSpace.getPodNameSpace());
		} else {
			builder.setNameSpace(ServiceLcmNameSpace.getServiceInstanceNameSpace(endpoint.getServiceInstanceKey()));
		}

		// Null options add no store attributes; each enabled flag adds a scoped attribute whose
		// scope and name are the same string.
		if (options != null) {
			if (options.useAsBlobStore()) {
				builder.getAttributesBuilder().addScopedAttributes("BLOB_STORES", "BLOB_STORES");
			}

			if (options.useAsMetadataStore()) {
				builder.getAttributesBuilder().addScopedAttributes("METADATA_STORES", "METADATA_STORES");
			}
		}

		// For Oracle database endpoints the attributes go onto the builder first, and then the
		// view builder wraps the same builder to set the database fields.
		if (endpoint instanceof GenericEndpoint) {
			addV1GenericEndpointData(builder, (GenericEndpoint) endpoint);
		} else if (endpoint instanceof OracleDBEndpoint) {
			addV1AttributeData(builder, endpoint);
			addV1OracleDbEndpointData(new LegacyOracleDatabaseReferenceView.Builder(builder), (OracleDBEndpoint) endpoint);
		} else {
			throw new IllegalArgumentException("Unknown endpoint type: " + endpoint.getClass().getName());
		}

		return builder;
	}

	/**
	 * Secure properties are written first and plain ones only for keys not in the secure map, so
	 * the secure value wins on a shared key. For example, secure {pw=a} with plain {pw=b, host=h}
	 * gives pw=a and host=h.
	 */
	private static void addV1GenericEndpointData(Reference.Builder builder, GenericEndpoint endpoint) {
		Map<String, String> secureProperties = endpoint.getSecureProperties();
		if (secureProperties != null) {
			for (Map.Entry<String, String> entry : secureProperties.entrySet()) {
				builder.getProperties().setProperty(entry.getKey(), entry.getValue());
			}
		}

		Map<String, String> properties = endpoint.getProperties();
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				if (secureProperties == null || !secureProperties.containsKey(entry.getKey())) {
					builder.getProperties().setProperty(entry.getKey(), entry.getValue());
				}
			}
		}

		addV1AttributeData(builder, endpoint);
	}

	/**
	 * Common attributes are added before unique ones. The checked ServiceLCMException that
	 * getAttributes can throw is rethrown as an unchecked RuntimeException.
	 */
	private static void addV1AttributeData(Reference.Builder builder, Endpoint endpoint) {
		try {
			Collection<Attribute> attributes = endpoint.getAttributes();
			if (attributes != null) {
				for (Attribute attribute : attributes) {
					if (attribute.getType().equals(Attribute.Type.COMMON)) {
						builder.getAttributesBuilder().addCommonAttributes(attribute.getKey());
					}
				}

				for (Attribute attribute : attributes) {
					if (attribute.getType().equals(Attribute.Type.UNIQUE)) {
						builder.getAttributesBuilder().addUniqueAttributes(attribute.getKey());
					}
				}
			}
		} catch (ServiceLCMException e) {
			throw new RuntimeException(e);
		}
	}

	private static void addV1OracleDbEndpointData(LegacyOracleDatabaseReferenceView.Builder builder,
			OracleDBEndpoint endpoint) {
		if (endpoint.getDescription() != null) {
			builder.setDescription(endpoint.getDescription());
		}
		if (endpoint.getConnectAsPassword() != null) {
			builder.setConnectAsPassword(endpoint.getConnectAsPassword());
		}
		if (endpoint.getConnectAsUser() != null) {
			builder.setConnectAsUser(endpoint.getConnectAsUser());
		}
		if (endpoint.getConnectString() != null) {
			builder.setConnectString(endpoint.getConnectString());
		}
		if (endpoint.getDBHost() != null) {
			builder.setDbHost(endpoint.getDBHost());
		}
		if (endpoint.getServiceName() != null) {
			builder.setServiceName(endpoint.getServiceName());
		}
		if (endpoint.getSID() != null) {
			builder.setSid(endpoint.getSID());
		}
		// A port of 0 is treated as unset and leaves the builder's port alone.
		if (endpoint.getDBPort() != 0) {
			builder.setDbPort(endpoint.getDBPort());
		}
	}

	/**
	 * The endpoint type comes from the reference's "clazz" property, defaulting to a generic
	 * endpoint when it is absent.
	 */
	public static Endpoint convertV2ReferenceV1Endpoint(Reference reference) {
		String endpointType = getClazzProperty(reference.getProperties());
		switch (endpointType) {
		case "GenericEndpoint":
			return convertV2ReferenceV1GenericEndpoint(reference);

		case "OracleDBEndpoint":
			return convertV2ReferenceV1OracleDbEndpoint(new LegacyOracleDatabaseReferenceView(reference));

		default:
			throw new IllegalArgumentException("Unknown endpoint type: " + endpointType);
		}
	}

	/**
	 * Each store flag is turned on only when the reference has at least one unique attribute under
	 * that store's name; otherwise the options keep their defaults.
	 */
	public static EndpointOptions convertV2ReferenceV1EndpointOptions(Reference reference) {
		EndpointOptions options = new EndpointOptions();
		if (!reference.getUniqueAttributes("BLOB_STORES").isEmpty()) {
			options.withUseAsBlobStore(true);
		}
		if (!reference.getUniqueAttributes("METADATA_STORES").isEmpty()) {
			options.withUseAsMetadataStore(true);
		}

		return options;
	}

	private static GenericEndpoint convertV2ReferenceV1GenericEndpoint(Reference reference) {
		GenericEndpoint.Builder builder = new GenericEndpoint.Builder();
		builder.withKey(reference.getKey());
		builder.withDisplayName(reference.getDisplayName());
		builder.withDescription(reference.getDescription());
		builder.withAttributes(getV1AttributeSet(reference));
		
		// Every property key is given to the builder twice, once as an ordinary property and once
		// as a secure one, with the same value.
		Properties properties = reference.getProperties();
		for (String propertyKey: properties.getPropertyKeys()) {
			builder.withProperty(propertyKey, properties.getProperty(propertyKey));
		}
		for (String propertyKey: properties.getPropertyKeys()) {
			builder.withSecureProperty(propertyKey, properties.getProperty(propertyKey));
		}
		
		GenericEndpoint endpoint = builder.build();
		// The service instance key is set on the built endpoint rather than through the builder.
		endpoint.setServiceInstanceKey(reference.getServiceInstanceKey());

		return endpoint;
	}

	private static OracleDBEndpoint convertV2ReferenceV1OracleDbEndpoint(LegacyOracleDatabaseReferenceView reference) {
		OracleDBEndpoint.Builder builder = new OracleDBEndpoint.Builder();
		builder.withKey(reference.getReferenceKey());
		builder.withDisplayName(reference.getDisplayName());
		builder.withDescription(reference.getDescription());
		// The password is copied only when present, as a char array.
		if (reference.getPassword() != null) {
			builder.withConnectAsPassword(reference.getPassword().toCharArray());
		}
		builder.withConnectAsUser(reference.getUser());
		builder.withConnectString(reference.getConnectString());
		builder.withDBHost(reference.getHost());
		builder.withDBPort(reference.getPort());
		builder.withServiceName(reference.getServiceName());
		builder.withSID(reference.getSid());
		builder.withAttributes(getV1AttributeSet(reference.asReference()));
		
		OracleDBEndpoint endpoint = builder.build();
		endpoint.setServiceInstanceKey(reference.getServiceInstanceKey());

		return endpoint;
	}

	/**
	 * Collects common attributes and then unique ones into a HashSet, so the result has no defined
	 * order.
	 */
	private static Collection<Attribute> getV1AttributeSet(Reference reference) {
		Collection<Attribute> attributes = new HashSet<Attribute>();
		for (String attribute : reference.getAttributes().getCommonAttributes()) {
			attributes.add(new Attribute(Attribute.Type.COMMON, attribute));
		}
		for (String attribute : reference.getAttributes().getUniqueAttributes()) {
			attributes.add(new Attribute(Attribute.Type.UNIQUE, attribute));
		}
		return attributes;
	}

	/**
	 * Falls back to "GenericEndpoint" when there are no properties or no "clazz" entry.
	 */
	private static String getClazzProperty(Properties properties) {
		final String defaultValue = "GenericEndpoint";
		if (properties == null) {
			return defaultValue;
		}

		String endpointType = properties.getProperty("clazz");
		if (endpointType == null) {
			return defaultValue;
		}

		return endpointType;
	}
}
