package oracle.bi.servicelcm.options;

/**
 * Options of a BAR export: the name, description and version given to the exported application,
 * whether catalog runtime information is included, and the password that encrypts the archive.
 * Every value starts unset (null, or false).
 */
public class BarExportOptions {
    private String applicationName;
    private String applicationDesc;
    private String applicationVersion;
    private boolean includeCatalogRuntimeInfo;
    private String encryptionPasswd;

    public BarExportOptions() {
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationDesc() {
        return applicationDesc;
    }

    public void setApplicationDesc(String applicationDesc) {
        this.applicationDesc = applicationDesc;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public boolean isIncludeCatalogRuntimeInfo() {
        return includeCatalogRuntimeInfo;
    }

    public void setIncludeCatalogRuntimeInfo(boolean includeCatalogRuntimeInfo) {
        this.includeCatalogRuntimeInfo = includeCatalogRuntimeInfo;
    }

    public String getEncryptionPasswd() {
        return encryptionPasswd;
    }

    public void setEncryptionPasswd(String encryptionPasswd) {
        this.encryptionPasswd = encryptionPasswd;
    }

    @Override
    public String toString() {
        // The password is masked so it does not end up in logs
        return "BarExportOptions [applicationName=" + applicationName + ", applicationDesc="
                + applicationDesc + ", applicationVersion=" + applicationVersion
                + ", includeCatalogRuntimeInfo=" + includeCatalogRuntimeInfo
                + ", encryptionPasswd=" + (encryptionPasswd == null ? null : "****") + "]";
    }
}
