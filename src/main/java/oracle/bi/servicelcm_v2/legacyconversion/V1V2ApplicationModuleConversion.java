/*
 * Converts application modules between the v1 and v2 models by wrapping a v2 module in a legacy
 * adapter and unwrapping it again.
 */
package oracle.bi.servicelcm_v2.legacyconversion;

import oracle.bi.servicelcm.AnalyticApplicationModule;

public class V1V2ApplicationModuleConversion {

  public static AnalyticApplicationModule convertV2ApplicationModuleToV1(oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule v2Module) {
    return new LegacyAnalyticApplicationModule(v2Module);
  }
  
  public static oracle.bi.servicelcm_v2.domain.application.AnalyticApplicationModule convertV1ApplicationModuleToV2(AnalyticApplicationModule v1Module) {
    // Only modules made by this class can go back to v2, and they yield the original v2 object;
    // any other v1 implementation throws UnsupportedOperationException.
    if (v1Module instanceof LegacyAnalyticApplicationModule) {
      return ((LegacyAnalyticApplicationModule)v1Module).getV2Module();
    } else {
      throw new UnsupportedOperationException("Can't covert this object of type: " + v1Module.getClass());
    }
  }

}
