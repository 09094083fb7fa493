/*
 * Keeps the settings of a BAR export as fixed values. A Builder collects them through setters, and
 * build() hands the builder to the constructor. The constructor lets BarSpecification set its own
 * part and then copies the rest, so any value never set stays null.
 */
package oracle.bi.servicelcm_v2.domain;

/**
 * Options for exporting a service instance's analytic application to a BAR archive: the name,
 * description and version recorded in the archive, and whether catalog runtime information is
 * included (off unless the builder turns it on).
 */
public class BarExportSpecification extends BarSpecification {

    /**
     * Each build() makes a new specification from the builder's current values, so one builder can
     * make several, and later setter calls do not change a specification already built.
     */
    public static class Builder extends BarSpecification.Builder {
        private String applicationName;
        private String applicationDescription;
        private String applicationVersion;
        private boolean includeCatalogRuntime = false;

        public void setApplicationName(String applicationName) {
            this.applicationName = applicationName;
        }

        public void setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
        }

        public void setApplicationVersion(String applicationVersion) {
            this.applicationVersion = applicationVersion;
        }

        public void setIncludeCatalogRuntime(boolean includeCatalogRuntime) {
            this.includeCatalogRuntime = includeCatalogRuntime;
        }

        @Override
        public BarExportSpecification build() {
            return new BarExportSpecification(this);
        }
    }

    /**
     * These are final and copied from the builder once, so a specification does not change after
     * it is constructed.
     */
    private final String applicationName;
    private final String applicationDescription;
    private final String applicationVersion;
    private final boolean includeCatalogRuntime;

    /**
     * super(builder) runs first, so the inherited fields that toString reads, barPath and
     * rpdPassword, come from the same builder.
     */
    public BarExportSpecification(Builder builder) {
        super(builder);
        this.applicationName = builder.applicationName;
        this.applicationDescription = builder.applicationDescription;
        this.applicationVersion = builder.applicationVersion;
        this.includeCatalogRuntime = builder.includeCatalogRuntime;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationDescription() {
        return applicationDescription;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public boolean isIncludeCatalogRuntime() {
        return includeCatalogRuntime;
    }

    @Override
    public String toString() {
        // rpdPassword is printed only as <hidden>, or as null when unset, so the secret itself
        // never reaches logs.
        return "BarExportSpecification [" +
            "barPath=" + barPath + ", " +
            "applicationName=" + applicationName + ", " +
            "applicationDescription=" + applicationDescription + ", " +
            "applicationVersion=" + applicationVersion + ", " +
            "includeCatalogRuntime=" + includeCatalogRuntime + ", " +
            "rpdPassword=" + (rpdPassword == null ? null : "<hidden>") +
            "]";
    }
}
