/*
 * Declares the hooks a BI service-instance lifecycle plugin implements. They are an init call with
 * the Oracle and domain home directories, one method per service-instance step that takes a
 * context, and add, update and delete callbacks for an Endpoint.
 */
package oracle.bi.servicelcm.spi;

import java.io.File;

import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.ctx.BarImportedContext;

public interface BISILifecyclePlugin {

	public Integer order();

	public void init(File oracleHome, File domainHome);

	public void contributeToServiceInstance(BISIBaseContext ctx) throws Exception;

	/**
	 * This method and cleanupServiceInstance declare no checked exceptions, so implementations
	 * cannot let checked exceptions escape them.
	 */
	public void createServiceInstance(BISICreationContext ctx);

	public void cleanupServiceInstance(final BISIBaseContext ctx);

	public void suspendServiceInstance(final BISIBaseContext ctx) throws Exception;

	public void resumeServiceInstance(final BISIBaseContext ctx) throws Exception;

	public void lockServiceInstance(final BISIBaseContext ctx) throws Exception;

	public void unlockServiceInstance(final BISIBaseContext ctx) throws Exception;

	public void quiesceServiceInstance(final BISIBaseContext ctx) throws Exception;

	public void addEndpoint(final Endpoint connection) throws Exception;

	public void updateEndpoint(final Endpoint connection) throws Exception;

	public void deleteEndpoint(final Endpoint connection) throws Exception;

	/**
	 * This is the only hook with a default body, which does nothing, so plugins compile without
	 * overriding it.
	 */
	public default void barImported(final BarImportedContext context) throws Exception {}

}
