/*
 * Holds export inputs: optional domain and product home directories, a password fixed at
 * construction, and the set of SarFileContentCategory values to include. Categories can only be
 * removed, and outside code sees the set as a read-only view.
 */
package oracle.bi.servicelcm.options;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentCategory;

public class SIExportOptions {

    private File domainHome = null;
    private File productHome = null;

    private final String rpdPassword;
    /**
     * Seeded from SarFileContentCategory.values(), so every constant of that enum, including one
     * added later, starts enabled.
     */
    private final Set<SarFileContentCategory> enabledContentCategories = new HashSet<>(
            Arrays.asList(SarFileContentCategory.values()));

    /**
     * Constructor
     * 
     * @param password
     */
    public SIExportOptions(final String password) {
        rpdPassword = password;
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

    @Override
    public String toString() {
        // The password is masked so it does not end up in logs
        return "SIExportOptions [domainHome=" + domainHome + ", productHome=" + productHome
                + ", rpdPassword=" + (rpdPassword == null ? null : "****") + "]";
    }

    public void setDomainHome(File newDomainHome) {
        this.domainHome = newDomainHome;
    }

    public void setProductHome(File newProductHome) {
        this.productHome = newProductHome;
    }

    public void disableContentCategory(SarFileContentCategory category) {
        // Removing a category that is already absent leaves the set unchanged.
        this.enabledContentCategories.remove(category);
    }

    public Set<SarFileContentCategory> getEnabledContentCategories() {
        return Collections.unmodifiableSet(this.enabledContentCategories);
    }

    public File getOracleHome() {
        // Returns the directory above productHome, so a/b/c gives a/b. productHome must be set
        // first or this throws NullPointerException, and a product home with no parent yields
        // null.
        return productHome.getParentFile();
    }
}
