/*
 * Copies a service instance's configuration properties into the SAR content. It asks the
 * ServiceLcmApi for the pod, finds the service instance by key, queries its properties and adds
 * each one to the SAR builder's config property content.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.disk.bisardata.ConfigPropertyContent;
import oracle.bi.servicelcm.disk.bisardata.SarFileContent;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

/**
 * Responsible for exporting the config properties.
 * 
 */
public class ConfigPropertyContentExporter implements Exporter {
	private final Logger LOGGER = ServiceLcmLogger.getLogger(ConfigPropertyContentExporter.class);
	private final ServiceLcmApi serviceLcmApi;
	private final String serviceInstanceKey;

	public ConfigPropertyContentExporter(SarFileContentExporterParameters exporterParams) {
		super();
		this.serviceLcmApi = exporterParams.getServiceLcmApi();
		this.serviceInstanceKey = exporterParams.getServiceInstanceKey();
	}

	@Override
	public void generate(SarFileContent.Builder builder) throws ServiceLCMException {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Exporting Config Properties");
		}

		Pod pod = this.serviceLcmApi.getPod();
		ServiceInstance serviceInstance = pod.getServiceInstance(this.serviceInstanceKey);
		// Properties are added in the order the query returns them. An empty result adds nothing
		// and logs count=0.
		List<ConfigProperty> configProperties = serviceInstance.getConfigPropertyQuery().query();

		ConfigPropertyContent.Builder configPropertyContentBuilder = builder.getConfigPropertyContentBuilder();
		for (ConfigProperty configProperty : configProperties) {
			configPropertyContentBuilder.addConfigProperty(configProperty);
		}

		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, "Exported Config Properties: count=" + configProperties.size());
		}
	}
}
