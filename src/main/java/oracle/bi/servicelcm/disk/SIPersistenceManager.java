/*
 * Stores each service instance's record under its key: owners, creation options, description,
 * properties, and named metadata-store and blob-store values. PodImpl relies on the key set,
 * creation options and deletion. Other callers use the per-key setters and getters.
 */
package oracle.bi.servicelcm.disk;

import java.util.List;
import java.util.Set;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.options.CreationOptions;

public interface SIPersistenceManager
{

    /**
     * PodImpl treats this set as the only list of existing instances, using both its membership
     * and its size.
     */
    public abstract Set<String> getServiceInstanceKeys()
        throws ServiceLCMException;


    public abstract void saveServiceInstance(String key, List<String> owners, final CreationOptions options)
        throws ServiceLCMException;


    public abstract  CreationOptions getServiceInstanceCreationOptions(String key)
        throws ServiceLCMException;


    /**
     * PodImpl calls this on deletion even when framework deletion failed, and as cleanup after a
     * failed creation.
     */
    public abstract void deleteServiceInstance(String key)
        throws ServiceLCMException;


    public abstract void setDescription(String key, String description)
        throws ServiceLCMException;


    public abstract void setOwner(String key, String owner)
        throws ServiceLCMException;


    public abstract java.util.List<String> getOwners(String key)
        throws ServiceLCMException;


    public abstract void setProperty(String key, String name, String value)
        throws ServiceLCMException;


    public abstract void setMetadataStore(String key, String name, String value)
        throws ServiceLCMException;


    public abstract String getMetadataStore(String key, String name)
        throws ServiceLCMException;


    public abstract boolean deleteMetadataStore(String key, String name)
        throws ServiceLCMException;


    public abstract void setBlobStore(String key, String name, String value)
        throws ServiceLCMException;


    public abstract String getBlobStore(String key, String name)
        throws ServiceLCMException;


    public abstract boolean deleteBlobStore(String key, String name)
        throws ServiceLCMException;


    public abstract String getDescription(String key)
        throws ServiceLCMException;
        
}
