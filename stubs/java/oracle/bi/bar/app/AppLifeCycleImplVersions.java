/*
 * Stand-in for the archive framework's application life-cycle implementation versions
 * (oracle.bi.bar.app); the stand-in has one.
 */
package oracle.bi.bar.app;

public enum AppLifeCycleImplVersions
{
	V1
}
