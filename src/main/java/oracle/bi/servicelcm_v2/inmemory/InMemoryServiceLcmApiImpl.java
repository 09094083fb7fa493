/*
 * Wires the in-memory backend together. The constructor takes an InMemoryData from the builder, or
 * makes a fresh one, and hands each of its collections to the matching pod, property, reference,
 * service instance and operations component. Components that need API settings get this object
 * itself. That lets the service instance manager reach the reference and property managers for
 * cascading deletes, and lets the pod manager check the auto-create setting. The class is
 * abstract, so a concrete subclass is needed to instantiate it.
 */
package oracle.bi.servicelcm_v2.inmemory;

import java.nio.file.Path;

import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApiImplementation;
import oracle.bi.servicelcm_v2.operations.AnalyticApplicationOperations;
import oracle.bi.servicelcm_v2.operations.ServiceInstanceOperations;
import oracle.bi.servicelcm_v2.persistence.PodPersistenceManager;
import oracle.bi.servicelcm_v2.persistence.ServiceInstancePersistenceManager;
import oracle.bi.servicelcm_v2.persistence.defaults.Defaults;
import oracle.bi.servicelcm_v2.persistence.defaults.DefaultsReader;
import oracle.bi.servicelcm_v2.persistence.defaults.EmptyDefaults;

public abstract class InMemoryServiceLcmApiImpl implements ServiceLcmApiImplementation
{
	/**
	 * Backend name that the property and reference managers pass to their base classes.
	 */
	public static final String IN_MEMORY_BACKEND_NAME = "InMemory";

	private final InMemoryPodPersistenceManager podPeristenceManager;
	private final InMemoryServiceInstancePersistenceManager serviceInstancePersistenceManager;
	private final InMemoryReferencePersistenceManager referencePersistenceManager;
	private final ServiceInstanceOperations serviceInstanceOperations;
	private final InMemoryPropertyPersistenceManager propertyPersistenceManager;
	private final Path oracleHome;
	private final Path domainHome;
	private final boolean podAutoCreation;
	private final Defaults defaults;

	public abstract static class Builder extends ServiceLcmApi.Builder
	{
		/**
		 * Optional; when null, the constructor creates an empty store private to the new API
		 * instance.
		 */
		private InMemoryData inMemoryData;
		/**
		 * Either a directory to read defaults from or a ready Defaults object may be set, but not
		 * both; the constructor enforces this.
		 */
		private Path testDefaultsDirectory;
		private Defaults defaults;

		public void setInMemoryData(InMemoryData inMemoryData)
		{
			this.inMemoryData = inMemoryData;
		}

		@Override
		public void setTestDefaults(Path defaultsDirectory)
		{
			this.testDefaultsDirectory = defaultsDirectory;
		}

		public void setDefaults(Defaults defaults)
		{
			this.defaults = defaults;
		}
	}

	protected InMemoryServiceLcmApiImpl(Builder builder)
	{
		InMemoryData inMemoryData;
		if (builder.inMemoryData != null)
		{
			inMemoryData = builder.inMemoryData;
		}
		else
		{
			inMemoryData = new InMemoryData();
		}

		// Passing this before the constructor finishes works because the managers only keep the
		// reference. isAutoCreatePod and the manager getters are called later, after
		// podAutoCreation and the other fields are set.
		this.podPeristenceManager = new InMemoryPodPersistenceManager(this,
				inMemoryData.getPodData());
		this.propertyPersistenceManager = new InMemoryPropertyPersistenceManager(this,
				inMemoryData.getConfigPropertyData());
		this.referencePersistenceManager = new InMemoryReferencePersistenceManager(this,
				inMemoryData.getReferenceData());
		this.serviceInstanceOperations = new InMemoryServiceInstanceOperations(
				inMemoryData.getServiceInstanceReadOnlyFlagsByKey());
		this.serviceInstancePersistenceManager = new InMemoryServiceInstancePersistenceManager(
				this, inMemoryData.getServiceInstanceDataByKey());
		this.oracleHome = builder.getOracleHome();
		this.domainHome = builder.getDomainHome();
		this.podAutoCreation = builder.isAutoCreatePod();

		// Cases: defaults set alone are used as given; a directory alone is read once here by
		// DefaultsReader; neither gives the empty defaults; both throw IllegalStateException
		// before any defaults are assigned.
		if (builder.defaults != null && builder.testDefaultsDirectory != null)
		{
			throw new IllegalStateException(
					"Can't set defaults directory and defaults");
		}
		if (builder.defaults != null)
		{
			this.defaults = builder.defaults;
		}
		else if (builder.testDefaultsDirectory != null)
		{
			this.defaults = new DefaultsReader(null, null, builder.testDefaultsDirectory)
					.readDefaults();
		}
		else
		{
			this.defaults = EmptyDefaults.EMPTY_DEFAULTS;
		}
	}

	@Override
	public PodPersistenceManager getPodPersistenceManager()
	{
		return podPeristenceManager;
	}

	@Override
	public ServiceInstancePersistenceManager getServiceInstancePersistenceManager()
	{
		return serviceInstancePersistenceManager;
	}

	/**
	 * Returns the concrete in-memory type so callers such as the service instance manager can
	 * reach deleteForServiceInstance without a cast.
	 */
	@Override
	public InMemoryReferencePersistenceManager getReferencePersistenceManager()
	{
		return this.referencePersistenceManager;
	}

	@Override
	public ServiceInstanceOperations getServiceInstanceOperations()
	{
		return serviceInstanceOperations;
	}

	@Override
	public InMemoryPropertyPersistenceManager getPropertyPersistenceManager()
	{
		return propertyPersistenceManager;
	}

	@Override
	public AnalyticApplicationOperations getAnalyticApplicationOperations()
	{
		// Analytic application operations are not supported in-memory.
		return null;
	}


	@Override
	public Path getOracleHome()
	{
		return oracleHome;
	}

	@Override
	public Path getDomainHome()
	{
		return domainHome;
	}

	@Override
	public boolean isAutoCreatePod()
	{
		return podAutoCreation;
	}

	@Override
	public Defaults getDefaults()
	{
		return defaults;
	}

	@Override
	@Deprecated
	public AnalyticApplicationOperations getAnalyticApplicationOpereations()
	{
		// This deprecated name delegates to getAnalyticApplicationOperations and so also returns
		// null.
		return getAnalyticApplicationOperations();
	}
}
