/*
 * Maps ServiceLcmApiVersion constants to and from their version numbers in JSON. Reading does a
 * linear search over the enum constants, and writing emits the number as a string.
 */
package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;

/**
 * A Gson adaptor for {@link ServiceLcmApiVersion}
 */
public class ServiceLcmApiVersionAdapter
		implements JsonDeserializer<ServiceLcmApiVersion>, JsonSerializer<ServiceLcmApiVersion> {

	public static ServiceLcmApiVersionAdapter INSTANCE = new ServiceLcmApiVersionAdapter();

	@Override
	public ServiceLcmApiVersion deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		double version = json.getAsDouble();
		for (ServiceLcmApiVersion versionConst : ServiceLcmApiVersion.values()) {
			// Matching uses exact equality. A number that no constant has falls through to the
			// RuntimeException below, not to a JsonParseException.
			if (versionConst.getVersionNumber() == version) {
				return versionConst;
			}
		}
		throw new RuntimeException("Unknown API Version: " + version);
	}

	@Override
	public JsonElement serialize(ServiceLcmApiVersion src, Type typeOfSrc, JsonSerializationContext context) {
		// The number is written as a JSON string, not a JSON number; getAsDouble on read still
		// parses that string form.
		return new JsonPrimitive(""+src.getVersionNumber());
	}

}
