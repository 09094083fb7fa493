/*
 * JAXB binding of the record that ObjectFactory.createServiceInstance wraps as the serviceInstance
 * root element; fields are bound directly, and their elements are written in propOrder sequence.
 * The owner, property and store objects are separate JAXB types held by reference, so their
 * getters hand back the live objects. Callers then fill those objects through their lazily created
 * lists.
 */
package oracle.bi.servicelcm.si.gen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A service instance record: its key, an optional description, the time it was created, and its
 * owners, properties and stores.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceInstanceType", propOrder = {
    "key",
    "description",
    "modified",
    "serviceOwners",
    "properties",
    "stores"
})
public class ServiceInstanceType {

    // Only the key is marked required; any other child may be absent, and its field then stays
    // null after unmarshalling.
    @XmlElement(required = true)
    protected String key;
    protected String description;
    // Bound as xsd:dateTime; the calendar keeps its own time-zone field, which may be undefined.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modified;
    protected ServiceOwnersType serviceOwners;
    protected PropertiesType properties;
    protected StoresType stores;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public XMLGregorianCalendar getModified() {
        return modified;
    }

    public void setModified(XMLGregorianCalendar value) {
        this.modified = value;
    }

    public ServiceOwnersType getServiceOwners() {
        return serviceOwners;
    }

    public void setServiceOwners(ServiceOwnersType value) {
        this.serviceOwners = value;
    }

    public PropertiesType getProperties() {
        return properties;
    }

    public void setProperties(PropertiesType value) {
        this.properties = value;
    }

    public StoresType getStores() {
        return stores;
    }

    public void setStores(StoresType value) {
        this.stores = value;
    }
}
