/*
 * Checks that the files of an auto-login wallet directory are saved on a committed service
 * instance as a binary property. The test then reads the instance back through a newly built API
 * and exports the wallet, expecting identical bytes. It runs on the in-memory implementation with
 * persistence, over sample homes copied into a temporary folder.
 */
package oracle.bi.servicelcm_v2.domain.serviceinstance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;
import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;

class WalletTest {

    @Test
    void walletIsKeptAsBinaryPropertiesAndReadBack(@TempDir Path folder) throws Exception {
        SampleHomes.Homes homes = SampleHomes.copyTo(folder);
        // The implementation is chosen through a static setter, so it has to be set before the
        // builder below is built.
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE);
        DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(homes.oracleHome());
        builder.setDomainHome(homes.domainHome());
        ServiceInstance.Builder instance = builder.build().getPod().createServiceInstanceBuilder();
        instance.setKey("si");
        ServiceInstance serviceInstance = instance.build();
        serviceInstance.commit();

        // An auto-login wallet: cwallet.sso, a PKCS12 store opened without a password.
        Path walletDir = Files.createDirectories(folder.resolve("wallet"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // KeyStore.load(null, null) initialises an empty store, which KeyStore requires before
        // store can be called; the empty char array is the password it is written with.
        store.load(null, null);
        try (OutputStream out = Files.newOutputStream(walletDir.resolve("cwallet.sso"))) {
            store.store(out, new char[0]);
        }
        Wallet.fromWalletDirectory(walletDir.toFile()).storeAsBinaryProperty(serviceInstance);

        // Building the same builder again gives a new API instance, so the wallet check reads what
        // was persisted rather than the object the wallet was written to.
        ServiceInstance read = builder.build().getPod().getServiceInstance("si");
        assertTrue(Wallet.hasWallet(read));
        Path exported = folder.resolve("exported");
        Wallet.exportToDirectory(exported.toFile(), read);
        assertArrayEquals(Files.readAllBytes(walletDir.resolve("cwallet.sso")), Files.readAllBytes(exported.resolve("cwallet.sso")));
    }
}
