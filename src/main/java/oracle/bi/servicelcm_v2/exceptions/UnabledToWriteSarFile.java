/*
 * Checked subtype of SarExportFailed, so a handler for SarExportFailed or
 * ExpectedServiceLcmException also catches it; the constructors only forward their arguments.
 */
package oracle.bi.servicelcm_v2.exceptions;

public class UnabledToWriteSarFile extends SarExportFailed {

    public UnabledToWriteSarFile() {
        super();
    }

    /**
     * The flags go unchanged up to Exception.
     */
    public UnabledToWriteSarFile(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnabledToWriteSarFile(String message, Throwable cause) {
        super(message, cause);
    }

    public UnabledToWriteSarFile(String message) {
        super(message);
    }

    public UnabledToWriteSarFile(Throwable cause) {
        super(cause);
    }
}
