/*
 * Holds a single shared InMemoryData store that DefaultServiceLcmApi creates or clears when
 * switching to or from TEST_INMEMORY_WITH_PERSISTENCE, so that built APIs can reuse it.
 */
package oracle.bi.servicelcm_v2;

import oracle.bi.servicelcm_v2.inmemory.InMemoryData;

public class DefaultServiceLcmMockData {
    private static InMemoryData inMemoryData;

    public static void createInMemoryData() {
        inMemoryData = new InMemoryData();
    }

    public static InMemoryData getMockData() {
        return inMemoryData;
    }

    public static void clearInMemoryData() {
        inMemoryData = null;
    }

}
