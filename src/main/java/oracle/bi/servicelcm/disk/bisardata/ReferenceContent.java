package oracle.bi.servicelcm.disk.bisardata;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.storage.reference.ReferenceData;

/** The content for a reference */
public class ReferenceContent extends PojoContent<ReferenceData> {
    /** Builder for {@link ReferenceContent} */
    public static class Builder extends PojoContent.Builder<ReferenceData> {
        /**
         * Adds a reference object to this instance
         * @param reference The reference to add
         */
        public void addReference(Reference reference) {
            // Stores the storage representation rather than the Reference itself, so later changes
            // to the Reference are not reflected here.
            ReferenceData storageRepresentation = reference.getStorageRepresenation();
            this.add(storageRepresentation);
        }

        /**
         * Create the {@link ReferenceContent} object
         * @return The new {@link ReferenceContent} object
         */
        public ReferenceContent build() {
            // Passes this builder to the PojoContent constructor, which receives everything added
            // through add.
            return new ReferenceContent(this);
        }        
    }

    /**
     * Constructor.
     * @param builder The builder for this object
     */
    public ReferenceContent(Builder builder) {
        // All state lives in PojoContent; this class adds only its builder and toString.
        super(builder);
    }

    @Override
    public String toString() {
        return "ReferenceContent [references=" + this.get() + "]";
    }

}
