/*
 * Holds a connection endpoint as identity strings, a set of attributes and two string maps, one
 * for plain and one for secret properties, and turns it into JSON. Instances come from the nested
 * Builder, whose values and maps the constructors take over; the service-instance key is only ever
 * set afterwards through its setter. Property setters keep a key in one map at a time, and both
 * JSON output and toString hide secret values.
 */
package oracle.bi.servicelcm.connection;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class GenericEndpoint implements Endpoint {
	
	public static final String ENDPOINT_CLAZZ = "GenericEndpoint";

	private String key;
	private String displayName;
	private String description;
	private String type;
	private Set<Attribute> attributes;
	private String serviceInstanceKey;

	/**
	 * These are the builder's own LinkedHashMap instances, so they keep insertion order and are
	 * shared with the builder that made this endpoint.
	 */
	private Map<String, String> properties;
	private Map<String, String> secureProperties;

	protected GenericEndpoint() {
		this(new Builder());
	}

	/**
	 * Takes every builder value except the service-instance key, which the Builder does not carry,
	 * so that key starts null.
	 */
	protected GenericEndpoint(Builder builder) {
		this.key = builder.key;
		this.displayName = builder.displayName;
		this.description = builder.description;
		this.type = builder.type;
		this.properties = builder.properties;
		this.secureProperties = builder.secureProperties;
		this.attributes = builder.attributes;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		this.displayName = name;
	}

	@Override
	public String getServiceInstanceKey() {
		return serviceInstanceKey;
	}

	@Override
	public void setServiceInstanceKey(String serviceInstanceKey) {
		this.serviceInstanceKey = serviceInstanceKey;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * Read-only view; changes go through setProperty and removeProperty and show through an
	 * earlier view.
	 */
	public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Moving a key into the plain map drops any secure entry of the same name, so through these
	 * setters a key lives in one map only.
	 */
	public void setProperty(String key, String value) {
		properties.put(key, value);
		secureProperties.remove(key);
	}

	public void removeProperty(String key) {
		properties.remove(key);
	}

	@Override
	public Map<String, String> getSecureProperties() {
		return Collections.unmodifiableMap(secureProperties);
	}

	public String getSecureProperty(String key) {
		return secureProperties.get(key);
	}

	public void setSecureProperty(String key, String value) {
		secureProperties.put(key, value);
		properties.remove(key);
	}

	public void removeSecureProperty(String key) {
		secureProperties.remove(key);
	}

	@Override
	public Collection<Attribute> getAttributes() {
		return Collections.unmodifiableSet(attributes);
	}

	/**
	 * Jackson maps the public getters, so secureProperties first appears with real values and the
	 * loop below replaces them.
	 */
	@Override
	public JSONObject toJSONObject() throws ServiceLCMException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JSONObject topLevelJsonObject = new JSONObject(
					mapper.writeValueAsString(this));
			topLevelJsonObject.put("clazz", ENDPOINT_CLAZZ);

			// Blank out the values of secure properties in the JSON
			JSONObject securePropertiesJsonObject = topLevelJsonObject
					.getJSONObject("secureProperties");
			// Keys stay so readers see which secrets exist; {"password":"x"} becomes
			// {"password":""}.
			Iterator<String> iterator = securePropertiesJsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				securePropertiesJsonObject.put(key, "");
			}

			return topLevelJsonObject;
		} catch (JSONException | IOException e) {
			throw new ServiceLCMException("OBI-LCM-99999", e);
		}
	}

	public static class Builder {
		private String key = "";
		private String displayName = "";
		private String description = "";
		private String type = "";
		private Set<Attribute> attributes = Collections.emptySet();

		private Map<String, String> properties = new LinkedHashMap<>();
		private Map<String, String> secureProperties = new LinkedHashMap<>();

		public Builder() {
		}

		/**
		 * Merges into a fresh HashSet instead of replacing, so passing {a} then {b} leaves {a, b},
		 * and equal attributes collapse to one.
		 */
		public Builder withAttributes(Collection<Attribute> attributes) {
			Set<Attribute> all = new HashSet<>();
			all.addAll(attributes);
			all.addAll(this.attributes);
			this.attributes = all;
			return this;
		}

		public Builder withKey(String key) {
			this.key = key;
			return this;
		}

		public Builder withDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withType(String type) {
			this.type = type;
			return this;
		}

		public Builder withProperty(String key, String value) {
			this.properties.put(key, value);
			return this;
		}

		public Builder withSecureProperty(String key, String value) {
			this.secureProperties.put(key, value);
			return this;
		}

		/**
		 * The new endpoint receives this builder's maps, so endpoints built from one builder share
		 * them.
		 */
		public GenericEndpoint build() {
			return new GenericEndpoint(this);
		}
	}

	/**
	 * Prints only secure property keys so their values stay out of logs.
	 */
	@Override
	public String toString() {
		return "GenericEndpoint [key=" + key + ", displayName=" + displayName
				+ ", description=" + description + ", type=" + type
				+ ", attributes=" + attributes + ", serviceInstanceKey="
				+ serviceInstanceKey + ", properties=" + properties
				+ ", secureProperties=" + secureProperties.keySet() + "]";
	}
}
