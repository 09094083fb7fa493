/*
 * Manages BI Server system components for a service instance, but only when NQSConfig.INI exists
 * under the domain home. init settles that enabled flag and two feature flags once. Creation
 * builds scaled-out components, either online through the admin server or offline. Cleanup deletes
 * each component found for the instance. Both contribute and cleanup find an instance's components
 * by scanning per-component mapping.xml files for the instance key; the names of the matching
 * directories are stored on the context's instance as its system component ids. Online steps read
 * the admin credential through CredentialReader and the admin port through EndpointManager.
 */
package oracle.bi.servicelcm.obis;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.base.lcm.api.Management;
import oracle.bi.security.credential.BIPasswordCredential;
import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.spi.DoNothingLifecyclePlugin;
import oracle.bi.syscomps.api.BISystemComponentManager;
import oracle.bi.syscomps.api.ComponentPort;
import oracle.bi.sysman.common.IOUtils;

public class BIServerPlugin extends DoNothingLifecyclePlugin {

	private static final String ORACLE_BI_SYSTEM = "oracle.bi.system";
	private static final String POD_ADMINISTRATOR = "pod.administrator";

	private static Logger logger = Logger.getLogger(BIServerPlugin.class.getName());

	private BISystemComponentManager systemCompManager;

	private SystemComponent systemComponent;

	/**
	 * When false, contribute, create and cleanup all return immediately without touching
	 * components.
	 */
	private boolean enabled = false;

	private boolean restartClusterController = false;

	private boolean copyLiveRPD = false;

	/**
	 * Resolved against the domain home; only whether this file exists is checked.
	 */
	private final Path NQSCONFIG_INI_PATH = Paths.get("config", "fmwconfig", "biconfig", "OBIS", "NQSConfig.INI");

	@Override
	public void init(File oracleHome, File domainHome) {
		super.init(oracleHome, domainHome);
		// SystemComponent throws if the domain home does not exist, so init fails before the
		// enabled check in that case.
		systemCompManager = new BISystemComponentManager(oracleHome, domainHome);
		systemComponent = new SystemComponent(domainHome);

		enabled = domainHome.toPath().resolve(NQSCONFIG_INI_PATH).toFile().exists();

		if (!enabled) {
			logger.warning("BIServerPlugin disabled, OBIS is not installed.");
		}

		// Each flag is an empty marker file under oracleHome/bi/featureflags, read once here, so
		// flags added or removed later take effect only after init runs again.
		restartClusterController = featureFlagEnabled(oracleHome, "si-restart-clustercontroller");
		copyLiveRPD = featureFlagEnabled(oracleHome, "si-copy-master-rpd");
	}

	@Override
	public void contributeToServiceInstance(BISIBaseContext ctx) throws Exception {
		if (!enabled) {
			logger.info("contributeToServiceInstance ignored for obis, obis not enabled: " + ctx.getKey());
			return;
		}
		logger.info("contributeToServiceInstance for: " + ctx.getKey());
		findOBISProcessesWithMapping(ctx);
	}

	@Override
	public void createServiceInstance(BISICreationContext ctx) {
		if (!enabled) {
			return;
		}

		if (ctx.getOptions().isCreateObis()) {
			logger.info("Creating BI Server System Components for Service Instance " + ctx.getKey() + " as createObis=true");
			// A missing port option yields a null ComponentPort, which is passed through
			// unchanged.
			ComponentPort componentPort = getComponentPort(ctx, ctx.getOptions().getPort(), "port");
			ComponentPort componentPortMonitor = getComponentPort(ctx, ctx.getOptions().getPortMonitor(), "monitor port");

			if (ctx.isOnline()) {
				try {
					BIPasswordCredential admin = CredentialReader.getPasswordCredential(ORACLE_BI_SYSTEM, POD_ADMINISTRATOR);

					// Online order: create the component, optionally copy the RPD, optionally
					// restart obiccs1, then rescan the mappings so that the new component's id
					// appears on the context, and only then start each listed component.
					systemCompManager.createScaledOutOBISOnline(ctx.getKey(), componentPort, componentPortMonitor,
							InetAddress.getLocalHost().getCanonicalHostName(), EndpointManager.getAdminServerPort(getDomainHome()),
							admin.getName(), admin.getPassword());

					if (this.copyLiveRPD) {
						copyLiveRPD(ctx.getKey());
					}

					// Stops and then restarts component obiccs1; enabled by the
					// si-restart-clustercontroller flag.
					if (this.restartClusterController) {
						systemComponent.stop("obiccs1");
						systemComponent.start("obiccs1");
					}

					contributeToServiceInstance(ctx);

					for (String id : ctx.getServiceInstance().getSystemComponents()) {
						systemComponent.start(id);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} else {
				// The offline path creates the components but neither starts them nor reads
				// mappings.
				systemCompManager.createScaledOutOBIS(ctx.getKey(), componentPort, componentPortMonitor);
			}
			logger.info("Successfully created OBIS process.");
		}
	}

	@Override
	public void cleanupServiceInstance(BISIBaseContext ctx) {
		if (!enabled) {
			return;
		}

		try {
			// Fills the context's system component list from the mapping files before deleting,
			// since the caller's context may not list them yet.
			contributeToServiceInstance(ctx);
			for (String id : ctx.getServiceInstance().getSystemComponents()) {
				// Each component's failure is only logged, so one bad component does not stop
				// deletion of the rest.
				try {
					if (ctx.isOnline()) {
						// Online, a component is stopped before it is deleted; offline, it is
						// deleted directly.
						systemComponent.stop(id);

						BIPasswordCredential admin = CredentialReader.getPasswordCredential(ORACLE_BI_SYSTEM, POD_ADMINISTRATOR);

						systemCompManager.deleteComponentOnline(InetAddress.getLocalHost().getCanonicalHostName(),
								EndpointManager.getAdminServerPort(getDomainHome()), admin.getName(), admin.getPassword(), id);

						if (this.restartClusterController) {
							systemComponent.stop("obiccs1");
							systemComponent.start("obiccs1");
						}
					} else {
						systemCompManager.deleteComponent(id);
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Failed to delete system component with id: " + id, e);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void findOBISProcessesWithMapping(BISIBaseContext ctx) {
		// listFiles returns null when the mapping directory is missing or unreadable, which is
		// treated as no components.
		File[] files = instanceMappingDir().listFiles();
		if (files != null) {
			for (File dir : files) {
				if (dir.isDirectory()) {
					File mappingFile = new File(dir, "mapping.xml");
					if (mappingFile.exists()) {
						lookInMappingFile(mappingFile, ctx);
					}
				}
			}
		}
	}

	private ComponentPort getComponentPort(BISICreationContext ctx, String port, String type) {
		// The option string is parsed only when present; the log says the same value applies to
		// all of the instance's components.
		if (port != null) {
			logger.info("Using static " + type + " " + port + " for all BI Server System components for Service Instance " + ctx.getKey());
			return ComponentPort.parse(port);
		}
		return null;
	}

	private boolean featureFlagEnabled(File oracleHome, final String feature) {
		boolean ret = false;
		// When oracleHome/bi does not exist, every flag reads as disabled.
		File biHomeDir = new File(oracleHome, "bi");
		if (biHomeDir.exists()) {
			File featuresDirectory = new File(biHomeDir, "featureflags");
			ret = new File(featuresDirectory, feature).exists();
		}
		return ret;
	}

	/**
	 * Copies liverpd.rpd from one fixed service-instance path into the new instance's
	 * customizations directory, and does nothing when the source file is absent.
	 */
	private void copyLiveRPD(String key) {
		File sourcerpd = new File(getDomainHome(),
				"bidata/service_instances/service1-bitenant9/metadata/datamodel/customizations/liverpd.rpd");
		File destinationDir = new File(getDomainHome(), "bidata/service_instances/" + key + "/metadata/datamodel/customizations");
		if (sourcerpd.exists()) {
			IOUtils.copyFileToDirectory(sourcerpd, destinationDir);
		}
	}

	private void lookInMappingFile(File mappingFile, BISIBaseContext ctx) {
		String xml = IOUtils.fileToString(mappingFile);
		List<String> comps = new ArrayList<String>();
		// Matching is a plain substring test on the attribute text; for key "si1", directory obis2
		// whose mapping.xml contains serviceInstanceKey="si1" adds "obis2" to the existing list,
		// and a name that is already listed is not added again.
		if (xml.contains("serviceInstanceKey=\"" + ctx.getKey() + "\"")) {
			if (ctx.getServiceInstance().getSystemComponents() != null) {
				comps.addAll(ctx.getServiceInstance().getSystemComponents());
			}
			if (!comps.contains(mappingFile.getParentFile().getName())) {
				comps.add(mappingFile.getParentFile().getName());
			}
			ctx.getServiceInstance().setSystemComponents(comps);
		}
	}

	/**
	 * Resolves components/OBIS/instance_mapping under the singleton data directory; any failure is
	 * rethrown as unchecked. Protected, so a subclass may supply another directory.
	 */
	protected File instanceMappingDir() {
		try {
			Management bir = new Management(getDomainHome().toPath());
			File target = new File(bir.getSingletonDataDirectory().toFile(), "components/OBIS/instance_mapping");
			return target;
		} catch (Exception e) {
			throw new RuntimeException("Problem finding Singleton Data Directory", e);
		}
	}

	@Override
	public Integer order() {
		return 30;
	}

}
