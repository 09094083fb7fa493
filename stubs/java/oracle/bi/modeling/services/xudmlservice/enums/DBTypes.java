/*
 * Stand-in for the repository's database type names (oracle.bi.modeling.services.xudmlservice.enums);
 * only the type the callers write.
 */
package oracle.bi.modeling.services.xudmlservice.enums;

public enum DBTypes {
	Oracle12c
}
