/*
 * Holds import inputs: optional domain and product home directories and a password fixed at
 * construction, with no value checked. SIImportOptionsFactory builds instances from JSON.
 */
package oracle.bi.servicelcm.options;

import java.io.File;

public class SIImportOptions {

    private File domainHome = null;
    private File productHome;

    private final String rpdPassword;

    /**
     * Constructor
     * 
     * @param rpdPassword
     */
    public SIImportOptions(String rpdPassword) {
        super();
        this.rpdPassword = rpdPassword;
    }

    public File getDomainHome() {
        return domainHome;
    }

    public File getProductHome() {
        return productHome;
    }

    public String getRpdPassword() {
        return rpdPassword;
    }

    public void setDomainHome(File newDomainHome) {
        this.domainHome = newDomainHome;
    }

    public void setProductHome(File newProductHome) {
        this.productHome = newProductHome;
    }

    public File getOracleHome() {
        // Returns the parent directory of productHome; it throws NullPointerException if
        // productHome was never set.
        return productHome.getParentFile();
    }
}
