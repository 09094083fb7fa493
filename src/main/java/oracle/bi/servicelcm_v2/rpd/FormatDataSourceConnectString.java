package oracle.bi.servicelcm_v2.rpd;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FormatDataSourceConnectString {
	private static final Logger LOGGER = Logger.getLogger(FormatDataSourceConnectString.class.getName());
	
	/**
	 * Each of sid and serviceName is optional. A null one is left out, and CONNECT_DATA is dropped
	 * only when both are null. An empty string is not null, so "" still gives "(SID=)". Port 1521
	 * with SID orcl gives the first example above.
	 */
	public static String constructDataSource(String protocol, String dbHost, int dbPort, String sid, String serviceName) {
		// Example1 (SID):       (DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=203.0.113.10)(PORT=1521))(CONNECT_DATA=(SID=orcl)))
		// Example2 (SERVICE_NAME):   (DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=203.0.113.10)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))
		// Example3 (SID and SERVICE_NAME):  (DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=203.0.113.10)(PORT=1521))(CONNECT_DATA=(SID=orcl)(SERVICE_NAME=orcl)))
		
		String ret = "(" // open DESCRIPTION
			+ "DESCRIPTION=" 
				+ "(" // open ADDRESS
					+ "ADDRESS=" 
						+ "(" // open PROTOCOL
						+ "PROTOCOL=" + protocol + ")"
						+ "(HOST=" + dbHost + ")" 
						+ "(PORT=" + dbPort + ")"
						+ ")" // close ADDRESS
					+ (sid == null && serviceName == null ? 
							// Leave CONNECT_DATA out if both are missing
							"" 
							:
							"(CONNECT_DATA=" 
								+ (sid == null ? "" : "(SID=" + sid+ ")")
								+ (serviceName == null ? "" : "(SERVICE_NAME=" + serviceName+ ")")
							+ ")") 	
			+ ")";  // close DESCRIPTION
		
		return ret;
	}
	
	/**
	 * Users of this method should be migrated over to the method that allows the protocol to be set.
	 * A warning is logged if no host is given.
	 * 
	 * (This method will set protocol to 'tcp')
	 */
	@Deprecated public static String constructDataSource(String dbHost, int dbPort, String sid, String serviceName) {
		// The descriptor is built first so that the warning below can include it.
		String ret = constructDataSource("tcp", dbHost, dbPort, sid, serviceName);
		
		// A null or empty host only logs a warning. The descriptor is still returned.
		if (dbHost == null || dbHost.equals("")) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Data source has no host, this seems wrong: " + ret);
			}
		}
		
		return ret;
	}
}
