package oracle.bi.servicelcm.si.gen;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the JAXB types of a service instance record ({@code service.xml}), whose root
 * element is {@code serviceInstance} (no namespace).
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName SERVICE_INSTANCE_QNAME = new QName("", "serviceInstance");

    public ObjectFactory() {
    }

    public ServiceInstanceType createServiceInstanceType() {
        return new ServiceInstanceType();
    }

    public ServiceOwnersType createServiceOwnersType() {
        return new ServiceOwnersType();
    }

    public PropertiesType createPropertiesType() {
        return new PropertiesType();
    }

    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    public StoresType createStoresType() {
        return new StoresType();
    }

    public MetadataStoreType createMetadataStoreType() {
        return new MetadataStoreType();
    }

    public BlobStoreType createBlobStoreType() {
        return new BlobStoreType();
    }

    /**
     * Wraps a service instance as the {@code serviceInstance} root element.
     */
    @XmlElementDecl(namespace = "", name = "serviceInstance")
    public JAXBElement<ServiceInstanceType> createServiceInstance(ServiceInstanceType value) {
        return new JAXBElement<ServiceInstanceType>(SERVICE_INSTANCE_QNAME, ServiceInstanceType.class, null, value);
    }
}
