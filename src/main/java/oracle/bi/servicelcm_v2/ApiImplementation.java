package oracle.bi.servicelcm_v2;

/**
 * Enum type for providing an identifier of a ServiceLcmApi implementation to be used.
 *
 * ServiceLcmApi instances are created with a default implementation by a builder. To modify the implementation used, the following example shows how to change the value before creating the API:
 *
 * <tt><pre>
 *   DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.LEGACY_ON_DISK_STORAGE);
 *   ServiceLcmApi api = new DefaultServiceLcmApi.Builder().build();
 * </pre></tt>
 */
public enum ApiImplementation {
    /**
     * This implementation is defined in the package {@link oracle.bi.servicelcm_v2.legacyimpl}
     */
    LEGACY_ON_DISK_STORAGE,
    /**
     * This implementation is defined in the package {@link oracle.bi.servicelcm_v2.inmemory}
     */
    TEST_INMEMORY_WITHOUT_PERSISTENCE,
    /**
     * This implementation is defined in the package {@link oracle.bi.servicelcm_v2.inmemory}
     * <p>
     * It differs from {@link #TEST_INMEMORY_WITHOUT_PERSISTENCE} in that any data created by the resulting API persists across instances of the API.
     */
    TEST_INMEMORY_WITH_PERSISTENCE,
    /**
     * This implementation uses an underlying database to store persistent data on the system
     */
    SERVICELCM_V2_DATBASE_STORAGE;

    /**
     * The default API implementation used by {@link DefaultServiceLcmApi.Builder} when creating an API instance
     */
    public static final ApiImplementation DEFAULT = SERVICELCM_V2_DATBASE_STORAGE;
}
