/*
 * Declares the operations that act on analytic application modules and BAR archives for a service
 * instance or pod, rather than on the service instances themselves. The implementation in this
 * document logs each step and turns library failures into unchecked exceptions, so none of these
 * methods declares a checked exception.
 */
package oracle.bi.servicelcm_v2.operations;

import java.nio.file.Path;
import java.util.List;

import oracle.bi.servicelcm_v2.domain.BarExportSpecification;
import oracle.bi.servicelcm_v2.domain.BarImportSpecification;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationCustomisation;
import oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * [Internal] Operations that involve analytic applications as distinct from service instances.
 */
public interface AnalyticApplicationOperations {

    void associateAnalyticApplicationModule(
            AnalyticApplicationCustomisation serviceInstanceDetails,
            AnalyticApplicationModule analyticApplicationModule);

    void disassociateAnalyticApplicationModule(
            AnalyticApplicationCustomisation fullSingleAnalyticServiceInstance,
            AnalyticApplicationModule analyticApplicationModule);

    void importBar(ServiceInstance serviceInstance,
                   AnalyticApplicationCustomisation serviceInstanceDetails,
                   BarImportSpecification details);

    void exportBar(ServiceInstance serviceInstance,
                   AnalyticApplicationCustomisation serviceInstanceDetails,
                   BarExportSpecification details);

    /**
     * In the shown implementation, this overload lists every module registered in the pod's
     * domain, not just the modules tied to one instance.
     */
    @Deprecated
    List<AnalyticApplicationModule> listAnalyticApplicationModules(Pod fullPod);
    
    /**
     * In the shown implementation, this overload lists only the modules associated with the given
     * service instance.
     */
    List<AnalyticApplicationModule> listAnalyticApplicationModules(ServiceInstance serviceInstance);

    /**
     * Imports the archive at the given path and returns the one module the import added.
     */
    AnalyticApplicationModule registerAnalyticApplicationModule(Pod fullPod,
            Path applicationArchive);
}
