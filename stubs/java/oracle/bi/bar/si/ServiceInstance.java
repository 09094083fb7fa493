/*
 * Stand-in for the archive framework's service instance bean (oracle.bi.bar.si): key, description,
 * owner and the application modules associated with the instance.
 */
package oracle.bi.bar.si;

import java.util.ArrayList;
import java.util.List;

import oracle.bi.bar.app.ApplicationModule;

public class ServiceInstance
{
	private String key;
	private String description;
	private String owner;
	private List<ApplicationModule> associatedApplications = new ArrayList<>();

	public ServiceInstance()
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

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	/** @return the associated modules (a live list; empty for a bean not read from the registry) */
	public List<ApplicationModule> getAssociatedApplications()
	{
		return associatedApplications;
	}
}
