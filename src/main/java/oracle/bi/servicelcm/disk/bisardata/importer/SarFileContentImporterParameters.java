/*
 * Carries the import settings, all inherited from SarFileOrchestrationParameters; its Builder only
 * makes build return this subtype, which the importers' constructors take.
 */
package oracle.bi.servicelcm.disk.bisardata.importer;

import oracle.bi.servicelcm.disk.bisardata.SarFileOrchestrationParameters;

public class SarFileContentImporterParameters extends SarFileOrchestrationParameters {
	public static class Builder extends SarFileOrchestrationParameters.Builder {
		public SarFileContentImporterParameters build() {
			return new SarFileContentImporterParameters(this);
		}
	}
	
	public SarFileContentImporterParameters(Builder builder) {
		super(builder);
	}
}
