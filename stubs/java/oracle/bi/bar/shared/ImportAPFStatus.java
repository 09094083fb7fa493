/*
 * Stand-in for the archive framework's import status codes (oracle.bi.bar.shared). The constants are
 * lower case as the callers name them.
 */
package oracle.bi.bar.shared;

public enum ImportAPFStatus
{
	/** The archive was imported. */
	success,
	/** The archive carries a password check and the given password does not pass it. */
	incorrectpassword
}
