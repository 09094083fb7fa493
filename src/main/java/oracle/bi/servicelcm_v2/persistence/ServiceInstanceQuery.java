/*
 * Loads all service instances stored for one pod. query asks the persistence manager for the pod's
 * key set, then retrieves each instance by key into a new list built on every call.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

public class ServiceInstanceQuery {
    private ServiceInstancePersistenceManager serviceInstancePersistenceManager;
    private Pod pod;

    public ServiceInstanceQuery(ServiceInstancePersistenceManager serviceInstancePersistenceManager, Pod pod) {
        this.serviceInstancePersistenceManager = serviceInstancePersistenceManager;
        this.pod = pod;
    }

    public List<ServiceInstance> query(){
        List<ServiceInstance> serviceInstances = new ArrayList<>();
        Set<String> serviceInstanceKeys = serviceInstancePersistenceManager.listServiceInstanceKeys(pod);
        for(String key : serviceInstanceKeys){
            // Each key adds one entry, so the list is as long as the key set. An empty key set
            // gives an empty list, and the order follows the set's iteration order.
            serviceInstances.add(serviceInstancePersistenceManager.retrieveServiceInstance(pod, key));
        }
        return serviceInstances;
    }
}
