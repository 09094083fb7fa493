package oracle.bi.servicelcm_v2.internal;

import java.text.MessageFormat;

/** Preconditions internal to this module. */
public class Precondition {
    /**
     * value may not change state from null to non-null.
     * @param value value to check.
     * @param valueDescription description of value.
     */
    public static void valueNotAlreadySet(Object value, String valueDescription) {
        // Any non-null value counts as already set and throws; a null value returns without
        // effect, so the check must run before the field is assigned.
        if (value != null) {
            throw new IllegalStateException(formatValueAlreadySetMessage(
                    valueDescription));
        }
    }

    private static final String VALUE_SET_PATTERN =
            "Value is already set, and cannot be changed: {0}";

    /**
     * Builds the message text, e.g. description "port" gives "Value is already set, and cannot be
     * changed: port".
     */
    public static String formatValueAlreadySetMessage(String valueDescription) {
        return MessageFormat.format(VALUE_SET_PATTERN, valueDescription);
    }
}
