package oracle.bi.servicelcm_v2.storage.reference;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.storage.DataRepresentation;

/**
 * Storage form of a Reference. A null service instance key means the reference belongs to the
 * Pod. Gson fills the fields by reflection, so a field the JSON omits stays null; the attribute
 * and property getters then give empty values instead.
 */
public class ReferenceData implements DataRepresentation<Reference>
{
    private final String serviceInstanceKey;
    private final String key;
    private final String displayName;
    private final String description;
    private final Attributes attributes;
    private final Properties properties;

    public ReferenceData(String serviceInstanceKey, String key, String displayName, String description, Attributes attributes, Properties properties)
    {
        this.serviceInstanceKey = serviceInstanceKey;
        this.key = key;
        this.displayName = displayName;
        this.description = description;
        this.attributes = attributes;
        // A copy, so later changes to the reference's live properties do not reach stored data.
        this.properties = (properties == null ? null : new Properties(properties));
    }

    public String getServiceInstanceKey()
    {
        return serviceInstanceKey;
    }

    public String getKey()
    {
        return key;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Never null: {@link Attributes#EMPTY} when the data has none.
     */
    public Attributes getAttributes()
    {
        return attributes == null ? Attributes.EMPTY : attributes;
    }

    /**
     * Never null: an empty Properties when the data has none.
     */
    public Properties getProperties()
    {
        return properties == null ? new Properties() : properties;
    }

    @Override
    public String toString()
    {
        // Only property keys are shown, as values may hold secrets.
        return "ReferenceData [serviceInstanceKey=" + serviceInstanceKey + ", key=" + key + ", displayName=" + displayName + ", description=" + description + ", attributes=" + attributes
               + ", propertyKeys=" + getProperties().getPropertyKeys() + "]";
    }
}
