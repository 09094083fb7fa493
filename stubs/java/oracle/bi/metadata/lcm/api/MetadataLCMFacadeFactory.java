/*
 * Stand-in for the metadata life-cycle API's facade factory (oracle.bi.metadata.lcm.api). The facade
 * reads the archive framework's registry (oracle.bi.bar.framework.BarRegistry) of the domain named
 * by the system property domain.home, read on each call.
 */
package oracle.bi.metadata.lcm.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.bi.bar.framework.BarRegistry;
import oracle.bi.metadata.lcm.common.AnalyticApplicationModule;

public final class MetadataLCMFacadeFactory
{
	private MetadataLCMFacadeFactory()
	{
	}

	public static MetadataLCMFacade getImpl()
	{
		return new RegistryFacade();
	}

	private static final class RegistryFacade implements MetadataLCMFacade
	{
		@Override
		public ApplicationModuleListResult listAssociatedApplications(String serviceInstanceKey, Map<String, ?> options)
		{
			final String domainHome = System.getProperty("domain.home");
			if (domainHome == null) {
				throw new IllegalStateException("System property domain.home is not set");
			}
			final List<AnalyticApplicationModule> list = new ArrayList<>();
			try {
				synchronized (BarRegistry.LOCK) {
					final BarRegistry registry = BarRegistry.load(new File(domainHome));
					final BarRegistry.Instance instance = registry.findInstance(serviceInstanceKey);
					if (instance == null) {
						throw new IllegalArgumentException("No such service instance: " + serviceInstanceKey);
					}
					for (final String moduleKey : instance.modules) {
						final BarRegistry.Module module = registry.findModule(moduleKey);
						list.add(module == null ? new AnalyticApplicationModule(moduleKey, null, null)
								: new AnalyticApplicationModule(module.key, module.version, module.description));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new ApplicationModuleListResult(list);
		}
	}
}
