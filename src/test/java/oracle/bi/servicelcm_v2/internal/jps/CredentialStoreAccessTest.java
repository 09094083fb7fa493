/*
 * Two tests write a password credential and a generic credential through one CredentialStoreAccess
 * from the factory, then read them back through a second access. The first test uses the sample
 * domain as copied. The second gives the domain a secure-store file and encryption, then requires
 * the credential file to stay byte-identical while the secure store gains the new entries. System
 * properties are saved before each test and put back after it.
 */
package oracle.bi.servicelcm_v2.internal.jps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import example.ServiceLcmExample;
import oracle.bi.servicelcm.connection.GenericEndpoint;
import oracle.bi.servicelcm.disk.PodManagerImpl;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.security.EncryptionManagementTool;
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

    /**
     * A clone is kept so that later changes to the live system properties do not alter the
     * snapshot.
     */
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
        // Replacing the whole properties object also drops any keys added during the test, so
        // later tests do not see this test's domain home.
        System.setProperties(savedProperties);
    }

    @Test
    void credentialsWrittenByOneAccessAreReadByTheNext()
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp);

        final CredentialStoreAccess writer = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        // The password credential is stored under a service instance key, a map and a key; the
        // generic credential is stored under a map and a key only.
        writer.setPasswordCredential("si1", "test.map", "test.password",
                newPasswordCredential("scott", "tiger"));
        writer.setGenericCredential("test.map", "test.generic", "a generic secret");

        final CredentialStoreAccess reader = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        // The reader is a separate access built afterwards, so the values must come from the store
        // and not from the writer.
        final PasswordCredential password = reader.getPasswordCredential("si1", "test.map", "test.password");
        assertEquals("scott", password.getName());
        // getPassword returns a char array, so the comparison is element by element.
        assertArrayEquals("tiger".toCharArray(), password.getPassword());
        assertEquals("a generic secret", reader.getGenericCredential("test.map", "test.generic"));
        // Scoped to its service instance only.
        assertNull(reader.getPasswordCredential("si2", "test.map", "test.password"));
        // The sample domain's own entries are there too.
        assertEquals("sa", reader.getPasswordCredential("oracle.bi.system", "datasource.biplatform").getName());
    }

    @Test
    void aDomainWithSecureStoreDataKeepsItsCredentialsInTheSecureStore() throws Exception
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(temp);
        final Path credentialFile = homes.domainHome().resolve("config/fmwconfig/bi-credentials.json");
        // The credential file's bytes are captured before anything writes, for the comparison at
        // the end.
        final byte[] credentials = Files.readAllBytes(credentialFile);
        final Path secureStore = homes.domainHome().resolve("config/fmwconfig/bi-securestore.json");
        // The secure store is seeded with the platform datasource credential, under the same map
        // and key the first test reads from the sample domain.
        Files.writeString(secureStore, "{\"oracle.bi.system\": {\"datasource.biplatform\": {\"name\": \"sa\", \"password\": \"biplatform\"}}}");

        // The platform database is reached with the bootstrap store's credential; the backend key is kept there too.
        ServiceLcmExample.makeSchema(homes.oracleHome(), homes.domainHome());
        new EncryptionManagementTool(homes.oracleHome(), homes.domainHome()).enableEncryption();
        final oracle.bi.servicelcm_v2.domain.pod.Pod pod = ServiceLcmExample.newApi(homes.oracleHome(), homes.domainHome()).getPod();
        final Reference.Builder reference = pod.createReferenceBuilder();
        reference.setKey("warehouse");
        reference.getProperties().setProperty("host", "db.example.com");
        pod.addNewReference(reference.build());
        pod.commit();
        // A second API reads the committed host back, so the pod data written after enabling
        // encryption can be read again.
        assertEquals("db.example.com", ServiceLcmExample.newApi(homes.oracleHome(), homes.domainHome()).getPod()
                .getReference("warehouse").getProperties().getProperty("host"));

        final CredentialStoreAccess access = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        // These writes go through a domain that now has secure-store data, unlike the first test.
        access.setPasswordCredential("si1", "test.map", "test.password", newPasswordCredential("scott", "tiger"));
        access.setGenericCredential("test.map", "test.generic", "a generic secret");
        final CredentialStoreAccess reader = CredentialStoreAccessFactory
                .createCredentialStoreAccessImpl(homes.domainHome(), homes.oracleHome());
        assertArrayEquals("tiger".toCharArray(), reader.getPasswordCredential("si1", "test.map", "test.password").getPassword());
        assertEquals("a generic secret", reader.getGenericCredential("test.map", "test.generic"));

        // An endpoint's secure property of the file-based store goes through the credential-store facade.
        new PodManagerImpl(homes.oracleHome().toFile(), homes.domainHome().toFile()).getBIPod().addEndpoint(
                new GenericEndpoint.Builder().withKey("mail").withType("smtp").withSecureProperty("password", "pw").build());
        assertEquals("pw", ((GenericEndpoint) new PodManagerImpl(homes.oracleHome().toFile(), homes.domainHome().toFile())
                .getBIPod().getEndpoint("mail")).getSecureProperty("password"));

        // None of the writes above may change the credential file, while the secure store text
        // must now hold the backend key and both test credential keys; the text is the failure
        // message.
        assertArrayEquals(credentials, Files.readAllBytes(credentialFile));
        final String stored = Files.readString(secureStore);
        assertTrue(stored.contains("servicelcm.backendkey") && stored.contains("test.password") && stored.contains("test.generic"), stored);
    }

    /**
     * Any exception from building the credential is rethrown unchecked, so tests can call this
     * helper without declaring a checked exception.
     */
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
