package oracle.bi.servicelcm.si.gen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The stores of a service instance: metadata stores, then blob stores.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StoresType", propOrder = {
    "metadataStore",
    "blobStore"
})
public class StoresType {

    protected List<MetadataStoreType> metadataStore;
    protected List<BlobStoreType> blobStore;

    /**
     * The live list, created on first use; changes to it change this object.
     */
    public List<MetadataStoreType> getMetadataStore() {
        if (metadataStore == null) {
            metadataStore = new ArrayList<MetadataStoreType>();
        }
        return this.metadataStore;
    }

    /**
     * The live list, created on first use; changes to it change this object.
     */
    public List<BlobStoreType> getBlobStore() {
        if (blobStore == null) {
            blobStore = new ArrayList<BlobStoreType>();
        }
        return this.blobStore;
    }
}
