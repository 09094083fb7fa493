package oracle.bi.servicelcm.si.gen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A blob store of a service instance: the endpoint that holds it and the component that uses it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BlobStoreType", propOrder = {
    "endpointName",
    "componentName"
})
public class BlobStoreType {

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
