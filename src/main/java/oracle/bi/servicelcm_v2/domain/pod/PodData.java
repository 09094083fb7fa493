/*
 * Holds one UUID as the stored data form of a Pod. The UUID is fixed at construction and read back
 * through getUuid.
 */
package oracle.bi.servicelcm_v2.domain.pod;

import java.util.UUID;

import oracle.bi.servicelcm_v2.storage.DataRepresentation;

public class PodData implements DataRepresentation<Pod> {

    private final UUID uuid;

    public PodData(UUID uuid) {

        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
