/*
 * Checks ServiceLCMException message text: one message id gives English or German text depending
 * on Locale.setDefault, its two arguments fill the text in order, and with no arguments the
 * cause's message is used.
 */
package oracle.bi.servicelcm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Exception texts come from the resource bundles of the default locale, filled with the arguments
 * (or, when there are none, with the cause's message).
 */
class ServiceLCMExceptionTest
{
    /**
     * Captured when JUnit creates the test instance, which by default happens once per test
     * method, so restoreLocale puts back the locale that was in force before that test.
     */
    private final Locale savedLocale = Locale.getDefault();

    @AfterEach
    void restoreLocale()
    {
        Locale.setDefault(savedLocale);
    }

    @Test
    void messagesFollowTheDefaultLocale()
    {
        Locale.setDefault(Locale.ENGLISH);
        final String english = new ServiceLCMException("OBI-LCM-00062", "mail", "primary").getMessage();
        // endsWith is used because the message carries a prefix before the bracketed id.
        assertTrue(english.endsWith("[OBI-LCM-00062] Endpoint with key mail has already been configured with unique attribute primary."),
                english);

        Locale.setDefault(Locale.GERMAN);
        final String german = new ServiceLCMException("OBI-LCM-00062", "mail", "primary").getMessage();
        assertTrue(german.endsWith("[OBI-LCM-00062] Endpunkt mit Schlüssel mail wurde bereits mit eindeutigem Attribut primary konfiguriert."),
                german);
    }

    @Test
    void causeMessageFillsTheTextWhenThereAreNoArguments()
    {
        Locale.setDefault(Locale.ENGLISH);
        final String message = ServiceLCMException.unknownException(new IllegalStateException("disk full")).getMessage();
        assertTrue(message.startsWith("[BIServiceLCM] [") && message.contains("[OBI-LCM-99999] ")
                && message.contains("disk full"), message);
    }
}
