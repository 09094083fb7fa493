/*
 * Stand-in for the platform's endpoint lookup context (oracle.bi.endpointmanager.pub.EndpointContext),
 * which cannot be had here: what a lookup of registered endpoints is made for. This stand-in keeps
 * no state in it.
 */
package oracle.bi.endpointmanager.pub;

public interface EndpointContext {
}
