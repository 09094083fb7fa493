package example;

import java.nio.file.Paths;

import oracle.bi.servicelcm_v2.ApiImplementation;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;
import oracle.bi.servicelcm_v2.domain.pod.Pod;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

/**
 * Copies the sample homes into the folder given as argument and makes state in the domain's
 * file-based store of the older release (through the API's LEGACY_ON_DISK_STORAGE implementation),
 * ready for RebaseBackingStorage to move into the database. Prints what it made.
 */
public final class LegacyStateExample
{

    /** The service instance the example makes. */
    public static final String SERVICE_INSTANCE_KEY = "sales";

    private LegacyStateExample()
    {
    }

    public static void main(final String[] args)
    {
        final SampleHomes.Homes homes = SampleHomes.copyTo(Paths.get(args[0]));
        System.out.println("oracle home: " + homes.oracleHome());
        System.out.println("domain home: " + homes.domainHome());
        makeLegacyState(homes);
    }

    /**
     * Makes one service instance with an owner, a description, a text and a binary config
     * property and a reference, and a pod reference, in the file-based store of the homes.
     */
    public static void makeLegacyState(final SampleHomes.Homes homes)
    {
        final ApiImplementation previous = DefaultServiceLcmApi.getServiceLcmApiImplementation();
        DefaultServiceLcmApi.setServiceLcmApiImplementation(ApiImplementation.LEGACY_ON_DISK_STORAGE);
        try
        {
            final DefaultServiceLcmApi.Builder builder = new DefaultServiceLcmApi.Builder();
            builder.setOracleHome(homes.oracleHome());
            builder.setDomainHome(homes.domainHome());
            final ServiceLcmApi api = builder.build();
            final Pod pod = api.getPod();

            final Reference.Builder podReference = pod.createReferenceBuilder();
            podReference.setKey("warehouse");
            podReference.setDisplayName("Warehouse");
            podReference.getAttributesBuilder().addCommonAttributes("DATABASE");
            podReference.getProperties().setProperty("host", "db.example.com");
            pod.addNewReference(podReference.build());
            pod.commit();
            System.out.println("pod reference: warehouse (host=db.example.com)");

            final ServiceInstance.Builder instanceBuilder = pod.createServiceInstanceBuilder();
            instanceBuilder.setKey(SERVICE_INSTANCE_KEY);
            instanceBuilder.addOwner("alice");
            instanceBuilder.setDescription("Sales analytics");
            final ServiceInstance instance = instanceBuilder.build();
            final ConfigProperty.Builder text = instance.createConfigPropertyBuilder();
            text.setKey("region");
            text.setValue("emea");
            instance.addNewConfigProperty(text.build());
            final ConfigProperty.Builder binary = instance.createConfigPropertyBuilder();
            binary.setKey("logo");
            binary.setValue(new byte[] { 1, 2, 3 });
            instance.addNewConfigProperty(binary.build());
            final Reference.Builder reference = instance.createReferenceBuilder();
            reference.setKey("crm");
            reference.setDisplayName("CRM");
            reference.getAttributesBuilder().addCommonAttributes("DATABASE");
            reference.getProperties().setProperty("url", "jdbc:example:crm");
            instance.addNewReference(reference.build());
            instance.commit();
            System.out.println("service instance: " + SERVICE_INSTANCE_KEY
                    + " (owner alice, description 'Sales analytics', properties region=emea and logo (3 bytes),"
                    + " reference crm)");
        }
        finally
        {
            DefaultServiceLcmApi.setServiceLcmApiImplementation(previous);
        }
    }

}
