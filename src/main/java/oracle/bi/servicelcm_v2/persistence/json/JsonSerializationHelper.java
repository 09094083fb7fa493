package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.SortedMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.properties.PropertiesView;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;
import oracle.bi.servicelcm_v2.storage.DataRepresentationAwareBuilder;
import oracle.bi.servicelcm_v2.storage.Representable;

/**
 * Helps with JSON serialization and deserialization of service LCM v2 domain objects using Gson.
 */
public class JsonSerializationHelper {
	
	private static final Logger LOGGER = Logger.getLogger(JsonSerializationHelper.class.getName());

	/**
	 * Converts an object to a JSON string
	 * 
	 * @param <T> The type of the object
	 * @param <D> The DataRepresentation of the object
	 * @param value The instance to convert to JSON
	 * @return A JSON representation of the instance
	 */
	public static <T extends Representable<T, ?, D>, D extends DataRepresentation<T>> String toJson(T value) {
		// The data representation is serialized instead of the domain object, so the JSON shape is
		// the one the DTO defines.
		D storage = value.getStorageRepresenation();
		return toJson(storage);

	}
	/**
	 * Converts a data representation (DTO) of domain object to a JSON
	 * 
	 * @param <T> the DataType to be converted to JSON
	 * @param <D> the type of the DTO, used to avoid incomplete type compilation errors
	 * @param storage the DTO to convert
	 *  
	 * @return a JSON representation of the domain object
	 *
	 */
	public static <T, D extends DataRepresentation<T>> String toJson(D storage) {
		// Each call builds a new Gson carrying the adaptors registered in createGson.
		return createGson().toJson(storage);
	}

	/**
	 * Deserializes an object of a given class from a JSON string.
	 * 
	 * @param <T> The type of the instance
	 * @param <B> The builder type of the instance
	 * @param <D> The DataRepresentation of the object
	 * @param builder a builder to construct the deserialized object.
	 * @param json the JSON String
	 * @return An instance built from the specified JSON
	 */
	public static <T extends Representable<T, B, D>, B extends DataRepresentationAwareBuilder<T, D>, D extends DataRepresentation<T>> T fromJson(B builder,
			String json) {
		// The builder decides which DTO class the JSON is read into; the DTO's values are then set
		// on the builder before build() runs.
		Class<D> clazz = builder.getRepresentationClass();
		// Gson returns null for null or empty JSON, and that null is passed on to the builder.
		D storage = fromJson(clazz, json);
		builder.setValuesFromDataRepresentation(storage);
		return builder.build();
		
	}

	/**
	 * Converts a JSON into a domain object using a given DataType
	 * 
	 * @param <T> the DataType representing the converted object
	 * @param <D> the type of the DTO, used to avoid incomplete type compilation errors
	 * @param clazz the class type of the instance
	 * @param json the JSON String to deserialize
	 *
	 * @return An instance deserialized from the JSON
	 */
	public static <T, D extends DataRepresentation<T>> D fromJson(Class<D> clazz, String json) {
		try {
			return createGson().fromJson(json, clazz);
		} catch (RuntimeException e) {
			// The guard skips building the message string when SEVERE logging is off.
			if(LOGGER.isLoggable(Level.SEVERE)) {
				// The message includes the whole JSON text, and the same exception is rethrown
				// afterwards, so callers still see the original failure.
				LOGGER.log(Level.SEVERE, "Could not convert JSON: target="+clazz.getName()+"; JSON="+json);
			}
			throw e;
		}
	}

	/**
	 * Creates a Gson with the adaptors for the service LCM types registered
	 * 
	 * @return The configured Gson
	 */
	public static Gson createGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Attributes.class, new AttributesAdaptor());
		// Properties is registered by its exact type and PropertiesView with all its subtypes;
		// both use the same adaptor, which writes any view as a sorted string map and reads it
		// back as a Properties.
		gsonBuilder.registerTypeAdapter(Properties.class, new PropertiesViewAdaptor());
		gsonBuilder.registerTypeHierarchyAdapter(PropertiesView.class, new PropertiesViewAdaptor());
		gsonBuilder.registerTypeHierarchyAdapter(Path.class, new PathAdaptor());
		// PropertiesViewAdaptor's context calls resolve to this registration, so property maps are
		// read into TreeMaps with their keys in sorted order.
		gsonBuilder.registerTypeAdapter(new TypeToken<SortedMap<String, String>>(){}.getType(), new SortedStringMapAdaptor<>(String.class));
		return gsonBuilder.create();
	}
	
}
