package oracle.bi.servicelcm.connection;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;

import org.codehaus.jettison.json.JSONObject;

public @Deprecated interface Endpoint {
    public final static String SERVICE_INSTANCE_KEY_FIELD = "serviceInstanceKey";
    public final static String ENDPOINT_KEY_FIELD = "key";
    public final static String SECURE_PROPERTIES_FIELD = "secureProperties";
    /**
     * JSON field EndpointFactory reads to choose the implementation, then strips before mapping.
     */
    public static final String CLAZZ_FIELD = "clazz";

    public String getKey();

    /**
     * Retrieves the attributes of this EndPoint.
     * 
     * @return A non-null Collection of Attributes of the endpoint.
     */
    default Collection<Attribute> getAttributes() throws ServiceLCMException
    {
        // With no attributes, such endpoints never take part in UNIQUE checks and only match an
        // empty search.
        return Collections.EMPTY_SET;
    }
    
    /**
     * Checks if this Endpoint has an Attribute for each of the given keys.
     * 
     * @param searchCriteria The keys of the attributes to search for.
     * @return true if this Endpoint has an Attribute for all searchCriteria attributes with the same key, 
     *         false otherwise.
     */
    default boolean hasAllAttributesWithKeys(Collection<String> searchCriteria) throws ServiceLCMException
    {
        // Only attribute keys are compared, not values; e.g. criteria [host] match any endpoint
        // that has a host attribute.
        Set<String> myAttributes = this.getAttributes()
           .stream()
           .map(Attribute::getKey)
           .collect(Collectors.toSet());
        // An empty searchCriteria yields true.
        for (String searchCriterion : searchCriteria)
        {
            if(!myAttributes.contains(searchCriterion))
            {
                return false;
            }
        }
        return true;
    }

    public String getServiceInstanceKey();

    public void setServiceInstanceKey(String serviceInstanceKey);

    public void setKey(String string);

    public String getType();
    public String getDisplayName();

    public void setDisplayName(String string);

    public String getDescription();

    public void setDescription(String string);

    public JSONObject toJSONObject() throws ServiceLCMException;

    public Map<String, String> getSecureProperties();
}
