/*
 * Base for service-instance operation handlers: it implements the creation, destruction and
 * reference listener interfaces and declares suspend, read-only and SAR operations for subclasses.
 * Its one concrete method, quiesce, runs the subclass's quiesceImpl on a background thread per
 * service key and waits for it with a timeout.
 */
package oracle.bi.servicelcm_v2.operations;

import java.util.HashMap;
import java.util.Map;

import oracle.bi.servicelcm_v2.callbacks.ReferenceCreationListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceDeleteListener;
import oracle.bi.servicelcm_v2.callbacks.ReferenceUpdateListener;
import oracle.bi.servicelcm_v2.callbacks.ServiceCreationListener;
import oracle.bi.servicelcm_v2.callbacks.ServiceDestructionListener;
import oracle.bi.servicelcm_v2.domain.SarSpecification;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.exceptions.QuiesceTimeoutException;
import oracle.bi.servicelcm_v2.exceptions.SarExportFailed;
import oracle.bi.servicelcm_v2.exceptions.SarImportFailed;

/**
 * Adds support for hooking into service instance events
 */
public abstract class ServiceInstanceOperations implements ServiceCreationListener, ServiceDestructionListener,
        ReferenceCreationListener, ReferenceUpdateListener, ReferenceDeleteListener
{
    /**
     * Quiesce threads still registered, keyed by service instance key; every access synchronizes
     * on this.
     */
    private final Map<String, Thread> quiesceThreads = new HashMap<>();

    public abstract void suspend(ServiceInstance serviceInstance, boolean suspend);

    public abstract void readOnly(ServiceInstance serviceInstance, boolean readOnly);

    public abstract boolean isReadOnly(ServiceInstance serviceInstance);

    public abstract void exportSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
            throws SarExportFailed;

    public abstract void importSar(ServiceInstance serviceInstance, SarSpecification sarSpecification)
            throws SarImportFailed;

    /**
     * Concurrent calls for the same key share one thread, and each caller waits up to
     * timeoutMillis (0 waits indefinitely, as Thread.join does). On timeout
     * QuiesceTimeoutException is thrown and the entry stays, so a retry waits on the same running
     * thread instead of starting a second quiesce.
     */
    public void quiesce(final ServiceInstance serviceInstance, int timeoutMillis) throws QuiesceTimeoutException
    {
        final String serviceInstanceKey = serviceInstance.getKey();
        final Thread quiesceThread;
        synchronized (this)
        {
            if (quiesceThreads.containsKey(serviceInstanceKey))
            {
                quiesceThread = quiesceThreads.get(serviceInstanceKey);
            }
            else
            {
                quiesceThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        quiesceImpl(serviceInstance);
                    }
                });
                quiesceThread.start();
                quiesceThreads.put(serviceInstanceKey, quiesceThread);
            }
        }
        synchronized (quiesceThread)
        {
            try
            {
                quiesceThread.join(timeoutMillis);
            }
            catch (InterruptedException e)
            {
                // Interruption is rethrown unchecked with the InterruptedException as cause.
                throw new RuntimeException(e);
            }
            if (quiesceThread.isAlive())
                throw new QuiesceTimeoutException();

            synchronized (this)
            {
                // The two-argument remove deletes the entry only if it still maps to this thread,
                // so a newer thread for the same key is kept.
                quiesceThreads.remove(serviceInstanceKey, quiesceThread);
            }
        }
    }

    /**
     * Called on the worker thread; an exception it throws ends that thread, and callers of quiesce
     * then return normally.
     */
    protected abstract void quiesceImpl(ServiceInstance serviceInstance);
}
