/*
 * Checks that a view class which marks a property as secure keeps that property encrypted in the
 * reference it produces. A view rebuilt from that reference reads ordinary properties at once, but
 * reads the secure one only after the same key is set on it. The nested view and builder supply
 * the secure property name, and the single test builds, stores and reads back through them.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

class LegacyOracleDatabaseReferenceViewTest {

    /** A caller's view: secure properties belong to the views that callers define. */
    @ReferenceViewSecureProperties("password")
    public static class LoginView extends ReferenceView<LoginView, LoginView.Builder> {

        public static class Builder extends ReferenceView.Builder<LoginView, LoginView.Builder> {

            public Builder() {
                super("Login");
            }

            /**
             * Both values go through the same setProperty call, so any difference in how they are
             * stored comes from the view's secure-property annotation, not from this method.
             */
            void setLogin(String user, String password) {
                setProperty("user", user);
                setProperty("password", password);
            }

            @Override
            public LoginView build() {
                return new LoginView(this);
            }
        }

        public LoginView(Reference reference) {
            super(reference);
        }

        LoginView(Builder builder) {
            super(builder);
        }
    }

    @Test
    void passwordIsStoredEncryptedAndReadOnlyWithTheKey() {
        SecurePropertiesKey key = SecurePropertiesKey.generateKey();
        LoginView.Builder builder = new LoginView.Builder();
        builder.setKey("orcl");
        builder.setSecurePropertiesKey(key);
        builder.setLogin("scott", "tiger");
        Reference stored = builder.build().asReference();
        String raw = stored.getProperties().getProperty("password");
        // The raw stored value must not contain the plain password; the value is passed as the
        // failure message so a failing run shows what was stored.
        assertFalse(raw.contains("tiger"), raw);

        LoginView read = new LoginView(stored);
        assertEquals("scott", read.getProperty("user"));
        // The user property is readable without a key, while the secure one throws until
        // setSecurePropertiesKey is given the key that encrypted it.
        assertThrows(KeyNotLoadedException.class, () -> read.getProperty("password"));
        read.setSecurePropertiesKey(key);
        assertEquals("tiger", read.getProperty("password"));
    }
}
