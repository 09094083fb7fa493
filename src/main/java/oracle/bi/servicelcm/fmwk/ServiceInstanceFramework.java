/*
 * Declares the operations a service instance goes through: contributing its owned assets into a
 * context, creation, deletion, suspend and resume, lock and unlock, and quiesce. It also declares
 * adding, replacing and deleting an endpoint, and reacting to a BAR import. Every operation
 * reports failure as a ServiceLCMException.
 */
package oracle.bi.servicelcm.fmwk;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.ctx.BarImportedContext;

public interface ServiceInstanceFramework {

	/** 
	 * Contribute any changes into the provided {@link BISIBaseContext} that
	 * define what assets this service owns.
	 */
	void contributeToServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	/**
	 * create a new service instance
	 */
	void createServiceInstance(BISICreationContext ctx) throws ServiceLCMException;
	
	/**
	 * delete a service instance
	 */
	void deleteServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void suspendServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void resumeServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void lockServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void unlockServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void quiesceServiceInstance(BISIBaseContext ctx) throws ServiceLCMException;

	void addEndpoint(Endpoint connection) throws ServiceLCMException;

	/**
	 * Takes the current endpoint as well as its replacement; the implementation in this package
	 * uses the first only to restore it when the update fails.
	 */
	void updateEndpoint(Endpoint existg, Endpoint connection) throws ServiceLCMException;

	void deleteEndpoint(Endpoint connection) throws ServiceLCMException;
	
	void barImported(BarImportedContext baseContext) throws ServiceLCMException;
	
}
