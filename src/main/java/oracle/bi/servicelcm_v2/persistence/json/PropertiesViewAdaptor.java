/*
 * Reads and writes Properties as a flat JSON object of string values. Both directions hand the
 * actual map conversion to Gson's context, using a sorted string-to-string map type.
 */
package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.SortedMap;

import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.properties.PropertiesView;

/**
 * Gson adaptor for {@link Properties}.
 */
public class PropertiesViewAdaptor implements JsonSerializer<PropertiesView>, JsonDeserializer<Properties> {

	/**
	 * Passing this type, rather than the runtime class, lets any adaptor registered for sorted
	 * string maps handle the data.
	 */
	private final Type typeOfMapStringString = new TypeToken<SortedMap<String, String>>(){}.getType();
	
	@Override
	public Properties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		SortedMap<String,String> data = context.deserialize(json, typeOfMapStringString);
		return new Properties(data);
	}

	@Override
	public JsonElement serialize(PropertiesView src, Type typeOfSrc, JsonSerializationContext context) {
		return context.serialize(src.asMap(), typeOfMapStringString);
	}

}
