package oracle.bi.servicelcm_v2.db;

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
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * A serializer class used for de/serializing {@link SortedMap} instances whose {@link ImmutableSet} values comprise an unordered sequence of {@link String}  
 */
class SortedMapSetSerializer implements JsonSerializer<SortedMap<String,ImmutableSet<String>>>, JsonDeserializer<SortedMap<String,ImmutableSet<String>>>
{
	/**
	 * Serialize an instance of {@link SortedMap}
	 * 
	 * @param src          The source instance
	 * @param typeOfSrc    The source {@link Type} (ignored)
	 * @param context      The {@link JsonSerializationContext}
	 * 
	 * @return             The serialized {@link JsonElement}
	 */
	@Override
	public JsonElement serialize(SortedMap<String,ImmutableSet<String>> src, Type typeOfSrc, JsonSerializationContext context)
	{
		// Each entry becomes a JSON array of strings under its key. Object keys follow the map's
		// sorted order and array items follow the set's iteration order.
		JsonObject jsonObject = new JsonObject();
		for (Map.Entry<String,ImmutableSet<String>> entry : src.entrySet())
		{
			JsonArray jsonArray = new JsonArray();
			ImmutableSet<String> set = entry.getValue(); 
			for (String element : set)
			{
				jsonArray.add(new JsonPrimitive(element));
			}
			jsonObject.add(entry.getKey(), jsonArray);
		}
		return jsonObject;
	}

	/**
	 * Deserialize a {@link JsonElement}
	 * 
	 * @param json      The {@link JsonElement} to deserialize
	 * @param typeOfT   The {@link JsonElement} {@link Type} (ignored)
	 * @param context   The {@link JsonDeserializationContext}
	 * 
	 * @return          The {@link SortedMap} 
	 */
	@Override
	public SortedMap<String, ImmutableSet<String>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		// The result is a TreeMap, so keys come back in natural String order whatever their JSON
		// order. Gson throws on a non-object input, a non-array value or a non-primitive element.
		SortedMap<String, ImmutableSet<String>> result = new TreeMap<>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
		{
			String key = entry.getKey();
			JsonArray valueArray = entry.getValue().getAsJsonArray();
			Collection<String> values = new ArrayList<>();
			for (int i = 0; i < valueArray.size(); i++)
			{
				values.add(valueArray.get(i).getAsString());
			}
			result.put(key, ImmutableSet.ofCollection(values));
		}
		return result;
	}

}
