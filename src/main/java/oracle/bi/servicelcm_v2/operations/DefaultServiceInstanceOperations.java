/*
 * Bridges v2 service-instance lifecycle and reference events to the legacy
 * ServiceInstanceFramework, which it fetches from ServiceInstanceFrameworkCache using the Oracle
 * home and domain home given at construction. Each operation either wraps the v2 ServiceInstance
 * in a LegacyServiceInstanceImpl inside a BISI context or converts a v2 Reference to a v1
 * Endpoint, then calls the framework and rethrows its checked ServiceLCMException unchecked.
 * Creation also seeds the new instance with a BAR. References carrying the RPD attribute are
 * mirrored into the optional RpdReferenceAccessor, where failures are only logged.
 */
package oracle.bi.servicelcm_v2.operations;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.logging.Level;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm.options.CreationOptions;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceCreationOptions;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceDeletionOptions;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedLegacyServiceLcmException;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedServiceLcmException;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.legacyconversion.ServiceInstanceFrameworkCache;
import oracle.bi.servicelcm_v2.legacyconversion.V1EndpointV2ReferenceConversion;
import oracle.bi.servicelcm_v2.legacyimpl.LegacyServiceInstanceImpl;
import oracle.bi.servicelcm_v2.rpd.RpdReference;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceAccessor;

public final class DefaultServiceInstanceOperations extends ServiceInstanceOperations
{
    /**
     * Used both for translated messages from ServiceInstanceOperationsLogMessage, resolved through
     * its resource bundle, and for plain string messages passed to log(Level, ...).
     */
    private static final TranslatingLogger<ServiceInstanceOperationsLogMessage> LOGGER = TranslatingLogger.getLogger(
            DefaultServiceInstanceOperations.class, ServiceInstanceOperationsLogMessageResourceBundle.class);

    /**
     * Marker looked for among a reference's common attributes; when it is present and an RPD
     * accessor is configured, reference events are also applied to the RPD.
     */
    private static final String RPD_ATTRIBUTE = "RPD";

    private final Path oracleHome;
    private final Path domainHome;
    private final RpdReferenceAccessor rpdReferenceAccessorImpl;

    /**
     * Both home paths are mandatory and fail fast with NullPointerException. The RPD accessor may
     * be null, in which case isRpdReference is false for every reference and only framework
     * endpoints are maintained.
     */
    public DefaultServiceInstanceOperations(Path oracleHome, Path domainHome, RpdReferenceAccessor rpdReferenceAccessorImpl)
    {
        this.oracleHome = Objects.requireNonNull(oracleHome, "null oracleHome");
        this.domainHome = Objects.requireNonNull(domainHome, "null domainHome");
        this.rpdReferenceAccessorImpl = rpdReferenceAccessorImpl;
    }

    /**
     * Registers the new instance with the legacy framework, then seeds it with a BAR. Any
     * unchecked failure, including a wrapped ServiceLCMException or a BAR import error, is logged
     * at SEVERE and rethrown, so the DONE message is logged only on success. A missing seed BAR or
     * analytic application is only logged and still counts as success.
     */
    @Override
    public void serviceInstanceCreated(ServiceInstance service, ServiceInstanceCreationOptions options)
    {
        LOGGER.fine(ServiceInstanceOperationsLogMessage.DOING_POST_SERVICE_INSTANCE_CREATION, service.getKey(), options);
        try
        {
            ServiceInstanceFramework siFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(oracleHome,
                    domainHome);
            try
            {
                // Its constructor can itself throw ServiceLCMException, which the catch below also
                // wraps.
                BISICreationContext ctx = new BISICreationContext(new LegacyServiceInstanceImpl(service));

                CreationOptions creationOptions = new CreationOptions();
                // A null description falls back to the literal "Service Instance", so the
                // framework never receives null here.
                creationOptions
                        .setDescription(service.getDescription() == null ? "Service Instance" : service.getDescription());
                creationOptions.setOnline(options.isOnline());
                creationOptions.setCreateObis(options.isCreateObis());

                ctx.setOptions(creationOptions);
                ctx.setOnline(options.isOnline());
                // The count is the size of a fresh query over the pod's service instances, made on
                // every call.
                ctx.setNumberOfExistingInstances(service.getPod().getServiceInstanceQuery().query().size());
                ctx.setPodUuid(service.getPod().getUuid());
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.log(Level.FINE, "Calling SI Framework to create with: key=" + service.getKey()
                            + "; description: " + service.getDescription());
                siFramework.createServiceInstance(ctx);
            }
            catch (ServiceLCMException e)
            {
                // ServiceLCMException is checked and this method declares none, so it is rethrown
                // unchecked and then reaches the outer RuntimeException handler for logging.
                throw new UnexpectedServiceLcmException(e);
            }

            // import the seeded BAR
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, "Seeding new service");
            // An explicit initial BAR from the options wins; otherwise findSeedBar searches the
            // Oracle home and may return null.
            final Path barFile = findSeedBar(oracleHome, options.getInitialBar());
            if (barFile == null)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                    LOGGER.log(Level.WARNING, "No seed BAR to import");
            }
            else
            {
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.log(Level.FINE, "Importing seed BAR: " + barFile);
                AnalyticApplicationCustomisation applicationCustomisation = service.getAnalyticApplication();
                // With no AnalyticApplicationCustomisation the BAR is skipped and only a SEVERE
                // line is logged; creation does not fail.
                if (applicationCustomisation != null)
                    applicationCustomisation.importBAR(BarImportSpecification.fromPath(barFile));
                else if (LOGGER.isLoggable(Level.SEVERE))
                    LOGGER.log(Level.SEVERE, "No application to import into");
            }
        }
        catch (RuntimeException e)
        {
            LOGGER.severe(e, ServiceInstanceOperationsLogMessage.PROBLEM_DOING_POST_SERVICE_INSTANCE_CREATION,
                    service.getKey(), options);
            throw e;
        }
        LOGGER.info(ServiceInstanceOperationsLogMessage.DONE_POST_SERVICE_INSTANCE_CREATION, service.getKey(), options);
    }

    /**
     * Deletes the instance from the legacy framework using the online flag from the deletion
     * options. Failures inside the outer try are logged at SEVERE and swallowed, and the DONE
     * message follows even then. The framework lookup sits outside that try, so an exception from
     * ServiceInstanceFrameworkCache still reaches the caller.
     */
    @Override
    public void serviceInstanceDestroyed(ServiceInstance service, ServiceInstanceDeletionOptions options)
    {
        LOGGER.fine(ServiceInstanceOperationsLogMessage.DOING_PRE_SERVICE_INSTANCE_DESTRUCTION, service.getKey(),
                options);
        ServiceInstanceFramework siFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(oracleHome,
                domainHome);
        try
        {
            try
            {
                BISIBaseContext ctx = new BISIBaseContext(new LegacyServiceInstanceImpl(service));
                final boolean isOnline = options.isOnline();
                ctx.setOnline(isOnline);
                if (LOGGER.isLoggable(Level.INFO))
                    LOGGER.log(Level.INFO, "Calling SI Framework to delete SI with: key=" + service.getKey()
                            + "; description: " + service.getDescription() + "; isOnline: " + isOnline);
                siFramework.deleteServiceInstance(ctx);
            }
            catch (ServiceLCMException e)
            {
                throw new UnexpectedServiceLcmException(e);
            }
        }
        catch (RuntimeException e)
        {
            LOGGER.severe(e, ServiceInstanceOperationsLogMessage.PROBLEM_DOING_PRE_SERVICE_INSTANCE_DESTRUCTION,
                    service.getKey(), options);
            // Do not re-throw this exception
        }
        LOGGER.info(ServiceInstanceOperationsLogMessage.DONE_PRE_SERVICE_INSTANCE_DESTRUCTION, service.getKey(),
                options);
    }

    /**
     * A requested path is returned as given, with no existence check and no Oracle home
     * validation. Otherwise the Oracle home is validated and two fixed locations are tried in
     * order: bootstrap.bar, then the empty application BAR. For example, with no request and only
     * the empty BAR installed, the second candidate is returned. If neither file exists, the
     * warning names the second path and null is returned.
     */
    private static Path findSeedBar(Path oracleHome, Path requestedBar)
    {
        if (requestedBar != null)
            return requestedBar;
        Validation.validateOracleHome(oracleHome);

        Path candidate = oracleHome.resolve("bi/modules/oracle.biee.application.bootstrap/bootstrap.bar");
        if (Files.exists(candidate))
            return candidate;

        candidate = oracleHome.resolve("bi/bifoundation/admin/provisioning/oracle.bi.application.empty.bar");
        if (Files.exists(candidate))
            return candidate;
        if (LOGGER.isLoggable(Level.WARNING))
            LOGGER.log(Level.WARNING, "Couldn't find seed bar: " + candidate);
        return null;
    }

    /**
     * Adds the reference as a v1 endpoint, then for RPD references adds it to the RPD under the
     * owning instance's key. The framework call is skipped when the cache returns null. A
     * ServiceLCMException from it is rethrown unchecked before any RPD work, whereas a
     * RuntimeException from the accessor is only logged at WARNING.
     */
    @Override
    public void referenceCreated(Reference reference)
    {
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        try
        {
            if (serviceInstanceFramework != null)
            {
                serviceInstanceFramework.addEndpoint(endpoint);
            }
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        if (isRpdReference(reference))
        {
            try
            {
                rpdReferenceAccessorImpl.addReference(RpdReference.fromServiceLcmReference(reference),
                        reference.getServiceInstanceKey());
            }
            catch (RuntimeException e)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                    LOGGER.log(Level.WARNING, "Failed to add RPD reference", e);
            }
        }
    }

    /**
     * Checks the accessor first, so with a null accessor the reference's attributes are never
     * read.
     */
    private boolean isRpdReference(Reference reference)
    {
        return rpdReferenceAccessorImpl != null && reference.getAttributes().getCommonAttributes().contains(RPD_ATTRIBUTE);
    }

    /**
     * The converted endpoint fills both the old and the new argument of updateEndpoint. Likewise,
     * the RpdReference built from newReference fills both reference arguments of updateReference.
     * RPD failures are logged, not propagated.
     */
    @Override
    public void referenceUpdated(Reference newReference)
    {
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(newReference);
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        try
        {
            serviceInstanceFramework.updateEndpoint(endpoint, endpoint);
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        if (isRpdReference(newReference))
        {
            try
            {
                rpdReferenceAccessorImpl.updateReference(RpdReference.fromServiceLcmReference(newReference),
                        RpdReference.fromServiceLcmReference(newReference), newReference.getServiceInstanceKey());
            }
            catch (RuntimeException e)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                    LOGGER.log(Level.WARNING, "Failed to add RPD reference", e);
            }
        }
    }

    /**
     * Removes the framework endpoint, then removes the RPD entry by the reference's display name
     * and instance key; RPD failures are only logged at WARNING.
     */
    @Override
    public void referenceDeleted(Reference reference)
    {
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        try
        {
            serviceInstanceFramework.deleteEndpoint(endpoint);
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        if (isRpdReference(reference))
        {
            try
            {
                rpdReferenceAccessorImpl.deleteReference(reference.getDisplayName(), reference.getServiceInstanceKey());
            }
            catch (RuntimeException e)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                    LOGGER.log(Level.WARNING, "Failed to add RPD reference", e);
            }
        }
    }

    /**
     * Takes no action: framework endpoints and RPD entries are left as they are.
     */
    @Override
    public void referenceDeleteFailed(Reference reference)
    {
    }

    /**
     * The flag picks the direction: true suspends and false resumes through the framework. The
     * context is built before the cache lookup, so an adapter failure surfaces as
     * UnexpectedLegacyServiceLcmException before the framework is touched.
     */
    @Override
    public void suspend(ServiceInstance serviceInstance, boolean suspend)
    {
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        try
        {
            if (suspend)
            {
                serviceInstanceFramework.suspendServiceInstance(ctx);
            }
            else
            {
                serviceInstanceFramework.resumeServiceInstance(ctx);
            }
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    /**
     * True locks and false unlocks the instance in the framework, with the same context building
     * and exception wrapping as suspend.
     */
    @Override
    public void readOnly(ServiceInstance serviceInstance, boolean readOnly)
    {
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        try
        {
            if (readOnly)
            {
                serviceInstanceFramework.lockServiceInstance(ctx);
            }
            else
            {
                serviceInstanceFramework.unlockServiceInstance(ctx);
            }
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    /**
     * Answers false for every instance without consulting the framework or anything set by
     * readOnly.
     */
    @Override
    public boolean isReadOnly(ServiceInstance serviceInstance)
    {
        return false;
    }

    /**
     * Static delegation, so SarExportFailed reaches the caller unchanged.
     */
    @Override
    public void exportSar(ServiceInstance serviceInstance, SarSpecification sarSpecification) throws SarExportFailed
    {
        SarFileOperations.exportSar(serviceInstance, sarSpecification);
    }

    /**
     * Static delegation, so SarImportFailed reaches the caller unchanged.
     */
    @Override
    public void importSar(ServiceInstance serviceInstance, SarSpecification sarSpecification) throws SarImportFailed
    {
        SarFileOperations.importSar(serviceInstance, sarSpecification);
    }

    /**
     * Runs on the worker thread started by quiesce in the base class and blocks until the
     * framework's quiesce call returns.
     */
    @Override
    protected void quiesceImpl(ServiceInstance serviceInstance)
    {
        ServiceInstanceFramework serviceInstanceFramework = ServiceInstanceFrameworkCache.getServiceInstanceFramework(
                oracleHome, domainHome);
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);
        try
        {
            serviceInstanceFramework.quiesceServiceInstance(ctx);
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    /**
     * Shared by suspend, readOnly and quiesceImpl. It turns the adapter's checked construction
     * failure into UnexpectedLegacyServiceLcmException, and the returned context carries no online
     * flag or options.
     */
    private BISIBaseContext getSIBaseContext(ServiceInstance serviceInstance)
    {
        oracle.bi.servicelcm.ServiceInstance v1ServiceInstance;
        try
        {
            v1ServiceInstance = new LegacyServiceInstanceImpl(serviceInstance);
        }
        catch (ServiceLCMException e)
        {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        return new BISIBaseContext(v1ServiceInstance);
    }

}
