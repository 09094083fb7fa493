/*
 * Part of the stand-in for the platform's BI credential API (oracle.bi.security.credential and
 * .opss): where a BI credential access goes. The store is the domain's credential-store file (see
 * oracle.security.jps.internal.credstore.FileCredentialStore), found from system property
 * "domain.home" (else "oracle.security.jps.config"). Credentials of a service instance are kept in
 * the map "<map>.<instance key>" when the security configuration says so.
 */
package oracle.bi.security.internal;

import oracle.bi.security.config.SecurityConfiguration;
import oracle.bi.security.config.SecurityConfigurationFactory;
import oracle.bi.security.model.BISecurityContext;
import oracle.security.jps.JpsException;
import oracle.security.jps.internal.credstore.FileCredentialStore;

public final class BICredentialScope
{
	private BICredentialScope()
	{
	}

	public static FileCredentialStore store() throws JpsException
	{
		return FileCredentialStore.fromSystemProperties(true);
	}

	public static String mapName(String map, BISecurityContext context)
	{
		if (map == null || map.isEmpty())
		{
			throw new IllegalArgumentException("credential map name is null or empty");
		}
		String serviceInstanceKey = context == null ? null : context.getServiceInstanceKey();
		SecurityConfiguration configuration = SecurityConfigurationFactory.getSecurityConfigurationInstance();
		if (serviceInstanceKey == null || configuration.isPartitioned()
				|| !configuration.isMultipleServiceInstanceEnabled())
		{
			return map;
		}
		return map + "." + serviceInstanceKey;
	}
}
