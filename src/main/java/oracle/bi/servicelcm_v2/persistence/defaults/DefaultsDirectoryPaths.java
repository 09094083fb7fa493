package oracle.bi.servicelcm_v2.persistence.defaults;

import java.nio.file.Path;

public class DefaultsDirectoryPaths {

    /**
     * Gets the Oracle Home defaults directory
     * @param oracleHome the Oracle Home directory path
     * @return the path to the defaults directory relative to the Oracle Home, guaranteed to be not null
     * @throws NullPointerException oracleHome is null
     */
    public static Path getOracleHomeDefaultsPath(Path oracleHome) {
        // For example /oh gives /oh/bi/plugins/servicelcm/defaults. The path is only built; it is
        // not checked for existence.
        return oracleHome.resolve("bi").resolve("plugins").resolve("servicelcm").resolve("defaults");
    }

    /**
     * Gets the Domain Home defaults directory
     * @param domainHome the Domain Home directory path
     * @return the path to the defaults directory relative to the Domain Home, guaranteed to be not null
     * @throws NullPointerException domainHome is null
     */
    public static Path getDomainHomeDefaultsPath(Path domainHome) {
        // For example /dh gives /dh/config/fmwconfig/bienv/core/servicelcm/defaults. The path is
        // only built, with no existence check.
        return domainHome.resolve("config").resolve("fmwconfig").resolve("bienv").resolve("core")
                .resolve("servicelcm")
                .resolve("defaults");
    }

}
