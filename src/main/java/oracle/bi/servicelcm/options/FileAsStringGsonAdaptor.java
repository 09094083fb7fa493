package oracle.bi.servicelcm.options;

import java.io.File;
import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Gson adaptor that writes a {@link File} as its path string and reads a path string back as a
 * File. Gson itself maps JSON null to a null File and back. Stateless, so one shared instance.
 */
public final class FileAsStringGsonAdaptor implements JsonSerializer<File>, JsonDeserializer<File> {

    private static final FileAsStringGsonAdaptor INSTANCE = new FileAsStringGsonAdaptor();

    private FileAsStringGsonAdaptor() {
    }

    public static FileAsStringGsonAdaptor getInstance() {
        return INSTANCE;
    }

    @Override
    public JsonElement serialize(File src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getPath());
    }

    @Override
    public File deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Expected a path string for a File, found: " + json);
        }
        return new File(json.getAsString());
    }
}
