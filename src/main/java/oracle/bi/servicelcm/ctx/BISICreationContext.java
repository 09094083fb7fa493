/*
 * Extends the base plugin context with data used only at creation: the creation options, a count
 * of existing instances that starts at 0, and a pod UUID. All three are plain mutable fields.
 * Options and pod UUID stay null until their setters are called.
 */
package oracle.bi.servicelcm.ctx;

import java.util.UUID;

import oracle.bi.servicelcm.ServiceInstance;
import oracle.bi.servicelcm.options.CreationOptions;

public class BISICreationContext extends BISIBaseContext {

    private CreationOptions options;
    private int numberOfExistingInstances = 0;
    private UUID podUuid;

    public BISICreationContext(ServiceInstance si) {
        super(si);
    }

    public CreationOptions getOptions() {
        return options;
    }

    public void setOptions(CreationOptions options) {
        this.options = options;
    }

    public int getNumberOfExistingInstances() {
        return numberOfExistingInstances;
    }

    public void setNumberOfExistingInstances(int numberOfExistingInstances) {
        this.numberOfExistingInstances = numberOfExistingInstances;
    }

    public UUID getPodUuid() {
        return podUuid;
    }

    public void setPodUuid(UUID podUuid) {
        this.podUuid = podUuid;
    }

}
