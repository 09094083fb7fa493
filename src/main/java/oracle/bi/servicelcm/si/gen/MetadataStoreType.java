package oracle.bi.servicelcm.si.gen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A metadata store of a service instance: the endpoint that holds it and the component that uses it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataStoreType", propOrder = {
    "endpointName",
    "componentName"
})
public class MetadataStoreType {

    @XmlElement(required = true)
    protected String endpointName;
    protected String componentName;

    public String getEndpointName() {
        return endpointName;
    }

    public void setEndpointName(String value) {
        this.endpointName = value;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String value) {
        this.componentName = value;
    }
}
