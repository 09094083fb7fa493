/*
 * Names the content categories that a SAR export can enable separately.
 */
package oracle.bi.servicelcm.disk.bisardata.exporter;

public enum SarFileContentCategory {
    METRICS,
    BAR,
    REFERENCES,
    CREDENTIALS,
    CONFIG_PROPERTIES;

    /**
     * An alias of REFERENCES, so a check for either name matches the same constant.
     */
    @Deprecated
    public static final SarFileContentCategory ENDPOINTS = REFERENCES;
}
