package oracle.bi.servicelcm_v2.persistence.property;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.OwnerQuery;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * Query specification that select properties based on their service instance key.
 */
public class ConfigPropertyOwnerQuery
	extends OwnerQuery<ConfigPropertyOwnerQuery, ConfigProperty>
	implements ConfigPropertyQueryDimension<ConfigPropertyOwnerQuery>
{
	/**
	 * pod() always returns this one shared instance, with the owner set {POD} and no service
	 * instance key.
	 */
	private static final ConfigPropertyOwnerQuery POD_ONLY =
		new ConfigPropertyOwnerQuery(ImmutableSet.of(OwnerType.POD), null);

	/**
	 * Search only pod properties.
	 */
	public static ConfigPropertyOwnerQuery pod()
	{
		return POD_ONLY;
	}

	/**
	 * Search for service instance of a particular SI key along with POD properties.
	 */
	public static ConfigPropertyOwnerQuery podOrServiceInstance(final String serviceInstanceKey)
	{
		// Per the constructor's rule, the key restricts only SI properties. POD properties match
		// whatever key is given.
		return new ConfigPropertyOwnerQuery(
			ImmutableSet.of(OwnerType.POD, OwnerType.SI), serviceInstanceKey);
	}

	/**
	 * Search for service instance of a particular SI key only.
	 */
	public static ConfigPropertyOwnerQuery serviceInstanceOnly(final String serviceInstanceKey)
	{
		return new ConfigPropertyOwnerQuery(
			ImmutableSet.of(OwnerType.SI), serviceInstanceKey);
	}

	/**
	 * Search only service-instance properties.
	 */
	public static ConfigPropertyOwnerQuery serviceInstance()
	{
		// No key is given here, so the query is not tied to one service instance.
		return new ConfigPropertyOwnerQuery(ImmutableSet.of(OwnerType.SI), null);
	}

	/**
	 * Construct a query for a set of owner types, and service instance (only used if sets of
	 * owner types {SI} or {POD, SI} are defined).
	 */
	protected ConfigPropertyOwnerQuery(
		final ImmutableSet<OwnerQuery.OwnerType> ownerTypes,
		final String serviceInstanceKey)
	{
		super(ownerTypes, serviceInstanceKey);
	}

	// API: OwnerQuery
	@Override
	protected String getServiceInstanceKey(final ConfigProperty candidate)
	{
		return candidate.getServiceInstanceKey();
	}

	// API: OwnerQuery
	@Override
	protected ConfigPropertyOwnerQuery construct(
		final ImmutableSet<OwnerType> ownerTypes, final String serviceInstanceKey)
	{
		// This lets OwnerQuery build derived queries of this concrete type.
		return new ConfigPropertyOwnerQuery(ownerTypes, serviceInstanceKey);
	}
}
