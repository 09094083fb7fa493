package oracle.bi.servicelcm_v2.db;

/** Log messages for {@link DatabaseServiceLcmApi} */
public enum DatabaseServiceLcmApiLogMessage {

    /**
     * The only constant; this enum defines no message text or fields.
     */
    SERVICELCM_DATASOURCE
}
