/*
 * Runs the service life-cycle API end to end on a fresh copy of the sample homes. main copies the
 * homes, writes a defaults JSON file into each home and makes the schema once through makeSchema.
 * It then takes later APIs from newApi and works through the pod, a service instance, references,
 * config properties, defaults, encryption, a secure reference view, container types and a wallet,
 * printing each result. Several steps read through a new API, so the values come from storage.
 * With "--read-back" and two paths, main only prints the sales instance; readBackInNewProcess
 * starts that mode in a child JVM. The last step switches the global implementation to the
 * in-memory test ones.
 */
package example;

import java.io.File;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.convenience.DiscoverTemporaryDirectories;
import oracle.bi.servicelcm_v2.db.DatabaseServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.reference.view.KeyNotLoadedException;
import oracle.bi.servicelcm_v2.domain.reference.view.SecurePropertiesKey;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;
import oracle.bi.servicelcm_v2.domain.serviceinstance.Wallet;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyKeyQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceAttributeQuery;
import oracle.bi.servicelcm_v2.persistence.reference.ReferenceOwnerQuery;
import oracle.bi.servicelcm_v2.security.EncryptionManagementTool;
import oracle.bi.servicelcm_v2.smartimport.ContainerType;

/**
 * Uses the service life-cycle API the way a caller does, on a copy of the sample homes and the
 * H2 database that the copy's datasource.properties names: the data source is found the
 * standalone way (datasource.properties plus the oracle.bi.system / datasource.biplatform
 * credential), the schema is made on first use, and each step prints what the API gives back.
 * A second JVM of this class reads the results back (run with "--read-back oracleHome domainHome").
 */
public final class ServiceLcmExample
{

    private static final String READ_BACK = "--read-back";

    private ServiceLcmExample()
    {
    }

    public static void main(final String[] args) throws Exception
    {
        // Read-back mode needs exactly the flag and the two home paths; any other argument count
        // takes the full run, where args[0] is the target folder.
        if (args.length == 3 && READ_BACK.equals(args[0]))
        {
            quietLogging();
            readBack(Paths.get(args[1]), Paths.get(args[2]));
            return;
        }
        quietLogging();
        // Without an argument the homes go into a fresh temporary directory; SampleHomes.copyTo
        // refuses a folder inside the project's stubs and one that already holds oracle_home or
        // domain_home.
        final Path folder = args.length > 0 ? Paths.get(args[0]) : Files.createTempDirectory("servicelcm-example");
        final SampleHomes.Homes homes = SampleHomes.copyTo(folder);
        final Path oracleHome = homes.oracleHome();
        final Path domainHome = homes.domainHome();
        System.out.println("homes copied to " + folder);

        // Defaults: JSON files under the Oracle home and the domain home; the domain's win.
        writeDefaults(oracleHome.resolve("bi/plugins/servicelcm/defaults/example.json"), "/tmp/oracle-home-scratch");
        // The Oracle home file names /tmp/oracle-home-scratch and the domain file the copy's
        // scratch folder, so writeDefaults gives them the colours blue and green; step 6 prints
        // which one was used.
        writeDefaults(domainHome.resolve("config/fmwconfig/bienv/core/servicelcm/defaults/example.json"),
                domainHome.resolve("scratch").toString());

        // 1. Build: the first instance makes the schema; later ones come from DefaultServiceLcmApi.
        makeSchema(oracleHome, domainHome);
        System.out.println("1. schema made by Flyway in the database of " + domainHome);
        // Every later API is built by newApi without setInitializeDbIfRequired, so it uses the
        // schema made on the line above as it stands.
        final ServiceLcmApi api = newApi(oracleHome, domainHome);

        // 2. The pod, auto-created when missing, with a reference and a config property.
        final Pod pod = api.getPod();
        final Reference.Builder warehouse = pod.createReferenceBuilder();
        warehouse.setKey("warehouse");
        warehouse.setDisplayName("Warehouse");
        warehouse.getAttributesBuilder().addCommonAttributes("DATABASE");
        // PRIMARY_WAREHOUSE is a unique attribute; step 4 adds a second pod reference with it to
        // show the refusal.
        warehouse.getAttributesBuilder().addUniqueAttributes("PRIMARY_WAREHOUSE");
        warehouse.getProperties().setProperty("host", "db.example.com");
        pod.addNewReference(warehouse.build());
        final ConfigProperty.Builder greeting = pod.createConfigPropertyBuilder();
        greeting.setKey("pod.greeting");
        greeting.setValue("hello");
        pod.addNewConfigProperty(greeting.build());
        // The reference and the property are committed together; the print then reads both back
        // through the pod.
        pod.commit();
        System.out.println("2. pod " + pod.getUuid() + ": reference " + pod.getReference("warehouse").getKey()
                + ", property pod.greeting=" + pod.getConfigProperty("pod.greeting").getTextValue());

        // 3. A service instance: create, list, get, edit.
        final ServiceInstance.Builder instanceBuilder = pod.createServiceInstanceBuilder();
        instanceBuilder.setKey("sales");
        instanceBuilder.addOwner("alice");
        instanceBuilder.setDescription("Sales analytics");
        final ServiceInstance created = instanceBuilder.build();
        created.commit();
        // The instance is fetched again by key and changed through edit, whose built result is
        // committed the same way as a new instance.
        final ServiceInstance.Builder edit = pod.getServiceInstance("sales").edit();
        edit.setDescription("Sales analytics, edited");
        edit.build().commit();
        // keysOf sorts the keys, so the printed list does not depend on the order the query
        // returns.
        System.out.println("3. service instances " + keysOf(pod.getServiceInstanceQuery().query())
                + "; sales: " + pod.getServiceInstance("sales").getDescription());

        // 4. References of the service instance: scoped attributes, queries, the unique rule, fall-backs.
        final ServiceInstance sales = pod.getServiceInstance("sales");
        final Reference.Builder blobs = sales.createReferenceBuilder();
        blobs.setKey("blobs");
        blobs.getAttributesBuilder().addCommonAttributes("DATABASE", "STORAGE");
        // Besides two common attributes, blobs gets PRIMARY scoped under BLOB_STORES; the DATABASE
        // query below matches it through its common attribute.
        blobs.getAttributesBuilder().addScopedAttributes("BLOB_STORES", "PRIMARY");
        blobs.getProperties().setProperty("bucket", "b1");
        sales.addNewReference(blobs.build());
        sales.commit();
        // An existing reference is changed through edit and updateExistingReference;
        // addNewReference with a key already used is refused, as shown further down.
        final Reference.Builder blobsEdit = sales.getReference("blobs").edit();
        blobsEdit.getProperties().setProperty("bucket", "b2");
        sales.updateExistingReference(blobsEdit.build());
        sales.commit();
        // ReferenceOwnerQuery.serviceInstanceOnly restricts the first list to references that
        // sales owns itself; the second query runs on sales's own reference query with a DATABASE
        // clause.
        System.out.println("4. sales owns " + refKeys(api.getReferenceQuery(ReferenceOwnerQuery.serviceInstanceOnly("sales")).query())
                + "; DATABASE references " + refKeys(sales.getReferenceQuery()
                        .addClause(ReferenceAttributeQuery.commonAttributeQuery(true, "DATABASE")).query())
                + "; blobs bucket=" + sales.getReference("blobs").getProperties().getProperty("bucket"));
        // A second reference of the pod with the unique attribute PRIMARY_WAREHOUSE is refused
        // when committed, as is one with a key already used.
        try
        {
            final Reference.Builder second = pod.createReferenceBuilder();
            second.setKey("warehouse2");
            second.getAttributesBuilder().addUniqueAttributes("PRIMARY_WAREHOUSE");
            pod.addNewReference(second.build());
            // The refusal is expected at commit, so the catch takes any RuntimeException and
            // prints only its class name.
            pod.commit();
            System.out.println("   second reference with unique attribute PRIMARY_WAREHOUSE accepted (unexpected)");
        }
        catch (RuntimeException e)
        {
            System.out.println("   second reference with unique attribute PRIMARY_WAREHOUSE refused: " + e.getClass().getSimpleName());
        }
        // Asked through the API rather than the pod, to show which references hold the unique
        // attribute after the attempt.
        System.out.println("   references with unique attribute PRIMARY_WAREHOUSE: " + refKeys(api.getReferenceQuery(
                ReferenceAttributeQuery.attributeQuery(true, "PRIMARY_WAREHOUSE")).query()));
        try
        {
            final Reference.Builder same = pod.createReferenceBuilder();
            same.setKey("warehouse");
            // No commit follows: the repeated key is expected to be refused already when the
            // reference is added.
            pod.addNewReference(same.build());
            System.out.println("   second reference warehouse accepted (unexpected)");
        }
        catch (RuntimeException e)
        {
            System.out.println("   second reference warehouse refused: " + e.getClass().getSimpleName());
        }
        // sales owns neither warehouse nor scratch; these lookups show it falling back to the
        // pod's reference and to the reference defaults written at the start.
        System.out.println("   sales reads warehouse from the pod: "
                + sales.getReference("warehouse").getProperties().getProperty("host")
                + "; scratch from the defaults: " + sales.getReference("scratch").getProperties().getProperty("absolutePath"));
        sales.deleteReference("blobs");
        sales.commit();
        // The owner query is repeated after the commit, so blobs is left out of the list.
        System.out.println("   after delete sales owns " + refKeys(api.getReferenceQuery(ReferenceOwnerQuery.serviceInstanceOnly("sales")).query()));

        // 5. Config properties, text and binary.
        final ConfigProperty.Builder text = sales.createConfigPropertyBuilder();
        text.setKey("sales.region");
        text.setValue("EMEA");
        // The REGION attribute is what the attribute query in the print below matches on.
        text.getAttributesBuilder().addCommonAttributes("REGION");
        sales.addNewConfigProperty(text.build());
        final ConfigProperty.Builder binary = sales.createConfigPropertyBuilder();
        binary.setKey("sales.blob");
        binary.setValue(new byte[] { 1, 2, 3 });
        sales.addNewConfigProperty(binary.build());
        sales.commit();
        final ConfigProperty.Builder region = sales.getConfigProperty("sales.region").edit();
        region.setValue("APAC");
        sales.updateExistingConfigProperty(region.build());
        sales.deleteConfigProperty("sales.blob");
        // The update and the delete go into one commit; the print then shows APAC and whatever
        // getConfigProperty returns for the deleted key.
        sales.commit();
        System.out.println("5. by key: " + sales.getConfigPropertyQuery().addClause(new ConfigPropertyKeyQuery("sales.region"))
                .queryOne().getTextValue() + "; by attribute REGION: " + propKeys(sales.getConfigPropertyQuery()
                        .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(false, "REGION")).query())
                + "; sales.blob after delete: " + sales.getConfigProperty("sales.blob"));

        // 6. Defaults from the two homes.
        System.out.println("6. default reference scratch: " + pod.getReference("scratch").getProperties().getProperty("absolutePath")
                + "; default property example.colour: " + pod.getConfigProperty("example.colour").getTextValue());

        // 7. Encryption of the stored references, on and off.
        final EncryptionManagementTool tool = new EncryptionManagementTool(oracleHome, domainHome);
        // After each switch the host is read through a new API, so it comes from the stored
        // reference rather than the object committed in step 2.
        tool.enableEncryption();
        System.out.println("7. encryption on; warehouse host read back: "
                + newApi(oracleHome, domainHome).getPod().getReference("warehouse").getProperties().getProperty("host"));
        tool.disableEncryption();
        System.out.println("   encryption off; warehouse host read back: "
                + newApi(oracleHome, domainHome).getPod().getReference("warehouse").getProperties().getProperty("host"));

        // 8. A caller's own reference view with a secure property.
        final SecurePropertiesKey key = SecurePropertiesKey.generateKey();
        final DatabaseLoginView.Builder view = new DatabaseLoginView.Builder();
        view.setServiceInstanceKey("sales");
        view.setKey("orcl");
        view.setSecurePropertiesKey(key);
        view.setLogin("orcl.example.com", "scott", "tiger");
        // The view is added as a plain reference through asReference, so the usual add and commit
        // of sales store it.
        sales.addNewReference(view.build().asReference());
        sales.commit();
        final DatabaseLoginView readView = newApi(oracleHome, domainHome).getPod()
                .getServiceInstance("sales").getReferenceView(DatabaseLoginView.class, "orcl");
        // Reads the raw stored property without going through the view, to show what is kept for
        // the password.
        System.out.println("8. stored password property: " + readView.asReference().getProperties().getProperty("password"));
        try
        {
            // The view read back from storage has no key yet, so this throws
            // KeyNotLoadedException; any other exception leaves main.
            readView.getPassword();
        }
        catch (KeyNotLoadedException e)
        {
            System.out.println("   password without the key: " + e.getClass().getSimpleName());
        }
        readView.setSecurePropertiesKey(key);
        System.out.println("   password with the key: " + readView.getPassword());

        // 9. Temporary directory and container types.
        System.out.println("9. temporary directory: " + DiscoverTemporaryDirectories.getTempDirectory(api));
        // Three files for ContainerType.identifyFile: an empty .bar, a .sar zip whose one entry is
        // Sar/SarFile-ReadMe.txt, and a plain text file.
        final Path bar = Files.write(folder.resolve("empty.bar"), new byte[0]);
        final Path sar = folder.resolve("export.sar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(sar)))
        {
            // The entry is left empty; closing the stream writes the finished archive.
            zip.putNextEntry(new ZipEntry("Sar/SarFile-ReadMe.txt"));
        }
        final Path other = Files.write(folder.resolve("notes.txt"), "notes".getBytes(StandardCharsets.UTF_8));
        for (Path file : Arrays.asList(bar, sar, other))
        {
            System.out.println("   " + file.getFileName() + " is " + ContainerType.identifyFile(file));
        }

        // 10. A wallet kept as binary properties of the service instance.
        final Path walletDir = Files.createDirectories(folder.resolve("wallet"));
        writeAutoLoginWallet(walletDir);
        // The wallet directory's files go into sales as binary properties; exportToDirectory then
        // writes them out again from a fresh API, and the print compares cwallet.sso byte for
        // byte.
        Wallet.fromWalletDirectory(walletDir.toFile()).storeAsBinaryProperty(sales);
        final Path exported = folder.resolve("wallet-read-back");
        Wallet.exportToDirectory(exported.toFile(), newApi(oracleHome, domainHome).getPod().getServiceInstance("sales"));
        System.out.println("10. wallet kept as " + propKeys(sales.getConfigPropertyQuery()
                .addClause(ConfigPropertyAttributeQuery.commonAttributeQuery(false, "oci.wallet")).query())
                + "; cwallet.sso read back whole: " + Arrays.equals(Files.readAllBytes(walletDir.resolve("cwallet.sso")),
                        Files.readAllBytes(exported.resolve("cwallet.sso"))));

        // 3 (again). A new process sees what this one wrote; then the instance is destroyed.
        readBackInNewProcess(oracleHome, domainHome);
        pod.getServiceInstance("sales").destroy();
        System.out.println("3. after destroy: " + keysOf(newApi(oracleHome, domainHome).getPod().getServiceInstanceQuery().query()));

        // 11. The test implementations: in memory, kept across API instances or not.
        for (ApiImplementation implementation : Arrays.asList(ApiImplementation.TEST_INMEMORY_WITH_PERSISTENCE,
                ApiImplementation.TEST_INMEMORY_WITHOUT_PERSISTENCE))
        {
            // This switch is global and static: each newApi that follows builds the chosen
            // in-memory implementation.
            DefaultServiceLcmApi.setServiceLcmApiImplementation(implementation);
            final ServiceInstance.Builder memory = newApi(oracleHome, domainHome).getPod().createServiceInstanceBuilder();
            memory.setKey("memory");
            memory.build().commit();
            // memory is committed through one API and listed through a second, so the two
            // implementations differ by whether memory appears.
            System.out.println("11. " + implementation + ": next API instance sees "
                    + keysOf(newApi(oracleHome, domainHome).getPod().getServiceInstanceQuery().query()));
        }
        // Resets the global switch, which would otherwise stay on the last test implementation for
        // later builds in this JVM.
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.DEFAULT);
    }

    /** The library and Flyway log at INFO; only errors are shown here. */
    private static void quietLogging()
    {
        final Logger root = Logger.getLogger("");
        root.setLevel(Level.SEVERE);
        for (Handler handler : root.getHandlers())
        {
            // Handlers are lowered too, because they filter by their own level apart from the root
            // logger's.
            handler.setLevel(Level.SEVERE);
        }
    }

    /** Builds the API once with setInitializeDbIfRequired(true), so Flyway makes the schema if it is missing. */
    public static void makeSchema(final Path oracleHome, final Path domainHome)
    {
        final DatabaseServiceLcmApi.Builder first = new DatabaseServiceLcmApi.Builder();
        first.setOracleHome(oracleHome);
        first.setDomainHome(domainHome);
        first.setInitializeDbIfRequired(true);
        // The built API is dropped; only the side effect of building it is needed here.
        first.build();
    }

    /** Built as a caller does: the data source is discovered from the domain. */
    public static ServiceLcmApi newApi(final Path oracleHome, final Path domainHome)
    {
        final DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
        builder.setOracleHome(oracleHome);
        builder.setDomainHome(domainHome);
        return builder.build();
    }

    private static void readBack(final Path oracleHome, final Path domainHome)
    {
        final Pod pod = newApi(oracleHome, domainHome).getPod();
        final ServiceInstance sales = pod.getServiceInstance("sales");
        System.out.println("   [new process] pod " + pod.getUuid() + ", service instances "
                + keysOf(pod.getServiceInstanceQuery().query()) + ", sales: " + sales.getDescription()
                + ", owners " + sales.getOwners() + ", sales.region=" + sales.getConfigProperty("sales.region").getTextValue());
    }

    private static void readBackInNewProcess(final Path oracleHome, final Path domainHome) throws Exception
    {
        // The child uses the same Java installation as the running JVM.
        final String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        final List<String> command = new ArrayList<>(Arrays.asList(java, "-cp", classPath(),
                ServiceLcmExample.class.getName(), READ_BACK, oracleHome.toString(), domainHome.toString()));
        // inheritIO sends the child's output to this console; waitFor blocks until it ends, and a
        // non-zero exit fails main.
        final Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0)
        {
            throw new IllegalStateException("The read-back process failed: exit " + process.exitValue());
        }
    }

    /**
     * Under exec:java the class path is that of a class loader, not java.class.path.
     */
    private static String classPath() throws URISyntaxException
    {
        final ClassLoader loader = ServiceLcmExample.class.getClassLoader();
        // Each URL of the loader becomes a file path, joined with the platform separator; a URL
        // that is not a valid URI makes toURI throw URISyntaxException. Any other loader falls
        // back to java.class.path.
        if (loader instanceof URLClassLoader)
        {
            final List<String> entries = new ArrayList<>();
            for (URL url : ((URLClassLoader) loader).getURLs())
            {
                entries.add(Paths.get(url.toURI()).toString());
            }
            return String.join(File.pathSeparator, entries);
        }
        return System.getProperty("java.class.path");
    }

    private static void writeDefaults(final Path file, final String scratch) throws Exception
    {
        Files.createDirectories(file.getParent());
        // Backslashes in scratch become forward slashes, so a Windows path holds no JSON escapes.
        // The colour is blue when scratch starts with /tmp/oracle: /tmp/oracle-home-scratch gives
        // blue, while a domain scratch such as /tmp/servicelcm-example123/domain_home/scratch
        // gives green.
        final String json = "{\"referenceDefaults\": [{\"key\": \"scratch\", \"displayName\": \"Scratch\","
                + " \"attributes\": {\"#DEFAULT\": [\"STORAGE\", \"TEMP\", \"VOLATILE\"]},"
                + " \"properties\": {\"absolutePath\": \"" + scratch.replace('\\', '/') + "\"}}],"
                + " \"configPropertyDefaults\": [{\"key\": \"example.colour\", \"payloadType\": \"TEXT\","
                + " \"value\": \"" + (scratch.startsWith("/tmp/oracle") ? "blue" : "green") + "\"}]}";
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An auto-login wallet with no entries: cwallet.sso is a PKCS12 key store opened without a
     * password (the form the wallet stand-in reads).
     */
    private static void writeAutoLoginWallet(final Path walletDir) throws Exception
    {
        final KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) makes an empty store; a KeyStore must be loaded before store can be
        // called.
        store.load(null, null);
        try (OutputStream out = Files.newOutputStream(walletDir.resolve("cwallet.sso")))
        {
            store.store(out, new char[0]);
        }
    }

    /**
     * This and the two helpers below sort the keys, so printed lists stay stable whatever order a
     * query returns.
     */
    private static List<String> keysOf(final List<ServiceInstance> instances)
    {
        return instances.stream().map(ServiceInstance::getKey).sorted().collect(Collectors.toList());
    }

    private static List<String> refKeys(final List<Reference> references)
    {
        return references.stream().map(Reference::getKey).sorted().collect(Collectors.toList());
    }

    private static List<String> propKeys(final List<ConfigProperty> properties)
    {
        return properties.stream().map(ConfigProperty::getKey).sorted().collect(Collectors.toList());
    }

}
