package oracle.bi.servicelcm_v2.persistence.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import oracle.bi.servicelcm_v2.domain.ServiceLcmApiVersion;
import oracle.bi.servicelcm_v2.domain.ServiceLcmDomainObject;

/**
 * A {@link JsonDeserializer} which automatically upgrades the version of the loaded object during the load process.
 *
 */
public class ServiceLcmAutoUpgradeAdapter implements JsonDeserializer<ServiceLcmDomainObject> {
	
	/**
	 * When this is null, objects are returned at the version they were stored with.
	 */
	private final ServiceLcmApiVersion targetVersion;
	private final Gson gson;

	/**
	 * Creates an auto upgrade adapter which will upgrade JSON of a specified type to the current version.
	 * 
	 * @param gson The gson instance to use to deserialize the JSON before it is upgraded.
	 */
	public ServiceLcmAutoUpgradeAdapter(Gson gson) {
		this(ServiceLcmApiVersion.CURRENT_VERSION, gson);
	}

	/**
	 * Creates an auto upgrade adapter which will upgrade JSON of a specified type to a specified version.
	 * 
	 * @param targetVersion The version to target when deserializing
	 * @param gson The gson instance to use to deserialize the JSON before it is upgraded.
	 */
	public ServiceLcmAutoUpgradeAdapter(ServiceLcmApiVersion targetVersion, Gson gson) {
		super();
		this.targetVersion = targetVersion;
		this.gson = gson;
	}

	@Override
	public ServiceLcmDomainObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Uses the separate gson rather than the context; that gson must not have this adapter
		// registered for typeOfT, or this call would keep coming back here.
		ServiceLcmDomainObject object = gson.fromJson(json, typeOfT);
		if(targetVersion!=null) {
			// The upgrade is applied in place once all fields are read, and the same instance is
			// returned.
			object.upgradeTo(targetVersion);
		}			
		return object;
	}

}
