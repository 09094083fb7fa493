/*
 * Holds on/off switches for the parts of a BAR import plus a credentials string. Every switch
 * starts true, so a caller turns parts off rather than on, and each setter simply overwrites its
 * field.
 */
package oracle.bi.servicelcm.options;

public class BarImportOptions {
    private boolean importRpd = true;
    private boolean importWebcat = true;
    private boolean importJazn = true;
    /**
     * Starts as an empty string rather than null, so reading it before any set never yields null.
     */
    private String decryptionCredentials = "";

    public boolean isImportRpd() {
        return importRpd;
    }

    public void setImportRpd(boolean importRpd) {
        this.importRpd = importRpd;
    }

    public boolean isImportWebcat() {
        return importWebcat;
    }

    public void setImportWebcat(boolean importWebcat) {
        this.importWebcat = importWebcat;
    }

    public boolean isImportJazn() {
        return importJazn;
    }

    public void setImportJazn(boolean importJazn) {
        this.importJazn = importJazn;
    }

    public String getDecryptionCredentials() {
        return decryptionCredentials;
    }

    public void setDecryptionCredentials(String decryptionCredentials) {
        this.decryptionCredentials = decryptionCredentials;
    }

}
