/*
 * Adapts the v1 Pod interface onto a v2 Pod. Modules, service instances and references read from
 * the v2 pod are wrapped as v1 types through the conversion helpers and LegacyServiceInstanceImpl.
 * Writes build v2 objects with builders and then commit them. Register, create and delete follow
 * one pattern: log FINE on start, log SEVERE and rethrow on a RuntimeException, and log INFO on
 * success. The log texts come from LegacyApiLogMessageResourceBundle.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.bi.servicelcm.AnalyticApplicationModule;
import oracle.bi.servicelcm.Pod;
import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm.options.DeletionOptions;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceDeletionOptions;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.legacyconversion.V1EndpointV2ReferenceConversion;
import oracle.bi.servicelcm_v2.legacyconversion.V1V2ApplicationModuleConversion;

public class LegacyPodImpl implements Pod
{
    /**
     * The logger takes LegacyApiLogMessage keys and renders them through the legacy bundle, so the
     * arguments passed must match that bundle's placeholders.
     */
    private static final TranslatingLogger<LegacyApiLogMessage> LOGGER = TranslatingLogger.getLogger(LegacyPodImpl.class, LegacyApiLogMessageResourceBundle.class);


    private final ServiceLcmApi v2Api;
    private final oracle.bi.servicelcm_v2.domain.pod.Pod v2Pod;

    public LegacyPodImpl(final ServiceLcmApi v2Api, final oracle.bi.servicelcm_v2.domain.pod.Pod v2Pod)
    {
        // Both collaborators are rejected up front when null, so later methods never check them.
        Validation.notNull(v2Api, "v2Api");
        Validation.notNull(v2Pod, "v2Pod");

        this.v2Api = v2Api;
        this.v2Pod = v2Pod;

    }


    @Override
    public AnalyticApplicationModule registerAnalyticApplicationModule(URI path) throws ServiceLCMException
    {
        LOGGER.fine(LegacyApiLogMessage.REGISTERING_APPLICATION_MODULE, path);
        final AnalyticApplicationModule result;
        try
        {
            // The v2 pod takes a file path, so only the path component of the URI is used; its
            // scheme and host are dropped.
            result = V1V2ApplicationModuleConversion.convertV2ApplicationModuleToV1(v2Pod.registerAnalyticApplicationModule(Paths.get(path.getPath())));
        }
        catch (RuntimeException e)
        {
            LOGGER.severe(e, LegacyApiLogMessage.PROBLEM_REGISTERING_APPLICATION_MODULE, path);
            throw e;
        }
        LOGGER.info(LegacyApiLogMessage.REGISTERED_APPLICATION_MODULE, path);
        return result;
    }

    @Override
    public AnalyticApplicationModule getAnalyticApplicationModule(String key) throws ServiceLCMException
    {
        oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule v2AnalyticApplicationModule = v2Pod.getAnalyticApplicationModule(key);

        // A missing module is returned as null rather than raised as an exception.
        if (v2AnalyticApplicationModule == null)
        {
            return null;
        }

        return V1V2ApplicationModuleConversion.convertV2ApplicationModuleToV1(v2AnalyticApplicationModule);
    }

    @Override
    public List<AnalyticApplicationModule> listAnalyticApplicationModules() throws ServiceLCMException
    {
        List<AnalyticApplicationModule> results = new ArrayList<AnalyticApplicationModule>();
        for (oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule v2AnalyticApplicationModule : v2Pod.listAnalyticApplicationModules())
        {
            results.add(V1V2ApplicationModuleConversion.convertV2ApplicationModuleToV1(v2AnalyticApplicationModule));
        }
        return results;
    }

    @Override
    public void deregisterAnalyticApplicationModule(String key) throws ServiceLCMException
    {
        if (LOGGER.isLoggable(Logging.PUBLIC_API_TRACE_LEVEL))
        {
            LOGGER.log(Logging.PUBLIC_API_TRACE_LEVEL, "Deregistering analytic application modules");
        }
    }

    @Override
    public ServiceInstance createServiceInstance(String key, String owner, CreationOptions options) throws ServiceLCMException
    {
        LOGGER.fine(LegacyApiLogMessage.CREATING_SERVICE_INSTANCE, key, owner, options);
        final ServiceInstance result;
        try {


            // The builder comes from the pod itself, so the new instance belongs to this pod.
            oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance.Builder builder = v2Pod.createServiceInstanceBuilder();
            builder.setKey(key);
            builder.addOwner(owner);

            String barPathString = options.getBar();
            // The initial BAR is optional and is only set when the options name one.
            if (barPathString != null)
            {
                builder.setInitialBar(Paths.get(barPathString));
            }

            builder.setDescription(options.getDescription());
            builder.setIsOnline(options.isOnline());
            builder.setCreateObis(options.isCreateObis());

            oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance serviceInstance = builder.build();

            // The instance is committed before it is wrapped, so a failing commit returns no
            // wrapper and takes the SEVERE path.
            serviceInstance.commit();
            result = new LegacyServiceInstanceImpl(serviceInstance);
        }
        catch (RuntimeException e)
        {
            LOGGER.severe(e, LegacyApiLogMessage.PROBLEM_CREATING_SERVICE_INSTANCE, key, owner, options);
            throw e;
        }
        LOGGER.info(LegacyApiLogMessage.CREATED_SERVICE_INSTANCE, key, owner, options);
        return result;
    }

    @Override
    public ServiceInstance getServiceInstance(String key) throws ServiceLCMException
    {
        oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance serviceInstance = v2Pod.getServiceInstance(key);
        if (serviceInstance == null)
        {
            return null;
        }
        return new LegacyServiceInstanceImpl(serviceInstance);
    }

    @Override
    public void deleteServiceInstance(String key) throws ServiceLCMException
    {
        // Deleting by key alone uses a default DeletionOptions.
        deleteServiceInstance(key, new DeletionOptions());
    }

    @Override
    public void deleteServiceInstance(String key, DeletionOptions options) throws ServiceLCMException
    {
        LOGGER.fine(LegacyApiLogMessage.DELETING_SERVICE_INSTANCE, key, options);
        try
        {
            oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance serviceInstance = v2Pod.getServiceInstance(key);
            // Deleting an unknown key only logs a warning, and the DELETED info message is still
            // logged afterwards.
            if (serviceInstance == null)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                {
                    LOGGER.log(Level.WARNING, "No such Service Instance to delete: "+key);
                }
            }
            else
            {
                // Only the online flag is carried over from the v1 deletion options.
                ServiceInstanceDeletionOptions.Builder v2OptionsBuilder = new ServiceInstanceDeletionOptions.Builder();
                v2OptionsBuilder.setIsOnline(options.isOnline());
                ServiceInstanceDeletionOptions v2Options = v2OptionsBuilder.build();
                serviceInstance.destroy(v2Options);
            }
        }
        catch (RuntimeException e)
        {
            LOGGER.severe(e, LegacyApiLogMessage.PROBLEM_DELETING_SERVICE_INSTANCE, key, options);
            throw e;
        }
        LOGGER.info(LegacyApiLogMessage.DELETED_SERVICE_INSTANCE, key, options);
    }

    @Override
    public List<ServiceInstance> listServiceInstances() throws ServiceLCMException
    {
        if (LOGGER.isLoggable(Logging.PUBLIC_API_TRACE_LEVEL))
        {
            LOGGER.log(Logging.PUBLIC_API_TRACE_LEVEL, "Listing service instances");
        }

        List<ServiceInstance> result = new ArrayList<ServiceInstance>();

        // All instances the pod's query returns are wrapped, so the result is empty when there are
        // none.
        for (oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance serviceInstance : v2Pod.getServiceInstanceQuery().query())
        {
            result.add(new LegacyServiceInstanceImpl(serviceInstance));
        }

        return result;
    }





    @Override
    public void addEndpoint(Endpoint connection) throws ServiceLCMException
    {
        try
        {
            // an empty key is passed on as no key at all

            if ("".equals(connection.getKey()))
            {
                connection.setKey(null);
            }

            // The builder is pre-filled from the pod's reference builder with the endpoint's
            // fields.
            Reference.Builder builder = V1EndpointV2ReferenceConversion.partiallyConvertV1EndpointV2Reference(v2Pod.createReferenceBuilder(), connection, null);

            final Reference reference = builder.build();

            v2Pod.addNewReference(reference);
            // The commit follows the add, so the new reference is persisted in the same call.
            v2Pod.commit();
        }
        catch (RuntimeException e)
        {
            // Runtime failures are passed to LegacyV1FacadeCommon.unwrapAndRethrow instead of
            // being rethrown as they are.
            LegacyV1FacadeCommon.unwrapAndRethrow(e);
        }
    }


    @Override
    public Endpoint getEndpoint(String endpointKey) throws ServiceLCMException
    {
        // The key is validated before any lookup, so a malformed key fails before the pod is
        // consulted.
        Reference.validateReferenceKey(endpointKey);

        Reference reference = v2Pod.getReference(endpointKey);

        if (reference == null)
        {
            return null;
        }

        return convertEndpoint(reference);

    }

    private Endpoint convertEndpoint(Reference reference)
    {
        return V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
    }


    @Override
    public Endpoint updateEndpoint(Endpoint connection) throws ServiceLCMException
    {
        v2Pod.updateExistingReference(V1EndpointV2ReferenceConversion.convertV1EndpointV2Reference(connection, null));
        v2Pod.commit();
        // The endpoint is re-read after the commit, so the caller gets what the pod now holds, not
        // the object it passed in.
        return getEndpoint(connection.getKey());
    }


    @Override
    public Endpoint deleteEndpoint(String endpointKey) throws ServiceLCMException
    {
        // The endpoint is fetched before deletion so that it can be returned; this is null when no
        // reference has that key.
        Endpoint endpoint = getEndpoint(endpointKey);

        v2Pod.deleteReference(endpointKey);
        v2Pod.commit();

        return endpoint;
    }

    @Override
    public Map<String, Endpoint> listEndpoints() throws ServiceLCMException
    {
        Collection<Reference> references = v2Pod.getReferenceQuery().query();

        // Endpoints are keyed by reference key, so if two references shared a key, the later one
        // would replace the earlier.
        Map<String, Endpoint> result = new HashMap<String, Endpoint>();
        for (Reference reference : references)
        {
            result.put(reference.getKey(), V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference));
        }
        return result;
    }

    @Override
    public URI getPodURI() throws ServiceLCMException
    {
        return null;
    }
}
