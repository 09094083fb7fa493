/*
 * Names the SAR file format versions, with V2 as the default.
 */
package oracle.bi.servicelcm.disk.bisardata;

public enum SarFileFormatVersion {
    V1, V2;

    public static final SarFileFormatVersion DEFAULT = SarFileFormatVersion.V2;
}
