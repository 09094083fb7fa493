package oracle.bi.servicelcm_v2.rpd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Provides un/marshalling capabilities for an {@link RpdReference}.
 */
public class RpdReferenceSerialization {

    /**
     * Creates new instance.
     *
     * @param json input
     * @return new instance
     */
    public static RpdReference fromJson(String json) {
        return makeGson().fromJson(json, RpdReference.class);
    }

    /**
     * Converts a new instance.
     *
     * @param reference dto to convert
     * @return json representation
     */
    public static String toJson(RpdReference reference) {
        return makeGson().toJson(reference);
    }

    /**
     * A new default Gson is built on each call, so no custom settings are applied and no instance
     * is shared between calls.
     */
    private static Gson makeGson() {
        return new GsonBuilder().create();

    }

}
