/*
 * Extends the orchestration parameters with a SAR file format version. SarFileContentExporter
 * reads that version to choose between endpoint and reference export and to decide whether config
 * properties are written.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

import oracle.bi.servicelcm.disk.bisardata.SarFileFormatVersion;
import oracle.bi.servicelcm.disk.bisardata.SarFileOrchestrationParameters;

public class SarFileContentExporterParameters extends SarFileOrchestrationParameters
{
    private SarFileFormatVersion fileFormatVersion;


    public static class Builder extends SarFileOrchestrationParameters.Builder
    {

        /**
         * Public and defaulting to SarFileFormatVersion.DEFAULT. It can be set directly or through
         * the setter and is copied unchanged by the constructor.
         */
        public SarFileFormatVersion fileFormatVersion       = SarFileFormatVersion.DEFAULT;

        public void setFileFormatVersion(SarFileFormatVersion fileFormatVersion)
        {
            this.fileFormatVersion = fileFormatVersion;
        }

        public SarFileContentExporterParameters build()
        {
            return new SarFileContentExporterParameters(this);
        }
    }


    public SarFileContentExporterParameters(final Builder builder)
    {
        super(builder);
        this.fileFormatVersion = builder.fileFormatVersion;
    }

    public SarFileFormatVersion getFileFormatVersion()
    {
        return  fileFormatVersion;
    }
}
