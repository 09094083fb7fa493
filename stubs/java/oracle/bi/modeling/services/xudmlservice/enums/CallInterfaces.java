/*
 * Stand-in for the repository's connection-pool call interface names
 * (oracle.bi.modeling.services.xudmlservice.enums); only the one the callers write.
 */
package oracle.bi.modeling.services.xudmlservice.enums;

public enum CallInterfaces {
	OCI8i
}
