/*
 * Identifies what owns a set of properties: the pod, a pod reference, a service instance, or a
 * reference inside a service instance. Instances are created only through the static factories,
 * which validate keys before construction. The from overloads map a Pod, ServiceInstance or
 * Reference to the matching factory. A Reference picks the pod or service-instance form by whether
 * it has a service instance key. Instances are immutable and compare by all three fields.
 */
package oracle.bi.servicelcm_v2.domain.properties;

import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

public class PropertyOwnerId {

    /**
     * Every factory passes true here, so isWithinPod returns true for every instance.
     */
    private final boolean pod;

    /**
     * Null for the two pod-level forms; otherwise the validated service instance key.
     */
    private final String serviceInstanceId;

    /**
     * Null unless the owner is a reference.
     */
    private final String referenceKey;

    public static PropertyOwnerId pod() {

        return new PropertyOwnerId(true, null, null);
    }

    public static PropertyOwnerId podReference(String referenceKey) {

        Reference.validateReferenceKey(referenceKey);
        return new PropertyOwnerId(true, null, referenceKey);
    }

    public static PropertyOwnerId serviceInstance(String serviceInstanceId) {

        ServiceInstance.validateServiceInstanceKey(serviceInstanceId);
        return new PropertyOwnerId(true, serviceInstanceId, null);
    }

    public static PropertyOwnerId serviceInstanceReference(String serviceInstanceId, String referenceKey) {

        ServiceInstance.validateServiceInstanceKey(serviceInstanceId);
        Reference.validateReferenceKey(referenceKey);
        return new PropertyOwnerId(true, serviceInstanceId, referenceKey);
    }

    private PropertyOwnerId(boolean pod, String serviceInstanceId, String referenceKey) {

        this.pod = pod;
        this.serviceInstanceId = serviceInstanceId;
        this.referenceKey = referenceKey;
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        // The boolean is hashed with 1231 and 1237, the same constants Boolean.hashCode uses.
        result = prime * result + (pod ? 1231 : 1237);
        result = prime * result + ((referenceKey == null) ? 0 : referenceKey.hashCode());
        result = prime * result + ((serviceInstanceId == null) ? 0 : serviceInstanceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A null field compares equal only to null in the other instance.
        if (!(obj instanceof PropertyOwnerId)) {
            return false;
        }
        PropertyOwnerId other = (PropertyOwnerId) obj;
        if (pod != other.pod) {
            return false;
        }
        if (referenceKey == null) {
            if (other.referenceKey != null) {
                return false;
            }
        } else if (!referenceKey.equals(other.referenceKey)) {
            return false;
        }
        if (serviceInstanceId == null) {
            if (other.serviceInstanceId != null) {
                return false;
            }
        } else if (!serviceInstanceId.equals(other.serviceInstanceId)) {
            return false;
        }
        return true;
    }

    public boolean isWithinPod() {

        return pod;
    }

    public String getServiceInstanceKey() {

        return serviceInstanceId;
    }

    public String getReferenceKey() {

        return referenceKey;
    }

    /**
     * Every Pod maps to an id equal to pod(), since the result carries no per-pod data.
     */
    public static PropertyOwnerId from(Pod pod) {

        return pod();
    }

    /**
     * Get a PropertyOwnerId for the supplied ServiceInstance.
     *
     * @param serviceInstance
     *            owning the properties
     * @return PropertyOwnerId for the service instance
     */
    public static PropertyOwnerId from(ServiceInstance serviceInstance) {

        // Goes through serviceInstance(), so the instance key is validated before the id is built.
        return serviceInstance(serviceInstance.getKey());
    }

    public static PropertyOwnerId from(Reference reference) {

        String serviceInstanceId = reference.getServiceInstanceKey();
        String referenceKey = reference.getKey();
        // A reference with no service instance key belongs to the pod. For example, key "r1" with
        // a null instance key gives pod=true, serviceInstanceKey=null, referenceKey="r1".
        if (serviceInstanceId == null) {
            return podReference(referenceKey);
        } else {
            return serviceInstanceReference(serviceInstanceId, referenceKey);
        }
    }

    @Override
    public String toString() {

        return "PropertyOwnerId [pod=" + pod + ", serviceInstanceKey=" + serviceInstanceId + ", referenceKey=" + referenceKey + "]";
    }

}
