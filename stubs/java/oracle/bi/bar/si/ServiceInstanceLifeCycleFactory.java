/*
 * Stand-in for the archive framework's service instance life-cycle factory (oracle.bi.bar.si): builds
 * the context of each kind of operation and returns the life-cycle implementation of an engine
 * version (the stand-in knows one, "V1", read from the domain by ConfigFileUtility). The "initLog"
 * methods set up no log handler in the stand-in (see oracle.bi.bar.log.LogUtils).
 */
package oracle.bi.bar.si;

import java.io.File;

public final class ServiceInstanceLifeCycleFactory
{
	/** The engine version the stand-in implements. */
	static final String ENGINE_VERSION = "V1";

	private ServiceInstanceLifeCycleFactory()
	{
	}

	public static ServiceInstanceContext initLogAndSIContextForExportSI(String productHome, String domainHome, String siKey,
			String workDir, String exportDir, String appName, String appDesc, String appVersion,
			boolean includeCatalogRuntimeInfo, String credentialPassword)
	{
		final ServiceInstanceContext context = initLogAndSIContextForExportSI(domainHome, siKey, workDir, exportDir, appName,
				appDesc, appVersion, includeCatalogRuntimeInfo, credentialPassword);
		context.setProductHome(productHome == null ? null : new File(productHome));
		return context;
	}

	public static ServiceInstanceContext initLogAndSIContextForExportSI(String domainHome, String siKey, String workDir,
			String exportDir, String appName, String appDesc, String appVersion, boolean includeCatalogRuntimeInfo,
			String credentialPassword)
	{
		final ServiceInstanceContext context = forDomain(domainHome);
		context.setExport(siKey, workDir, exportDir, appName, appDesc, appVersion, includeCatalogRuntimeInfo,
				credentialPassword);
		return context;
	}

	public static ServiceInstanceContext initLogAndSIContextForImportSI(String productHome, String domainHome, String siKey,
			String barPath, boolean importRpd, boolean importWebcat, boolean importJazn, String rpdPassword)
	{
		final ServiceInstanceContext context = initLogAndSIContextForImportSI(domainHome, siKey, barPath, importRpd,
				importWebcat, importJazn, rpdPassword);
		context.setProductHome(productHome == null ? null : new File(productHome));
		return context;
	}

	public static ServiceInstanceContext initLogAndSIContextForImportSI(String domainHome, String siKey, String barPath,
			boolean importRpd, boolean importWebcat, boolean importJazn, String rpdPassword)
	{
		final ServiceInstanceContext context = forDomain(domainHome);
		context.setImport(siKey, barPath, importRpd, importWebcat, importJazn, rpdPassword);
		return context;
	}

	public static ServiceInstanceContext initLogAndSIContextForAssociateAppModule(String domainHome, String siKey,
			String moduleKey)
	{
		final ServiceInstanceContext context = forDomain(domainHome);
		context.setServiceInstanceKey(siKey);
		context.setModuleKey(moduleKey);
		return context;
	}

	public static ServiceInstanceContext initLogAndSIContextForDeleteAppModAssociation(String domainHome, String siKey,
			String moduleKey)
	{
		return initLogAndSIContextForAssociateAppModule(domainHome, siKey, moduleKey);
	}

	public static ServiceInstanceContext initLogAndSIContextForGetSI(String domainHome, String siKey)
	{
		final ServiceInstanceContext context = forDomain(domainHome);
		context.setServiceInstanceKey(siKey);
		return context;
	}

	/**
	 * @param engineVersion the domain's engine version (ConfigFileUtility.ENGINE_VERSION_PROPERTY)
	 * @throws IllegalStateException when the domain configures no engine version
	 * @throws IllegalArgumentException for a version the stand-in does not implement
	 */
	public static ServiceInstanceLifeCycle getServiceInstanceLifeCycleImpl(String engineVersion,
			ServiceInstanceContext context)
	{
		if (engineVersion == null) {
			throw new IllegalStateException("No archive engine version configured in the domain");
		}
		if (!ENGINE_VERSION.equals(engineVersion)) {
			throw new IllegalArgumentException("Unsupported archive engine version: " + engineVersion);
		}
		return new ServiceInstanceLifeCycleImpl(context);
	}

	private static ServiceInstanceContext forDomain(String domainHome)
	{
		final ServiceInstanceContext context = new ServiceInstanceContext();
		context.setDomainHome(domainHome == null ? null : new File(domainHome));
		return context;
	}
}
