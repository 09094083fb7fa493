/*
 * Stand-in for the archive framework's service instance operation context (oracle.bi.bar.si): the
 * domain (and product) home an operation works on, plus the settings of an export or import. Built
 * with the setters or by ServiceInstanceLifeCycleFactory.
 */
package oracle.bi.bar.si;

import java.io.File;

/**
 * Holds plain mutable fields with no checks; setExport and setImport each overwrite their own
 * group plus the shared key and password, and leave the other group as it was. Package-private
 * getters expose only some fields: workDir, barPath, the import flags, includeCatalogRuntimeInfo
 * and moduleKey have none.
 */
public class ServiceInstanceContext
{
	private File domainHome;
	private File productHome;
	// export settings
	private String serviceInstanceKey;
	private String workDir;
	private String exportDir;
	private String applicationName;
	private String applicationDescription;
	private String applicationVersion;
	private boolean includeCatalogRuntimeInfo;
	// export password, or import password
	private String password;
	// import settings
	private String barPath;
	private boolean importRpd;
	private boolean importWebcat;
	private boolean importJazn;
	// association settings
	private String moduleKey;

	public ServiceInstanceContext()
	{
	}

	public void setDomainHome(File domainHome)
	{
		this.domainHome = domainHome;
	}

	public void setProductHome(File productHome)
	{
		this.productHome = productHome;
	}

	File getDomainHome()
	{
		return domainHome;
	}

	File getProductHome()
	{
		return productHome;
	}

	void setExport(String serviceInstanceKey, String workDir, String exportDir, String applicationName,
			String applicationDescription, String applicationVersion, boolean includeCatalogRuntimeInfo, String password)
	{
		this.serviceInstanceKey = serviceInstanceKey;
		this.workDir = workDir;
		this.exportDir = exportDir;
		this.applicationName = applicationName;
		this.applicationDescription = applicationDescription;
		this.applicationVersion = applicationVersion;
		this.includeCatalogRuntimeInfo = includeCatalogRuntimeInfo;
		this.password = password;
	}

	void setImport(String serviceInstanceKey, String barPath, boolean importRpd, boolean importWebcat,
			boolean importJazn, String password)
	{
		this.serviceInstanceKey = serviceInstanceKey;
		this.barPath = barPath;
		this.importRpd = importRpd;
		this.importWebcat = importWebcat;
		this.importJazn = importJazn;
		this.password = password;
	}

	void setServiceInstanceKey(String serviceInstanceKey)
	{
		this.serviceInstanceKey = serviceInstanceKey;
	}

	void setModuleKey(String moduleKey)
	{
		this.moduleKey = moduleKey;
	}

	String getServiceInstanceKey()
	{
		return serviceInstanceKey;
	}

	String getExportDir()
	{
		return exportDir;
	}

	String getApplicationName()
	{
		return applicationName;
	}

	String getApplicationDescription()
	{
		return applicationDescription;
	}

	String getApplicationVersion()
	{
		return applicationVersion;
	}

	String getPassword()
	{
		return password;
	}

	@Override
	public String toString()
	{
		// never shows the password
		return "ServiceInstanceContext [domainHome=" + domainHome + ", productHome=" + productHome + ", serviceInstanceKey="
				+ serviceInstanceKey + ", workDir=" + workDir + ", exportDir=" + exportDir + ", applicationName="
				+ applicationName + ", includeCatalogRuntimeInfo=" + includeCatalogRuntimeInfo + ", barPath=" + barPath
				+ ", importRpd=" + importRpd + ", importWebcat=" + importWebcat + ", importJazn=" + importJazn
				+ ", moduleKey=" + moduleKey + "]";
	}
}
