/*
 * Every plugin hook does nothing here, so subclasses override only the hooks they need. The class
 * keeps the two directories passed to init for subclasses to read through protected getters, and
 * reports order 500 and its simple class name.
 */
package oracle.bi.servicelcm.spi;

import java.io.File;

import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;

/**
 * Base class for Life Cycle Plugins that don't do anything
 */
public class DoNothingLifecyclePlugin implements BISILifecyclePlugin {

	private File oracleHome;

	private File domainHome;

	public DoNothingLifecyclePlugin() {
		super();
	}

	/**
	 * Returns null until init has run, because the constructor sets neither field.
	 */
	protected File getDomainHome() { return domainHome; }

	protected File getOracleHome() { return oracleHome; }

	@Override
	public void init(File oracleHome, File domainHome) {
		// Stores the references as given, with no null or existence check.
		this.oracleHome = oracleHome;
		this.domainHome = domainHome;
	}

	@Override
	public void contributeToServiceInstance(final BISIBaseContext servicePlan) throws Exception {
	}

	@Override
	public void createServiceInstance(final BISICreationContext si) {

	}

	@Override
	public void cleanupServiceInstance(final BISIBaseContext si) {

	}

	@Override
	public String toString() {
		// Yields the simple name of the runtime subclass; for example, a subclass named Foo in any
		// package prints as Foo.
		return getClass().getSimpleName();
	}

	@Override
	public Integer order() { return 500; }

	@Override
	public void suspendServiceInstance(final BISIBaseContext si) throws Exception {

	}

	@Override
	public void resumeServiceInstance(final BISIBaseContext si) throws Exception {

	}

	@Override
	public void lockServiceInstance(final BISIBaseContext si) throws Exception {

	}

	@Override
	public void unlockServiceInstance(final BISIBaseContext si) throws Exception {

	}

	@Override
	public void quiesceServiceInstance(final BISIBaseContext si) throws Exception {

	}

	@Override
	public void addEndpoint(final Endpoint connection) throws Exception {

	}

	@Override
	public void updateEndpoint(final Endpoint connection) throws Exception {

	}

	@Override
	public void deleteEndpoint(final Endpoint endpoint) throws Exception {

	}

}
