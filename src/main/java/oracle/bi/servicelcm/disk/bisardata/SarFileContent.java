package oracle.bi.servicelcm.disk.bisardata;

/**
 * In-memory representation of the {@code <SarXml>} element in the SAR file pojo. 
 */
public class SarFileContent {
    private final SarFileFormatVersion fileFormatVersion;
    private final MetricsContent metricsContent;
    private final BinaryData barFileContent;

    /** Use this variable for sar version 1 format. When saving in sar version 2 format it will be null. */
    private final EndpointsContent endspointContent;

    private final CredentialContent credentialContent;

    /** Use this variable for sar version 2 format. When saving in sar version 1 format it will be null. */
    private final ReferenceContent referenceContent;

    /** Use this variable for sar version 2 format. When saving in sar version 1 format it will be null. */
    private final ConfigPropertyContent configPropertyContent;

    /** Builder for {@link SarFileContent} */
    public static class Builder {
        private SarFileFormatVersion fileFormatVersion;
        private MetricsContent.Builder metricsContentBuilder = new MetricsContent.Builder();
        /**
         * Every part builder is created eagerly, so the getters never return null, whichever
         * format version is chosen.
         */
        private EndpointsContent.Builder endpointsContentBuilder = new EndpointsContent.Builder(); // used only for SAR version 1 format

        private BinaryData.Builder barFileContentBuilder = new BinaryData.Builder();

        private CredentialContent.Builder credentialContentBuilder = new CredentialContent.Builder();

        /** used only for SAR version 2 format */
        private ReferenceContent.Builder referenceContentBuilder = new ReferenceContent.Builder();

        /** used only for SAR version 2 format */
        private ConfigPropertyContent.Builder configPropertyContentBuilder = new ConfigPropertyContent.Builder();

        public void setSarFileFormatVersion(SarFileFormatVersion fileFormatVersion) {
            this.fileFormatVersion = fileFormatVersion;
        }

        public MetricsContent.Builder getMetricsContentBuilder() {
            return metricsContentBuilder;
        }

        public EndpointsContent.Builder getEndpointsContentBuilder() {
            return endpointsContentBuilder;
        }

        public BinaryData.Builder getBarFileContentBuilder() {
            return barFileContentBuilder;
        }

        public CredentialContent.Builder getCredentialContentBuilder() {
            return credentialContentBuilder;
        }

        public ReferenceContent.Builder getReferenceContentBuilder() {
            return referenceContentBuilder;
        }

        public ConfigPropertyContent.Builder getConfigPropertyContentBuilder() {
            return configPropertyContentBuilder;
        }

        public SarFileContent build() {
            return new SarFileContent(this);
        }
    }

    /**
     * Constructor.
     * @param builder The builder for this object
     */
    private SarFileContent(Builder builder) {
        
        // An unset version falls back to DEFAULT, which is V2.
        if (builder.fileFormatVersion != null) {
            this.fileFormatVersion = builder.fileFormatVersion;
        } else {
            //default should always be the last one
            this.fileFormatVersion = SarFileFormatVersion.DEFAULT;
        }

        // Metrics and BAR content are built for both format versions.
        this.metricsContent = builder.metricsContentBuilder.build();
        this.barFileContent = builder.barFileContentBuilder.build();

        // V1 rejects V2-only content instead of dropping it, so nothing written to those builders
        // is lost silently. References and config properties become null.
        if (this.fileFormatVersion == SarFileFormatVersion.V1) {

            if (!builder.referenceContentBuilder.isEmpty()) {
                throw new RuntimeException("" + "Builder contains V2 References: " + "SAR File Version = " + this.fileFormatVersion + "; " + "required SAR File Version = " + SarFileFormatVersion.V2);
            }

            this.referenceContent = null;

            if (!builder.configPropertyContentBuilder.isEmpty()) {
                throw new RuntimeException("" + "Builder contains V2 Config Properties: " + "SAR File Version = " + this.fileFormatVersion + "; " + "required SAR File Version = "
                                + SarFileFormatVersion.V2);
            }

            this.configPropertyContent = null;

            // Only V1 keeps endpoints; under V2 this field is null.
            this.endspointContent = builder.endpointsContentBuilder.build();
        } else {

            // Every version other than V1 takes the V2 path, and there any endpoint data is an
            // error.
            if (!builder.endpointsContentBuilder.isEmpty()) {
                throw new RuntimeException("" + "Builder contains V1 Endpoints: " + "SAR File Version = " + this.fileFormatVersion + "; " + "required SAR File Version = " + SarFileFormatVersion.V1);
            }

            this.endspointContent = null;
            this.referenceContent = builder.referenceContentBuilder.build();
            this.configPropertyContent = builder.configPropertyContentBuilder.build();

        }

        // Credentials are built for both format versions.
        this.credentialContent = builder.credentialContentBuilder.build();

    }


  

    /**
     * Returns the content defined in the &lt;MetricsContent&gt; element in the SAR file pojo
     * @return The metrics content
     */
    public MetricsContent getMetricsContent() {
        return metricsContent;
    }

    /**
     * Get the format version of the native SAR file format
     * @return the SarFileFormatVersion
     */
    public SarFileFormatVersion getSarFileFormatVersion() {
        return fileFormatVersion;
    }

  
    /**
     * Return the content of the &lt;BarFileContent&gt; element in the SAR file pojo
     * @return The content
     */
    public BinaryData getBarFileContent() {
        return barFileContent;
    }

    /** Applicable for SAR version V1 only returns null for SAR version 2
     * @return The endpoints content
     */
    public EndpointsContent getEndspointContent() {
        return endspointContent;
    }

    /**
     * Return the content of the &lt;CredentialContent&gt; element in the SAR file pojo.
     * @return The credential content
     */
    public CredentialContent getCredentialContent() {
        return credentialContent;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every part is null-checked because the fields for the other format version are null.
        result = prime * result + ((barFileContent == null) ? 0 : barFileContent.hashCode());
        result = prime * result + ((configPropertyContent == null) ? 0 : configPropertyContent.hashCode());
        result = prime * result + ((credentialContent == null) ? 0 : credentialContent.hashCode());
        result = prime * result + ((endspointContent == null) ? 0 : endspointContent.hashCode());
        result = prime * result + ((fileFormatVersion == null) ? 0 : fileFormatVersion.hashCode());
        result = prime * result + ((metricsContent == null) ? 0 : metricsContent.hashCode());
        result = prime * result + ((referenceContent == null) ? 0 : referenceContent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SarFileContent))
            return false;
        SarFileContent other = (SarFileContent) obj;
        if (barFileContent == null) {
            if (other.barFileContent != null)
                return false;
        } else if (!barFileContent.equals(other.barFileContent))
            return false;
        if (configPropertyContent == null) {
            if (other.configPropertyContent != null)
                return false;
        } else if (!configPropertyContent.equals(other.configPropertyContent))
            return false;
        if (credentialContent == null) {
            if (other.credentialContent != null)
                return false;
        } else if (!credentialContent.equals(other.credentialContent))
            return false;
        if (endspointContent == null) {
            if (other.endspointContent != null)
                return false;
        } else if (!endspointContent.equals(other.endspointContent))
            return false;
        // Enum values are singletons, so comparing by identity is enough.
        if (fileFormatVersion != other.fileFormatVersion)
            return false;
        if (metricsContent == null) {
            if (other.metricsContent != null)
                return false;
        } else if (!metricsContent.equals(other.metricsContent))
            return false;
        if (referenceContent == null) {
            if (other.referenceContent != null)
                return false;
        } else if (!referenceContent.equals(other.referenceContent))
            return false;
        return true;
    }

    /** applicable for SAR version V2 only returns null for SAR version 1
     * @return The reference content
     */
    public ReferenceContent getReferenceContent() {
        return referenceContent;
    }

    /** Applicable for SAR version V2 only returns null for SAR version 1
     * @return The configproperty content
     */
    public ConfigPropertyContent getConfigPropertyContent() {
        return configPropertyContent;
    }

    @Override
    public String toString() {
        return "SarFileContent [fileFormatVersion=" + fileFormatVersion + ", metricsContent=" + metricsContent + ", barFileContent=" + barFileContent + ", endspointContent=" + endspointContent + ", credentialContent=" + credentialContent + ", referenceContent=" + referenceContent + ", configPropertyContent=" + configPropertyContent + "]";
    }

}
