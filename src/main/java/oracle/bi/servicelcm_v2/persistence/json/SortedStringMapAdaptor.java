/*
 * Converts a sorted map with string keys to a JSON object and back, handing each value to Gson's
 * context as the class given at construction. Reading always yields a TreeMap, so keys come back
 * in natural string order whatever order the JSON had.
 */
package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Gson adaptor for a sorted map of string to type.
 *
 * @param <T> The types of the values in the map.
 */
public class SortedStringMapAdaptor<T> implements JsonSerializer<SortedMap<String, T>>, JsonDeserializer<SortedMap<String, T>> {

	private final Class<T> t;
	
	public SortedStringMapAdaptor(Class<T> t) {
		this.t = t;
	}

	@Override
	public JsonElement serialize(SortedMap<String, T> src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject result = new JsonObject();
		for (Map.Entry<String, ?> entry : src.entrySet()) {
			// Serializing against the stored class rather than the value's runtime class keeps the
			// value's JSON shape tied to T.
			JsonElement value = context.serialize(entry.getValue(), t);
			result.add(entry.getKey(), value);
		}
		return result;
	}

	@Override
	public SortedMap<String, T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		SortedMap<String, T> result = new TreeMap<>();
		for (Map.Entry<String,JsonElement> entry : json.getAsJsonObject().entrySet()) {
			String key = entry.getKey();
			// A JSON null member becomes a null map value, which TreeMap accepts.
			T value = context.deserialize(json.getAsJsonObject().get(key), t); 
		    result.put(key, value);
		}
		return result;
	}
	
}
