/*
 * Versions of the API object model. CURRENT_VERSION, 2.0, is the version new domain objects start
 * at, and toString prints the double, for example "2.0".
 */
package oracle.bi.servicelcm_v2.domain;

/**
 * Enum containing list of supported ServiceLCM api versions.
 *
 * 
 */
public enum ServiceLcmApiVersion {
    /**
     * Keep the constants in ascending order. compareTo uses declaration order, while upgradeTo
     * compares versionNumber.
     */
    Version_1_0(1.0),
    Version_2_0(2.0);

    public static final ServiceLcmApiVersion CURRENT_VERSION = ServiceLcmApiVersion.Version_2_0;

    private double versionNumber;

    ServiceLcmApiVersion(double versionNumber) {
        this.versionNumber = versionNumber;
    }

    public double getVersionNumber() {
        return versionNumber;
    }

    @Override
    public String toString() {
        return versionNumber + "";
    }
}
