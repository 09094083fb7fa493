package oracle.bi.servicelcm.connection;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A factory to instantiate Endpoint implementation.
 */
public final class EndpointFactory {
    private static final Logger LOGGER = Logger.getLogger(EndpointFactory.class.getName());

    /**
     * Retrieves Endpoint from an external JSON representation.
     * 
     * @param endpointJSON an endpoint definition in JSON format.
     * @return an Endpoint.
     */
    public static Endpoint getEndpoint(String endpointJSON) throws ServiceLCMException {
        // Any failure, including malformed JSON or an unknown clazz, is wrapped as OBI-LCM-99999
        // with the original as cause.
        try {
            JSONObject json = new JSONObject(endpointJSON);
            return getEndpoint(json);
        } catch (Exception e) {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    /**
     * Retrieves Endpoint from an external JSON representation.
     * 
     * @param json an endpoint definition in JSON format.
     * @return an Endpoint.
     */
    public static Endpoint getEndpoint(JSONObject json) throws JSONException, ServiceLCMException, 
          JsonParseException, JsonMappingException, IllegalArgumentException, IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        String clazz;
        // A missing clazz falls back to GenericEndpoint, so JSON without that field still parses.
        if (!json.has(Endpoint.CLAZZ_FIELD)) {
            // Default to GenericEndpoint when no class is given.
            clazz = "GenericEndpoint";
        } else {
            clazz = json.getString(Endpoint.CLAZZ_FIELD);
        }
        // Clean up before passing JSON representation of an Endpoint
        json.remove(Endpoint.CLAZZ_FIELD);
        // The clazz field was removed from the caller's JSONObject in place just above, so this
        // call changes the passed object.
        String jsonString = json.toString();
        switch (clazz) {
        case "GenericEndpoint":
            return objectMapper.readValue(jsonString, GenericEndpoint.class);
        // OracleDBEndpoint is built by wrapping a GenericEndpoint parsed from the same JSON.
        case "OracleDBEndpoint": {
            GenericEndpoint ep = objectMapper.readValue(jsonString, GenericEndpoint.class);
            return new OracleDBEndpoint(ep);
        }
        default:
            // Matching is exact and case-sensitive; any other clazz value is rejected.
            throw new ServiceLCMException("OBI-LCM-99999", "Unable to determine the type of the Endpoint.");
        }
    }
}
