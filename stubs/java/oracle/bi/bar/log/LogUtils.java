/*
 * Stand-in for the archive framework's log set-up (oracle.bi.bar.log). The stand-in logs through
 * java.util.logging only and installs no per-operation handler, so removing it has nothing to do.
 */
package oracle.bi.bar.log;

public final class LogUtils
{
	private LogUtils()
	{
	}

	/** Removes the per-operation log handler; the stand-in installs none. */
	public static void removeServiceInstanceODLHandler()
	{
	}
}
