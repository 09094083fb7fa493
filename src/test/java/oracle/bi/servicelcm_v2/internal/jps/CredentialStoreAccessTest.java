package oracle.bi.servicelcm_v2.internal.jps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.security.jps.internal.credstore.PasswordCredentialImpl;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * Credentials written through one credential-store access of a domain are read back through a new
 * one (the store is the domain's credential file).
 */
class CredentialStoreAccessTest
{

    @TempDir
    Path temp;

    private Properties savedProperties;

    @BeforeEach
    void saveSystemProperties()
    {
        // The access sets domain.home and the JPS properties JVM-wide.
        savedProperties = (Properties) System.getProperties().clone();
    }

    @AfterEach
    void restoreSystemProperties()
    {
        System.setProperties(savedProperties);
    }

    @Test
    void credentialsWrittenByOneAccessAreReadByTheNext()
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp);

        final CredentialStoreAccess writer = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        writer.setPasswordCredential("si1", "test.map", "test.password",
                newPasswordCredential("scott", "tiger"));
        writer.setGenericCredential("test.map", "test.generic", "a generic secret");

        final CredentialStoreAccess reader = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        final PasswordCredential password = reader.getPasswordCredential("si1", "test.map", "test.password");
        assertEquals("scott", password.getName());
        assertArrayEquals("tiger".toCharArray(), password.getPassword());
        assertEquals("a generic secret", reader.getGenericCredential("test.map", "test.generic"));
        // Scoped to its service instance only.
        assertNull(reader.getPasswordCredential("si2", "test.map", "test.password"));
        // The sample domain's own entries are there too.
        assertEquals("sa", reader.getPasswordCredential("oracle.bi.system", "datasource.biplatform").getName());
    }

    private static PasswordCredential newPasswordCredential(String name, String password)
    {
        try
        {
            return new PasswordCredentialImpl(name, password.toCharArray(), null, null);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

}
