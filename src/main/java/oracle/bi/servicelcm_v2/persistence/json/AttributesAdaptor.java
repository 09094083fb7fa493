/*
 * Converts Attributes to and from a JSON object whose members map each scope key to an array of
 * strings. Reading walks each member, collects its array elements as strings and feeds them to an
 * Attributes builder. Writing reads the attribute map by scope and writes each set back as a
 * string array.
 */
package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * A Gson adaptor for {@link Attributes}
 */
public class AttributesAdaptor implements JsonSerializer<Attributes>, JsonDeserializer<Attributes> {

	@Override
	public Attributes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		Attributes.Builder builder = new Attributes.Builder();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			String key = entry.getKey();
			// A member value that is not a JSON array makes getAsJsonArray throw, which aborts the
			// whole read.
			JsonArray valueArray = entry.getValue().getAsJsonArray();
			Collection<String> values = new ArrayList<>();
			for (int i = 0; i < valueArray.size(); i++) {
				values.add(valueArray.get(i).getAsString());
			}
			// The JSON member name is passed unchanged as the internal form of the scope key, so
			// no key conversion happens on read.
			builder.addAttributeByInternalRepresentationOfScopeKey(key, ImmutableSet.ofCollection(values));
		}
		return builder.build();
	}
	
	@Override
	public JsonElement serialize(Attributes src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		for (Map.Entry<String, ImmutableSet<String>> entry : src.getAllAttributesByScope().entrySet()) {
			JsonArray jsonArray = new JsonArray();
			ImmutableSet<String> set = entry.getValue();
			for (String element : set) {
				jsonArray.add(new JsonPrimitive(element));
			}
			jsonObject.add(entry.getKey(), jsonArray);
		}
		return jsonObject;
	}
}
