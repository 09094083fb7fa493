package oracle.bi.servicelcm.si.gen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The owners of a service instance, one {@code serviceOwner} element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceOwnersType", propOrder = {
    "serviceOwner"
})
public class ServiceOwnersType {

    protected List<String> serviceOwner;

    /**
     * The live list, created on first use; changes to it change this object.
     */
    public List<String> getServiceOwner() {
        if (serviceOwner == null) {
            serviceOwner = new ArrayList<String>();
        }
        return this.serviceOwner;
    }
}
