/*
 * Parses JSON into SIImportOptions, reading File fields through FileAsStringGsonAdaptor. No
 * instance creator is registered, so Gson allocates the object without running its constructor.
 */
package oracle.bi.servicelcm.options;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class SIImportOptionsFactory {

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(File.class, FileAsStringGsonAdaptor.getInstance());
        return builder.create();

    }

    public static SIImportOptions fromJson(String json) {
        return createGson().fromJson(json, SIImportOptions.class);
    }
}
