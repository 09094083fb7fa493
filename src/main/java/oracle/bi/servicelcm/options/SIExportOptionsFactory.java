/*
 * Turns a JSON string into SIExportOptions with Gson, reading File fields through
 * FileAsStringGsonAdaptor.
 */
package oracle.bi.servicelcm.options;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.File;

public class SIExportOptionsFactory {

    /**
     * Builds a fresh Gson on every call. A JSON enabledContentCategories array replaces the seeded
     * set wholesale rather than adding to it.
     */
    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(File.class, FileAsStringGsonAdaptor.getInstance());
        // Starts from a constructed object, so that categories the JSON leaves out stay enabled.
        builder.registerTypeAdapter(SIExportOptions.class, (InstanceCreator<SIExportOptions>) type -> new SIExportOptions(null));
        return builder.create();

    }

    public static SIExportOptions fromJson(String json) {
        return createGson().fromJson(json, SIExportOptions.class);
    }
}
