/*
 * Supplies the default message table for the log-message enum bundle by returning one shared,
 * empty content array to the base class.
 */
package oracle.bi.servicelcm_v2.db;

import oracle.bi.bundleutils.SelfContainedEnumResourceBundle;

/**
 * A (default) resource bundle for {@link DatabaseServiceLcmApiLogMessage}.
 */
public class DatabaseServiceLcmApiResourceBundle
extends SelfContainedEnumResourceBundle<DatabaseServiceLcmApiLogMessage>
{
	private static final Object[][] CONTENT = new Object[][]
			{
			};
			
	@Override
	protected Object[][] getEnumContents()
	{
		return CONTENT;
	}
}
