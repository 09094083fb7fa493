package oracle.bi.servicelcm.options;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class SIExportOptionsFactory {

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(File.class, FileAsStringGsonAdaptor.getInstance());
        return builder.create();

    }

    /**
     * JSON keys are matched to field names, rpdPassword included; File fields go through
     * FileAsStringGsonAdaptor.
     */
    public static SIExportOptions fromJson(String json) {
        return createGson().fromJson(json, SIExportOptions.class);
    }
}
