/*
 * Presents a v2 analytic application module through the legacy v1 interface by forwarding key,
 * description and version to the wrapped v2 object. Dependencies are converted on each call, and
 * the wrapped v2 module stays reachable so conversion back to v2 can unwrap it.
 */
package oracle.bi.servicelcm_v2.legacyconversion;

import java.util.ArrayList;
import java.util.List;

import oracle.bi.servicelcm.AnalyticApplicationModule;

final class LegacyAnalyticApplicationModule implements AnalyticApplicationModule {
  private oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule v2Module;
  
  public LegacyAnalyticApplicationModule(oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule v2Module) {
    this.v2Module = v2Module;
  }
  
  @Override
  public String getKey() {
    return v2Module.getKey();
  }

  @Override
  public String getDescription() {
    return v2Module.getDescription();
  }

  @Override
  public String getModuleVersion() {
    return v2Module.getModuleVersion();
  }

  @Override
  public List<AnalyticApplicationModule> getRequires() {
    // A new list is built on every call, each v2 dependency wrapped through the shared conversion
    // helper, so changes to the returned list do not reach the v2 module.
    List<AnalyticApplicationModule> result = new ArrayList<>();
    for (oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule module: v2Module.getDependencies()) {
      result.add(V1V2ApplicationModuleConversion.convertV2ApplicationModuleToV1(module));
    }
    return result;
  }

  public oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule getV2Module() {
    return v2Module;
  }

}
