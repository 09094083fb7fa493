/*
 * Stand-in for the repository services' XUDML service factory
 * (oracle.bi.modeling.services.xudmlservice.impl): a query service over the repository of the
 * service instance named in the connection info.
 */
package oracle.bi.modeling.services.xudmlservice.impl;

import oracle.bi.modeling.services.xudmlservice.interfaces.IXudmlService;

public final class XudmlServiceFactory {

	private XudmlServiceFactory() {
	}

	public static IXudmlService getXudmlServiceImpl(DefaultBIConnectionInfo connectionInfo) {
		if (connectionInfo == null) {
			throw new IllegalArgumentException("connectionInfo");
		}
		return new XudmlServiceImpl(connectionInfo);
	}
}
