package oracle.bi.servicelcm.connection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;

/**
 * Provides the complete implementation for EndpointManager,
 * provided the missing pieces are upheld by the client class.
 * 
 * Derivative classes need to provide more specific behaviour:
 * <ul>
 *   <li>
 *     How do get/add/update/delete endpoints on a service instance
 *     or an endpoint at the pod level.
 *   </li>
 *   <li>
 *     How to store a new endpoint, or how to remove an endpoint.
 *   </li>
 *   <li>
 *     What gets done when importing a BAR. For this, see {@link #postBarImportAction(String)}.
 *   </li>
 * </ul>
 */
public abstract class BaseEndpointManager implements EndpointManager {

    public abstract Endpoint getEndpoint(String key) throws ServiceLCMException;
    public abstract Endpoint getEndpoint(String key, String serviceInstanceKey) throws ServiceLCMException;
    public abstract Map<String, Endpoint> getEndpoints() throws ServiceLCMException;
    public abstract Map<String, Endpoint> getEndpoints(String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Filters in memory over every global endpoint; a criterion matches on attribute key presence,
     * and attribute values are not compared.
     */
    public Collection<Endpoint> getEndpoints(Collection<String> searchCriteria) throws ServiceLCMException {
        return matchingEndpoints(searchCriteria, this.getEndpoints().values());
    }

    public Collection<Endpoint> getEndpoints(Collection<String> searchCriteria, String serviceInstanceKey) throws ServiceLCMException {
        return matchingEndpoints(searchCriteria, this.getEndpoints(serviceInstanceKey).values());
    }

    /**
     * Before storing, any global endpoint that has all of the new endpoint's UNIQUE attribute keys
     * makes the add fail with OBI-LCM-00062, listing the clashing endpoint keys and the attribute
     * names.
     */
    @Override
    public final void addEndpoint(Endpoint endpoint) throws ServiceLCMException {
        Collection<String> uniqueAttributes = gatherEndpointUniqueAttributeNames(endpoint);
        // No UNIQUE attributes means no lookup and no check.
        if (!uniqueAttributes.isEmpty())
        {
            Collection<Endpoint> endpoints = this.getEndpoints(uniqueAttributes);
            if(!endpoints.isEmpty())
            {
                throw new ServiceLCMException("OBI-LCM-00062", 
                        endpoints.stream().map(Endpoint::getKey).collect(Collectors.joining(",")),
                        uniqueAttributes.stream().collect(Collectors.joining(",")));
            }
        }
        addEndpoint_(endpoint);
    }

    /**
     * An endpoint with no service instance key is bound to serviceInstanceKey; a different
     * existing key raises an unchecked exception before anything is stored.
     */
    @Override
    public final void addEndpoint(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException {
        if(endpoint.getServiceInstanceKey() == null)
        {
            // This changes the caller's object before the uniqueness check, so the key stays set
            // even if the add then fails.
            endpoint.setServiceInstanceKey(serviceInstanceKey);
        }
        else if(!endpoint.getServiceInstanceKey().equals(serviceInstanceKey))
        {
            throw new RuntimeException("Adding endpoint to service instance '" +
                serviceInstanceKey + "', but it declares itself as belonging to '" +
                endpoint.getServiceInstanceKey() + "'");
        }
        
        Collection<String> uniqueAttributes = gatherEndpointUniqueAttributeNames(endpoint);
        if (!uniqueAttributes.isEmpty())
        {
            // Conflicts are searched only among this service instance's endpoints.
            Collection<Endpoint> endpoints = this.getEndpoints(uniqueAttributes, serviceInstanceKey);
            if(!endpoints.isEmpty())
            {
                throw new ServiceLCMException("OBI-LCM-00062", 
                        endpoints.stream().map(Endpoint::getKey).collect(Collectors.joining(",")),
                        uniqueAttributes.stream().collect(Collectors.joining(",")));
            }
        }
        addEndpoint_(endpoint, serviceInstanceKey);
    }

    /**
     * Implementations store without rechecking; the final add methods above do the validation.
     */
    protected abstract void addEndpoint_(Endpoint endpoint) throws ServiceLCMException;

    protected abstract void addEndpoint_(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Update is delete followed by add. Deleting first keeps the old copy of the same endpoint
     * from counting as a UNIQUE conflict against itself.
     */
    public Endpoint updateEndpoint(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException {
        if(endpoint.getServiceInstanceKey() == null)
        {
            endpoint.setServiceInstanceKey(serviceInstanceKey);
        }
        else if(!endpoint.getServiceInstanceKey().equals(serviceInstanceKey))
        {
            throw new RuntimeException("Updating endpoint in service instance '" +
                serviceInstanceKey + "', but it declares itself as belonging to '" +
                endpoint.getServiceInstanceKey() + "'");
        }
        final String endpointKey = endpoint.getKey();
        // if the endpoint does not exist, the following step will be a no-op.
        final Endpoint previous = this.deleteEndpoint(endpointKey, serviceInstanceKey);
        try
        {
            this.addEndpoint(endpoint, serviceInstanceKey);
        }
        catch (ServiceLCMException e)
        {
            if (previous != null)
            {
                addEndpoint_(previous, serviceInstanceKey);
            }
            throw e;
        }
        // Returns what the store now holds for the key, not the argument object.
        return this.getEndpoint(endpointKey, serviceInstanceKey);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The default implementation deletes the global endpoint with the same key,
     * adds the given endpoint and returns the newly stored one.
     */
    @Override
    public Endpoint updateEndpoint(Endpoint endpoint) throws ServiceLCMException {
        // Same delete-then-add order as the instance variant, so the old copy cannot trip the
        // uniqueness check.
        final String endpointKey = endpoint.getKey();
        // if the endpoint does not exist, the following step will be a no-op.
        final Endpoint previous = this.deleteEndpoint(endpointKey);
        try
        {
            this.addEndpoint(endpoint);
        }
        catch (ServiceLCMException e)
        {
            if (previous != null)
            {
                addEndpoint_(previous);
            }
            throw e;
        }
        return this.getEndpoint(endpointKey);
    }

    public abstract Endpoint deleteEndpoint(String endpointKey) throws ServiceLCMException;
    public abstract Endpoint deleteEndpoint(String endpointKey, String serviceInstanceKey) throws ServiceLCMException;

    /**
     * Keeps candidates that have an attribute for every criterion key, in the candidates'
     * iteration order. An empty criteria collection matches every candidate.
     */
    protected final Collection<Endpoint> matchingEndpoints(
        Collection<String> searchCriteria,
        Collection<Endpoint> candidates
    ) throws ServiceLCMException {
        Collection<Endpoint> result = new ArrayList<>();
        for(Endpoint candidate : candidates)
        {
            if(candidate.hasAllAttributesWithKeys(searchCriteria))
            {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * A set, so a UNIQUE key repeated on one endpoint counts once.
     */
    private Set<String> gatherEndpointUniqueAttributeNames(Endpoint endpoint) throws ServiceLCMException
    {
        return endpoint.getAttributes()
            .stream()
            .filter(a -> a.getType() == Attribute.Type.UNIQUE)
            .map(Attribute::getKey)
            .collect(Collectors.toSet());
    }
    

    /**
     * Overridable hook; by default endpoints are left as they are after a BAR import.
     */
    @Override
    public void postBarImportAction(String serviceInstanceKey) throws ServiceLCMException {
        // nothing to do by default
    }
}
