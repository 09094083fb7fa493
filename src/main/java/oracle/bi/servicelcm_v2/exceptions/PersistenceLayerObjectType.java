package oracle.bi.servicelcm_v2.exceptions;

import oracle.bi.servicelcm_v2.domain.Validation;

public enum PersistenceLayerObjectType {

    POD,
    SERVICE_INSTANCE,
    REFERENCE,
    WALLET,
    PROPERTY,
    ;

    public static String formatType(PersistenceLayerObjectType persistenceLayerObjectType) {
        Validation.notNull(persistenceLayerObjectType, "persistenceLayerObjectType");

        // WALLET has no case and reaches default, so formatting it throws
        // IllegalArgumentException. Any constant added without a case does the same.
        switch (persistenceLayerObjectType) {
            case POD:
                return "Pod";
            case SERVICE_INSTANCE:
                return "Service Instance";
            case REFERENCE:
                return "Reference";
            case PROPERTY:
                return "Property";
            default:
                throw new IllegalArgumentException(persistenceLayerObjectType.toString());
        }
    }

}
