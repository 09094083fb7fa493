/*
 * Stand-in for the archive framework's result of a service instance import
 * (oracle.bi.bar.si.framework.plugin): a status code with its description, a success flag and the
 * error and warning messages of the import.
 */
package oracle.bi.bar.si.framework.plugin;

import java.util.ArrayList;
import java.util.List;

import oracle.bi.bar.shared.ImportAPFStatus;

public class MetadataPluginStatus
{
	private final ImportAPFStatus statusCode;
	private final String statusCodeDescription;
	private final List<String> errorMessages = new ArrayList<>();
	private final List<String> warningMessages = new ArrayList<>();

	public MetadataPluginStatus(ImportAPFStatus statusCode, String statusCodeDescription)
	{
		this.statusCode = statusCode;
		this.statusCodeDescription = statusCodeDescription;
	}

	public ImportAPFStatus getStatusCode()
	{
		return statusCode;
	}

	public String getStatusCodeDescription()
	{
		return statusCodeDescription;
	}

	/** @return true when the import succeeded */
	public boolean isStatus()
	{
		return statusCode == ImportAPFStatus.success;
	}

	/** @return the error messages (a live list) */
	public List<String> getErrorMessages()
	{
		return errorMessages;
	}

	/** @return the warning messages (a live list) */
	public List<String> getWarningMessages()
	{
		return warningMessages;
	}
}
