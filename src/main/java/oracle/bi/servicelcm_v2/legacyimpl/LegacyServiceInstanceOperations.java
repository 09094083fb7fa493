/*
 * Receives v2 service instance lifecycle callbacks and forwards them to a v1
 * ServiceInstanceFramework. After a reference is created, updated or deleted, it converts the
 * reference to a v1 endpoint and passes it to the framework's matching endpoint method. Suspend,
 * read-only and quiesce build a BISIBaseContext by wrapping the v2 instance in
 * LegacyServiceInstanceImpl and call the framework with it. Checked ServiceLCMException is wrapped
 * in the unchecked UnexpectedLegacyServiceLcmException. The framework may be null: the reference
 * callbacks then skip it, but suspend, readOnly and quiesceImpl call it without a check.
 */
package oracle.bi.servicelcm_v2.legacyimpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.fmwk.ServiceInstanceFramework;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceCreationOptions;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstanceDeletionOptions;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;
import oracle.bi.servicelcm_v2.exceptions.UnexpectedLegacyServiceLcmException;
import oracle.bi.servicelcm_v2.legacyconversion.V1EndpointV2ReferenceConversion;
import oracle.bi.servicelcm_v2.operations.SarFileOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;

public class LegacyServiceInstanceOperations extends ServiceInstanceOperations {

    private static final Logger LOGGER = Logging.LOGGER;

    private ServiceInstanceFramework serviceInstanceFramework;

    public LegacyServiceInstanceOperations(ServiceInstanceFramework serviceInstanceFramework) {
        // A null framework is accepted with only a warning.
        if (serviceInstanceFramework == null && LOGGER.isLoggable(Level.WARNING)) {
            LOGGER.log(Level.WARNING, "No ServiceInstanceFramework present");
        }
        this.serviceInstanceFramework = serviceInstanceFramework;
    }

    @Override
    public void serviceInstanceCreated(ServiceInstance service,
                                       ServiceInstanceCreationOptions options) {
        if (LOGGER.isLoggable(Level.INFO)) {
            // Creation and destruction are only logged; the framework is not called.
            LOGGER.log(Level.INFO, "Service instance created");
        }
    }

    @Override
    public void serviceInstanceDestroyed(ServiceInstance service,
                                         ServiceInstanceDeletionOptions options) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Service instance destroyed");
        }
    }

    @Override
    public void referenceWillCreate(Reference reference) {
    }

    @Override
    public void referenceCreated(Reference reference) {
        // Conversion runs before the null check, so it happens even when there is no framework to
        // notify.
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(reference);
        try {
            // The framework may be absent; nothing to notify then
            if (serviceInstanceFramework  != null) {
                serviceInstanceFramework.addEndpoint(endpoint);
            }
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        
    }

    @Override
    public void referenceCreateFailed(Reference reference) {
    }

    @Override
    public void referenceWillUpdate(Reference newReference) {
    }

    @Override
    public void referenceUpdated(Reference newReference) {
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(newReference);
        try {
            if (serviceInstanceFramework != null) {
                // The converted endpoint is passed as both arguments.
                serviceInstanceFramework.updateEndpoint(endpoint, endpoint);
            }
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
        
    }

    @Override
    public void referenceUpdateFailed(Reference newReference) {
    }

    @Override
    public void referenceWillDelete(Reference existingReference) {
    }

    @Override
    public void referenceDeleted(Reference existingReference) {
        Endpoint endpoint = V1EndpointV2ReferenceConversion.convertV2ReferenceV1Endpoint(existingReference);
        try {
            if (serviceInstanceFramework != null) {
                serviceInstanceFramework.deleteEndpoint(endpoint);
            }
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    @Override
    public void referenceDeleteFailed(Reference existingReference) {
    }

    @Override
    public void suspend(ServiceInstance serviceInstance, boolean suspend) {
        // A new wrapper and context are built for each call.
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);

        try {
            if (suspend) {
                this.serviceInstanceFramework.suspendServiceInstance(ctx);
            } else {
                this.serviceInstanceFramework.resumeServiceInstance(ctx);
            }
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    @Override
    public void readOnly(ServiceInstance serviceInstance, boolean readOnly) {
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);

        try {
            if (readOnly) {
                this.serviceInstanceFramework.lockServiceInstance(ctx);
            } else {
                this.serviceInstanceFramework.unlockServiceInstance(ctx);
            }
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    @Override
    public boolean isReadOnly(ServiceInstance serviceInstance) {
        // Always false, whatever readOnly has been set to.
        return false;
    }

    @Override
    public void exportSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
            throws SarExportFailed {
        // SAR export and import go straight to SarFileOperations without the framework.
        SarFileOperations.exportSar(serviceInstance, sarSpecification);
    }

    @Override
    public void importSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
            throws SarImportFailed {
        SarFileOperations.importSar(serviceInstance, sarSpecification);
    }

    @Override
    protected void quiesceImpl(ServiceInstance serviceInstance) {
        BISIBaseContext ctx = getSIBaseContext(serviceInstance);

        try {
            // The framework must be non-null here, as it is called directly.
            this.serviceInstanceFramework.quiesceServiceInstance(ctx);
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }
    }

    private BISIBaseContext getSIBaseContext(ServiceInstance serviceInstance) {
        oracle.bi.servicelcm.ServiceInstance v1ServiceInstance;
        try {
            // The wrapper's constructor can throw the checked ServiceLCMException, which is
            // rethrown unchecked.
            v1ServiceInstance = new LegacyServiceInstanceImpl(serviceInstance);
        } catch (ServiceLCMException e) {
            throw new UnexpectedLegacyServiceLcmException(e);
        }

        BISIBaseContext ctx = new BISIBaseContext(v1ServiceInstance);
        return ctx;
    }
}
