/*
 * Stand-in for the platform's default endpoint lookup context
 * (oracle.bi.endpointmanager.pub.EndpointContextBase), which cannot be had here.
 */
package oracle.bi.endpointmanager.pub;

public class EndpointContextBase implements EndpointContext {
}
