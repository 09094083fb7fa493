/*
 * Lists the kinds of persisted objects that persistence exceptions refer to. formatType turns a
 * constant into the readable label that those exceptions put in their messages.
 */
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
        // The check comes before the switch, because switching on a null enum throws
        // NullPointerException.
        Validation.notNull(persistenceLayerObjectType, "persistenceLayerObjectType");

        // A constant without a case reaches default, so formatting it throws
        // IllegalArgumentException.
        switch (persistenceLayerObjectType) {
            case POD:
                return "Pod";
            case SERVICE_INSTANCE:
                // Gives the two-word label, so a message reads "... Service Instance with key
                // ...".
                return "Service Instance";
            case REFERENCE:
                return "Reference";
            case WALLET:
                return "Wallet";
            case PROPERTY:
                return "Property";
            default:
                throw new IllegalArgumentException(persistenceLayerObjectType.toString());
        }
    }

}
