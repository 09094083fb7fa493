/*
 * Gives default bodies for the pod and query methods of ServiceLcmApi, building them on the
 * persistence-manager getters that each implementation must supply. getPod reads through the pod
 * persistence manager. The two query methods wrap the property or reference manager in a
 * specification built from the given clauses. createPodBuilder ties a new Pod.Builder back to this
 * API.
 */
package oracle.bi.servicelcm_v2;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.ConfigPropertyQuery;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.PropertyPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferencePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ReferenceQuery;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQueryDimension;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQueryDimension;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceQuerySpecification;

/**
 * Interface that adds some support methods to {@link ServiceLcmApi}
 * 
 * Implementations will differ in how the store their persistence and how they
 * interface with underlying systems.
 */
public interface ServiceLcmApiImplementation extends ServiceLcmApi {

    @Override
    default Pod getPod() {
        // The manager is fetched again on every call and not cached here.
        return getPodPersistenceManager().getPod();
    }

    @Override
    default Pod.Builder createPodBuilder() {
        Pod.Builder builder = new Pod.Builder();
        // Passes this object itself, so a builder from a wrapping API is bound to whichever object
        // runs this default.
        builder.setServiceLcmApi(this);
        return builder;
    }

    @Override
    default ConfigPropertyQuery getConfigPropertyQuery(ConfigPropertyQueryDimension<?>... specificationClauses) {
        // Each call builds a new query object; calling with no clauses passes a zero-length array
        // to fromClauses.
        return new ConfigPropertyQuery(getPropertyPersistenceManager(),
                ConfigPropertyQuerySpecification.fromClauses(specificationClauses));
    }

    @Override
    default ReferenceQuery getReferenceQuery(ReferenceQueryDimension<?>... specificationClauses) {
        return new ReferenceQuery(getReferencePersistenceManager(),
                ReferenceQuerySpecification.fromClauses(specificationClauses));
    }

    @Override
    public PodPersistenceManager getPodPersistenceManager();

    @Override
    public ServiceInstancePersistenceManager getServiceInstancePersistenceManager();

    @Override
    public ReferencePersistenceManager getReferencePersistenceManager();

    @Override
    public PropertyPersistenceManager getPropertyPersistenceManager();

    @Override
    public ServiceInstanceOperations getServiceInstanceOperations();

    public AnalyticApplicationOperations getAnalyticApplicationOperations();

    @Override
    public Defaults getDefaults();
}
