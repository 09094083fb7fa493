/*
 * Stand-in for the platform's modeling service registry (oracle.bi.modeling.services): hands out
 * the RPD management service of the repository server named by a connection info. Here every
 * service works on the plain repository store of the domain (see RepositoryStore).
 */
package oracle.bi.modeling.services;

import oracle.bi.modeling.services.rpdmanagementservice.impl.RPDManagementServiceImpl;
import oracle.bi.modeling.services.rpdmanagementservice.interfaces.IRPDManagementService;
import oracle.bi.modeling.services.xudmlservice.impl.DefaultBIConnectionInfo;

public class ServiceRegistry {

	public ServiceRegistry() {
	}

	public IRPDManagementService getRPDManagementService(DefaultBIConnectionInfo connectionInfo) {
		if (connectionInfo == null) {
			throw new IllegalArgumentException("connectionInfo");
		}
		return new RPDManagementServiceImpl(connectionInfo);
	}
}
