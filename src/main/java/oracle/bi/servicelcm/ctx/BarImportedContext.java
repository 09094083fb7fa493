/*
 * Immutable record of a BAR import into one service instance. It holds the instance plus three
 * flags telling whether the rpd, webcat and jazn parts were included.
 */
package oracle.bi.servicelcm.ctx;

import java.util.Objects;

import oracle.bi.servicelcm.ServiceInstance;

/**
 * The context which is passed to a module where an BAR Export has been imported.
 *
 */
public final class BarImportedContext{

    private final ServiceInstance serviceInstance;

    private final boolean isImportRpd;

    private final boolean isImportWebcat;

    private final boolean isImportJazn;

    public BarImportedContext(ServiceInstance serviceInstance,
            boolean isImportRpd, boolean isImportWebcat, boolean isImportJazn) {
        // A null instance fails here with a NullPointerException carrying the message "null
        // serviceInstance", so getServiceInstance never returns null.
        this.serviceInstance = Objects.requireNonNull(serviceInstance, "null serviceInstance");
        this.isImportRpd = isImportRpd;
        this.isImportWebcat = isImportWebcat;
        this.isImportJazn = isImportJazn;
    }

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public boolean isImportRpd() {
        return isImportRpd;
    }

    public boolean isImportWebcat() {
        return isImportWebcat;
    }

    public boolean isImportJazn() {
        return isImportJazn;
    }
}
