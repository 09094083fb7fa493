/*
 * Stand-in for the archive framework's application module bean (oracle.bi.bar.app): key, description
 * and version of a registered module. Two modules are equal when all three are equal.
 */
package oracle.bi.bar.app;

import java.util.Objects;

public class ApplicationModule
{
	private String key;
	private String description;
	private String moduleVersion;

	public ApplicationModule()
	{
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getModuleVersion()
	{
		return moduleVersion;
	}

	public void setModuleVersion(String moduleVersion)
	{
		this.moduleVersion = moduleVersion;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplicationModule)) {
			return false;
		}
		final ApplicationModule other = (ApplicationModule) obj;
		return Objects.equals(key, other.key) && Objects.equals(description, other.description)
				&& Objects.equals(moduleVersion, other.moduleVersion);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(key, description, moduleVersion);
	}

	@Override
	public String toString()
	{
		return "ApplicationModule [key=" + key + ", description=" + description + ", moduleVersion=" + moduleVersion + "]";
	}
}
