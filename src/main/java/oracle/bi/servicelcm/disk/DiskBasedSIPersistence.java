/*
 * Stores each service instance as a service.xml file in its own directory under the domain home,
 * and reads and writes that file through JAXB. Instance keys come from listing the directories
 * that contain the file. Creation runs in two steps. First it reserves the directory under a
 * CriticalSection on a shared service-instances.lock file. Then it builds and writes the XML under
 * a CriticalSection on service.xml itself. Each later read or change checks that the file exists,
 * locks it, unmarshals the whole document, compares the stored key ignoring case, changes the
 * tree, marshals it back and releases the lock in a finally block.
 */
package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.si.gen.BlobStoreType;
import oracle.bi.servicelcm.si.gen.MetadataStoreType;
import oracle.bi.servicelcm.si.gen.ObjectFactory;
import oracle.bi.servicelcm.si.gen.PropertiesType;
import oracle.bi.servicelcm.si.gen.PropertyType;
import oracle.bi.servicelcm.si.gen.ServiceInstanceType;
import oracle.bi.servicelcm.si.gen.ServiceOwnersType;
import oracle.bi.servicelcm.si.gen.StoresType;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/*
 *  Disk-based persistence class for service instances. This persists the service instance data as an XML file
 *  called service.xml
 */
public class DiskBasedSIPersistence implements SIPersistenceManager
{
    /**
     * Name of the per-instance XML file. A directory counts as a service instance in
     * getServiceInstanceKeys only if it holds a file with this name.
     */
    public static final String FILE_NAME = "service.xml";

    private static Logger logger = Logger.getLogger(DiskBasedSIPersistence.class.getName());

    /**
     * Root from which DirectoryUtils resolves both the shared lock file and each instance
     * directory.
     */
    private final File domainHome;

    /**
     * Shared lock file used by createFolder and deleteServiceInstance. It lives in the directory
     * given by DirectoryUtils.getSDD, not in any single instance directory.
     */
    private final File serviceInstancesLockFile;

    /**
     * Constructor
     *
     * @param domainHome domain home
     */
    public DiskBasedSIPersistence(File domainHome)
            throws ServiceLCMException
    {
        this.domainHome = domainHome;
        this.serviceInstancesLockFile = new File(DirectoryUtils.getSDD(domainHome), "service-instances.lock");
        try
        {
            // Creates the lock file, or updates its timestamp, so later CriticalSection objects
            // always have an existing file to work on. An IOException here makes construction fail
            // with OBI-LCM-99999.
            FileUtils.touch(this.serviceInstancesLockFile);
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    @Override
    public Set<String> getServiceInstanceKeys()
            throws ServiceLCMException
    {
        // A TreeSet returns the keys sorted in natural string order and free of duplicates.
        TreeSet<String> result = new TreeSet<String>();
        File[] dirs = DirectoryUtils.getServiceInstancesDir(this.domainHome).listFiles(
                new FileFilter()
                {
                    @Override
                    public boolean accept(File pathname)
                    {
                        // Only directories that already hold service.xml count. A directory
                        // reserved by createFolder but not yet written, or one whose file was
                        // removed, is left out.
                        return (pathname.isDirectory()) && (new File(pathname, FILE_NAME).exists());
                    }
                });
        // listFiles returns null when the instances directory does not exist or cannot be listed.
        // The result is then an empty set rather than an error.
        if (dirs != null)
        {
            for (File file : dirs)
                result.add(file.getName());
        }
        return result;
    }

    /**
     * Runs in two steps: reserve the directory under the shared lock, then write service.xml under
     * its own file lock. A failure to reserve (such as an existing key) leaves the directory as it
     * is. Any exception from writing service.xml, including unchecked ones from writeToFile,
     * deletes the directory just made for key and is rethrown wrapped as OBI-LCM-99999.
     */
    @Override
    public void saveServiceInstance(String key, List<String> owners, CreationOptions options)
            throws ServiceLCMException
    {
        createFolder(key);
        try
        {
            createServiceXML(key, owners, options);
        }
        catch (Exception e)
        {
            // Cleanup takes the shared lock again, because createFolder released it before
            // service.xml was written.
            deleteServiceInstance(key);
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
    }

    @Override
    public void deleteServiceInstance(String key)
            throws ServiceLCMException
    {
        // Uses the same shared lock file as createFolder, so deleting and reserving directories go
        // through one CriticalSection. The instance's own service.xml lock is not taken here.
        CriticalSection s = new CriticalSection(serviceInstancesLockFile);
        try
        {
            s.lock();
            File dir = DirectoryUtils.serviceInstanceDir(domainHome, key);
            // A missing directory is not an error, so deleting an unknown key, or deleting the
            // same key twice, returns quietly.
            if (dir.exists())
            {
                FileUtils.deleteDirectory(dir);
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                s.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }

    }

    @Override
    public CreationOptions getServiceInstanceCreationOptions(String key)
            throws ServiceLCMException
    {
        // Options start empty. If the file parses to no value, the caller gets empty options
        // rather than an exception; a missing file still throws OBI-LCM-00003 from
        // parseServiceXMLFile.
        CreationOptions options = new CreationOptions();
        ServiceInstanceType serviceInstanceType = parseServiceXMLFile(key);
        if (serviceInstanceType != null)
        {
            options.setDescription(serviceInstanceType.getDescription());
            // Each stored property is copied into the options by its stored name and value, in
            // document order.
            for (PropertyType i : serviceInstanceType.getProperties().getProperty())
            {
                options.setProperty(i.getName(), i.getValue());
            }
        }
        return options;
    }

    @Override
    public void setDescription(String key, String description)
            throws ServiceLCMException
    {
        // Throws OBI-LCM-00003 when the instance has no service.xml, before any lock is taken.
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                // The stored key is compared ignoring case. If it differs, nothing is written and
                // the call returns without error.
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    serviceInstanceType.setDescription(description);
                    // The whole document is rewritten while the lock on service.xml is still held.
                    // Errors from writeToFile are unchecked and pass through the IOException
                    // handler below.
                    writeToFile(parent, serviceXml);
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    @Override
    public String getDescription(String key)
            throws ServiceLCMException
    {
        // Same flow as setDescription, but read-only: parse under the lock and return the stored
        // description.
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    return serviceInstanceType.getDescription();
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        // Null when the file parses to no value or its stored key differs from the one asked for.
        return null;
    }

    @Override
    public List<String> getOwners(String key)
            throws ServiceLCMException
    {
        ServiceInstanceType serviceInstanceType = parseServiceXMLFile(key);
        // Returns the list held by the freshly parsed object, which was read under the lock inside
        // parseServiceXMLFile. Nothing here writes changes to that list back to disk.
        return serviceInstanceType.getServiceOwners().getServiceOwner();
    }

    @Override
    public void setOwner(String key, String owner)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    // A document without an owners element gets a new one holding only this owner.
                    if (serviceInstanceType.getServiceOwners() == null)
                    {
                        ObjectFactory factory = new ObjectFactory();
                        ServiceOwnersType serviceOwnersType =
                                factory.createServiceOwnersType();
                        serviceOwnersType.getServiceOwner().add(owner);
                        serviceInstanceType.setServiceOwners(serviceOwnersType);
                    }
                    else
                    {
                        // Owners are compared exactly, case included, unlike keys and property
                        // names. An owner already present is not added again, but the file is
                        // still rewritten.
                        if (!serviceInstanceType.getServiceOwners().getServiceOwner().contains(owner))
                            serviceInstanceType.getServiceOwners().getServiceOwner().add(owner);
                    }
                    writeToFile(parent, serviceXml);
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    /**
     * Property names are matched ignoring case, and the stored name takes the case of the new
     * call. For example, an existing "Foo"="1" followed by setProperty(k, "foo", "2") leaves one
     * property "foo"="2". A null value removes the property.
     */
    @Override
    public void setProperty(String key, String name, String value)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    PropertiesType properties = serviceInstanceType.getProperties();
                    ObjectFactory factory = new ObjectFactory();
                    if (properties == null)
                    {
                        properties = factory.createPropertiesType();
                        serviceInstanceType.setProperties(properties);
                    }
                    // The first match in document order wins. For example, with stored names "a"
                    // then "A", a lookup for "A" finds "a".
                    PropertyType property = null;
                    for (PropertyType prop : properties.getProperty())
                    {
                        if (prop.getName().equalsIgnoreCase(name))
                        {
                            property = prop;
                            break;
                        }
                    }
                    if (value == null)
                    {
                        // If no property matched, property is null here and remove finds nothing
                        // to drop. The list stays as it was, yet the file below is still
                        // rewritten.
                        properties.getProperty().remove(property);
                    }
                    else
                    {
                        if (property == null)
                        {
                            property = factory.createPropertyType();
                            // only new properties are added; existing ones are updated in place
                            properties.getProperty().add(property);
                        }
                        // Setting the name on an existing entry replaces its stored case with the
                        // case passed in.
                        property.setName(name);
                        property.setValue(value);
                    }
                    writeToFile(parent, serviceXml);
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    @Override
    public void setMetadataStore(String key, String endpointName, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    ObjectFactory factory = new ObjectFactory();
                    // Shares this flow with setBlobStore, which differs only in the store list and
                    // error code.
                    StoresType stores = serviceInstanceType.getStores();
                    // A document without a stores element gets an empty one before the check
                    // below.
                    if (stores == null)
                    {
                        stores = factory.createStoresType();
                        serviceInstanceType.setStores(stores);
                    }

                    // At most one metadata store is kept. If one already exists, OBI-LCM-00060
                    // names the first store's endpoint, nothing is written, and the finally block
                    // still releases the lock.
                    if ((stores.getMetadataStore() != null) && (stores.getMetadataStore().size() > 0))
                    {
                        throw new ServiceLCMException("OBI-LCM-00060",
                                stores.getMetadataStore().get(0).getEndpointName());
                    }

                    // componentName is recorded alongside the endpoint in the new entry.
                    MetadataStoreType metadataStore = factory.createMetadataStoreType();
                    metadataStore.setEndpointName(endpointName);
                    metadataStore.setComponentName(componentName);
                    stores.getMetadataStore().add(metadataStore);
                    writeToFile(parent, serviceXml);
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    @Override
    public String getMetadataStore(String key, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    StoresType stores = serviceInstanceType.getStores();
                    // The endpoint is returned only when exactly one metadata store is recorded.
                    // Zero or several give null, and the stored component name is not compared.
                    if ((stores != null) && (stores.getMetadataStore() != null) && (stores.getMetadataStore().size() == 1))
                    {
                        return stores.getMetadataStore().get(0).getEndpointName();
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public boolean deleteMetadataStore(String siKey, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(siKey);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(siKey))
                {
                    StoresType stores = serviceInstanceType.getStores();
                    // Removes the entry only when exactly one metadata store exists. True means
                    // the file was rewritten without it; false means the file was left untouched.
                    if ((stores != null) && (stores.getMetadataStore() != null) && (stores.getMetadataStore().size() == 1))
                    {
                        stores.getMetadataStore().remove(0);
                        writeToFile(parent, serviceXml);
                        return true;
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void setBlobStore(String key, String endpointName, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    ObjectFactory factory = new ObjectFactory();
                    StoresType stores = serviceInstanceType.getStores();
                    if (stores == null)
                    {
                        stores = factory.createStoresType();
                        serviceInstanceType.setStores(stores);
                    }

                    // At most one blob store is kept. An existing one makes the call fail with
                    // OBI-LCM-00061, carrying that store's endpoint, before anything is written.
                    if ((stores.getBlobStore() != null) && (stores.getBlobStore().size() > 0))
                    {
                        throw new ServiceLCMException("OBI-LCM-00061",
                                stores.getBlobStore().get(0).getEndpointName());
                    }

                    // The new entry records both endpoint and component name and is appended to
                    // the empty blob store list.
                    BlobStoreType blobStore = factory.createBlobStoreType();
                    blobStore.setEndpointName(endpointName);
                    blobStore.setComponentName(componentName);
                    stores.getBlobStore().add(blobStore);
                    writeToFile(parent, serviceXml);
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    @Override
    public String getBlobStore(String key, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(key))
                {
                    StoresType stores = serviceInstanceType.getStores();
                    // Exactly one recorded blob store yields its endpoint. No store, or more than
                    // one, yields null.
                    if ((stores != null) && (stores.getBlobStore() != null) && (stores.getBlobStore().size() == 1))
                    {
                        return stores.getBlobStore().get(0).getEndpointName();
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public boolean deleteBlobStore(String siKey, String componentName)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(siKey);
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
            if ((parent != null) && (parent.getValue() != null))
            {
                ServiceInstanceType serviceInstanceType = parent.getValue();
                if ((serviceInstanceType != null) && serviceInstanceType.getKey().equalsIgnoreCase(siKey))
                {
                    StoresType stores = serviceInstanceType.getStores();
                    // The single blob store is removed and the file rewritten, and true is
                    // returned. In every other case the file is not written and false is returned.
                    if ((stores != null) && (stores.getBlobStore() != null) && (stores.getBlobStore().size() == 1))
                    {
                        stores.getBlobStore().remove(0);
                        writeToFile(parent, serviceXml);
                        return true;
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reserves the directory for key under the shared lock. It returns the instance count
     * including the new one; for example, 3 existing keys give 4.
     */
    private int createFolder(String key)
            throws ServiceLCMException
    {
        CriticalSection s = new CriticalSection(this.serviceInstancesLockFile);
        try
        {
            s.lock();
            Set<String> keys = getServiceInstanceKeys();
            // OBI-LCM-00001 when an instance with exactly this key already has a service.xml.
            if (keys.contains(key))
            {
                throw new ServiceLCMException("OBI-LCM-00001", key);
            }
            File dir = DirectoryUtils.serviceInstanceDir(this.domainHome, key);
            // OBI-LCM-00004 covers a directory that exists without service.xml, which
            // getServiceInstanceKeys does not list.
            if (dir.exists())
            {
                throw new ServiceLCMException("OBI-LCM-00004", dir.getAbsolutePath());
            }
            // mkdirs also creates any missing parent directories. A false result, including a
            // failure to create, gives OBI-LCM-00005.
            if (!dir.mkdirs())
            {
                throw new ServiceLCMException("OBI-LCM-00005", dir.getAbsolutePath());
            }
            return keys.size() + 1;
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                s.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    /**
     * Builds the first document for a directory that createFolder has already reserved, then
     * writes it under a lock on the new file.
     */
    void createServiceXML(String key, List<String> owners, CreationOptions options)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXMLFileLocation(key);
        try
        {
            // The empty file is created first so the CriticalSection below has a file to lock. If
            // that fails, whatever was created is removed before OBI-LCM-99999 is thrown.
            FileUtils.touch(serviceXml);
        }
        catch (IOException e)
        {
            FileUtils.deleteQuietly(serviceXml);
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        CriticalSection lock = new CriticalSection(serviceXml);
        try
        {
            lock.lock();
            if (logger.isLoggable(Level.INFO))
                logger.log(Level.INFO, "Creating Service XML");

            ObjectFactory objectFactory = new ObjectFactory();
            ServiceInstanceType serviceInstanceType = objectFactory.createServiceInstanceType();
            JAXBElement<ServiceInstanceType> parent = objectFactory.createServiceInstance(serviceInstanceType);

            serviceInstanceType.setKey(key);
            serviceInstanceType.setDescription(options.getDescription());

            // The modified timestamp is the current time in the default time zone, converted to an
            // XML calendar.
            GregorianCalendar c = new GregorianCalendar();
            c.setTimeInMillis(System.currentTimeMillis());

            XMLGregorianCalendar xmlCalender = DatatypeFactory.newInstance().
                    newXMLGregorianCalendar(c);

            serviceInstanceType.setModified(xmlCalender);

            ServiceOwnersType serviceOwnersType = objectFactory.createServiceOwnersType();
            // The given owners are copied in their order, duplicates included.
            serviceOwnersType.getServiceOwner().addAll(owners);

            serviceInstanceType.setServiceOwners(serviceOwnersType);

            PropertiesType properties = objectFactory.createPropertiesType();

            // Properties are copied one per map entry, in the iteration order of the options map.
            for (Map.Entry<String, String> value : options.getProperties().entrySet())
            {
                PropertyType property = objectFactory.createPropertyType();
                property.setName(value.getKey());
                property.setValue(value.getValue());
                properties.getProperty().add(property);
            }

            serviceInstanceType.setProperties(properties);

            // The document starts with an empty stores element, ready for setMetadataStore and
            // setBlobStore.
            serviceInstanceType.setStores(objectFactory.createStoresType());

            writeToFile(parent, serviceXml);

        }
        catch (IOException | DatatypeConfigurationException e)
        {
            // Only IOException and DatatypeConfigurationException remove the file here. A
            // RuntimeException from writeToFile passes through to saveServiceInstance, which
            // deletes the whole directory.
            FileUtils.deleteQuietly(serviceXml);
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
    }

    /**
     * Reads the document for key under its own lock. It throws OBI-LCM-00003 when service.xml is
     * missing and returns null when the file parses to no value.
     */
    private ServiceInstanceType parseServiceXMLFile(String key)
            throws ServiceLCMException
    {
        File serviceXml = getServiceXmlForValidServiceInstance(key);
        CriticalSection lock = new CriticalSection(serviceXml);
        ServiceInstanceType serviceInstanceType = null;
        try
        {
            lock.lock();
            serviceInstanceType = getServiceInstanceType(serviceXml);
        }
        catch (IOException e)
        {
            throw new ServiceLCMException("OBI-LCM-99999", e);
        }
        finally
        {
            try
            {
                lock.release();
            }
            catch (IOException e)
            {
                logger.fine("Error while releasing file lock " + e.getMessage());
            }
        }
        return serviceInstanceType;
    }

    /**
     * Static reader that takes no lock. It parses the file directly and returns null when the root
     * element carries no value. Parse and read errors surface as RuntimeException from getParent.
     */
    public static ServiceInstanceType getServiceInstanceType(File serviceXml)
    {
        ServiceInstanceType serviceInstanceType = null;
        JAXBElement<ServiceInstanceType> parent = getParent(serviceXml);
        if ((parent != null) && (parent.getValue() != null))
        {
            serviceInstanceType = parent.getValue();
        }
        return serviceInstanceType;
    }

    /**
     * Unmarshals the whole file into a JAXBElement with ServiceInstanceType as the declared type.
     * With a declared type, JAXB maps the root element to that type whatever the element's name.
     */
    private static JAXBElement<ServiceInstanceType> getParent(File serviceXml)
    {
        FileInputStream inputStream = null;
        JAXBElement<ServiceInstanceType> parent = null;
        try
        {
            // A missing or unreadable file raises FileNotFoundException, which the IOException
            // handler below turns into a RuntimeException.
            inputStream = new FileInputStream(serviceXml);
            if (inputStream != null)
            {
                // A new JAXBContext and unmarshaller are built on every call, so no parser state
                // is shared between calls.
                JAXBContext context = JAXBContext.newInstance(ServiceInstanceType.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                // DTDs and external entities are not resolved
                XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
                xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                parent = unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(new StreamSource(inputStream)),
                        ServiceInstanceType.class);
            }
        }
        catch (JAXBException | XMLStreamException e)
        {
            String msg = "Unable to parse file - service.xml.";
            logger.log(Level.SEVERE, msg, e);
            // Parse failures become an unchecked RuntimeException with the original as cause, so
            // they pass through the callers' IOException handlers.
            throw new RuntimeException(e);
        }
        catch (IOException ioe)
        {
            logger.log(Level.SEVERE, "Unable to read service.xml", ioe);
            throw new RuntimeException(ioe);
        }
        finally
        {
            // The stream is closed on every path. A failure to close is only logged as a warning
            // and does not replace the result.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    logger.log(Level.WARNING, "Error on closing the input Stream", e);
                }
            }
        }

        return parent;
    }

    /**
     * Writes through a sibling ".tmp" file, so a failed marshal never truncates service.xml. The
     * writer is closed in the inner finally before the copy, so the marshalled content is
     * flushed first. Every failure is rethrown as an unchecked RuntimeException, not
     * ServiceLCMException, so the IOException handlers in the callers do not see it.
     */
    private static void writeToFile(JAXBElement<ServiceInstanceType> parent, File serviceXml)
    {
        // The temporary file sits beside service.xml as service.xml.tmp, in the same directory.
        File temporaryFile = new File(serviceXml.getAbsolutePath() + ".tmp");
        OutputStreamWriter out = null;
        try
        {
            try
            {
                // Output is encoded as UTF-8 explicitly, not in the platform default charset.
                out = new OutputStreamWriter(new FileOutputStream(temporaryFile),
                        Charset.forName("UTF-8"));

                JAXBContext context = JAXBContext.newInstance(ServiceInstanceType.class);
                Marshaller marshaller = context.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                // JAXB_FRAGMENT leaves out the XML declaration; the file is written in UTF-8,
                // the charset a parser assumes when no declaration is present.
                marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
                // The JAXBElement is marshalled as the root, so the element name read by getParent
                // is written back unchanged.
                marshaller.marshal(parent, out);
            }
            finally
            {
                IOUtils.closeQuietly(out);
            }
            // The content is copied into the existing service.xml rather than replacing the file,
            // so the file that callers hold a lock on stays the same file.
            FileOutputStream dest = new FileOutputStream(serviceXml);
            try
            {
                FileUtils.copyFile(temporaryFile, dest);
            }
            finally
            {
                IOUtils.closeQuietly(dest);
            }
            // The temporary file is removed only after a successful copy. A failure in marshalling
            // or copying leaves it on disk and skips this step.
            FileUtils.forceDelete(temporaryFile);
        }
        catch (JAXBException e)
        {
            logger.log(Level.SEVERE, "Error on reading or writing file: ", e);
            // The message carries the exception text but not the exception as cause, so the full
            // stack trace is only in the log.
            throw new RuntimeException("Error on reading or writing file service.xml : " + e);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Error on reading or writing file: ", e);
            throw new RuntimeException("Error on reading or writing file service.xml : " + e);
        }
    }

    /**
     * Maps a key to its service.xml path without checking that the file exists.
     */
    private File getServiceXMLFileLocation(String siKey)
            throws ServiceLCMException
    {
        return getServiceXMLFile(
                this.domainHome, siKey);
    }

    private File getServiceXmlForValidServiceInstance(String siKey)
            throws ServiceLCMException
    {

        File serviceXmlFileLocation = getServiceXMLFileLocation(siKey);

        // The file must exist. A missing instance gives OBI-LCM-00003 carrying the key, and the
        // caller never reaches its lock.
        if (!serviceXmlFileLocation.exists())
            throw new ServiceLCMException("OBI-LCM-00003", siKey);

        return serviceXmlFileLocation;
    }

    /**
     * Static, so code without an instance can resolve the path from a domain home and key. The
     * path is FILE_NAME inside the directory DirectoryUtils gives for that key.
     */
    public static File getServiceXMLFile(File domainHome, String siKey)
            throws ServiceLCMException
    {
        return new File(DirectoryUtils.serviceInstanceDir(domainHome, siKey), FILE_NAME);
    }
}
