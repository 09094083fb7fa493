package oracle.bi.servicelcm_v2.domain.reference.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

class LegacyOracleDatabaseReferenceViewTest {

    @Test
    void passwordIsStoredEncryptedAndReadOnlyWithTheKey() {
        SecurePropertiesKey key = SecurePropertiesKey.generateKey();
        LegacyOracleDatabaseReferenceView.Builder builder = new LegacyOracleDatabaseReferenceView.Builder();
        builder.setKey("orcl");
        builder.setSecurePropertiesKey(key);
        builder.setConnectAsUser("scott");
        builder.setConnectAsPassword("tiger");
        Reference stored = builder.build().asReference();
        String raw = stored.getProperties().getProperty(LegacyOracleDatabaseReferenceView.PASSWORD_PROPERTY_NAME);
        assertFalse(raw.contains("tiger"), raw);

        LegacyOracleDatabaseReferenceView read = new LegacyOracleDatabaseReferenceView(stored);
        assertEquals("scott", read.getUser());
        assertThrows(KeyNotLoadedException.class, read::getPassword);
        read.setSecurePropertiesKey(key);
        assertEquals("tiger", read.getPassword());
    }
}
