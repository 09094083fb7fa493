package oracle.bi.servicelcm.ctx;

import oracle.bi.servicelcm.BIServiceInstance;
import oracle.bi.servicelcm.ServiceInstance;

/**
 * A base class context which can be passed into plugins
 *
 * This context doesn't require a previously existing Context object
 */
public class BISIBaseContext {

    private final ServiceInstance serviceInstance;
    /**
     * Stays -1 until setTimeout is called. This class gives no unit and does not check the value.
     */
    private int timeout = -1;
    private boolean isOnline = false;

    public BISIBaseContext(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * A generic get SI method. Only use if desperate!
     *
     * @return the service instance cast to a BIServiceInstance
     */
    @Deprecated
    public BIServiceInstance getServiceInstance() {
        // Throws ClassCastException if the wrapped instance is not a BIServiceInstance.
        return (BIServiceInstance) serviceInstance;
    }

    /**
     * Key and owner are read from the wrapped instance on each call, not cached.
     */
    public String getKey() {
        return serviceInstance.getKey();
    }

    public String getOwner() {
        return serviceInstance.getOwner();
    }

    /**
     * Returns true if the service instance is now online
     *
     * @return whether the service instance is online
     */
    public boolean isOnline() {
        return this.isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
