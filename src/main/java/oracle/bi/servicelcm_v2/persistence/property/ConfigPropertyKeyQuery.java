/*
 * Matches config properties whose key equals one exact string, checked by ConfigProperty when the
 * query is built. Two key queries combine only when their keys are equal, and their partial order
 * is either EQUAL or UNDEFINED, so no key query is broader than another.
 */
package oracle.bi.servicelcm_v2.persistence.property;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.reference.PartiallyOrdered;

/**
 * Query specification for a property key.
 */
public class ConfigPropertyKeyQuery
	implements ConfigPropertyQueryDimension<ConfigPropertyKeyQuery>
{
	private final String key;

	/**
	 * Constructor.
	 *
	 * @param key exact property key to match.
	 */
	public ConfigPropertyKeyQuery(final String key)
	{
		// Validation runs before the field is set, so a key that ConfigProperty rejects never ends
		// up in a built query.
		ConfigProperty.validatePropertyKey(key);
		this.key = key;
	}

	// API: QueryDimension
	@Override
	public boolean isMatch(final ConfigProperty reference)
	{
		return this.key.equals(reference.getKey());
	}

	// API: QueryDimension
	@Override
	public ConfigPropertyKeyQuery combineWith(final ConfigPropertyKeyQuery that)
	{
		if (this.key.equals(that.key))
		{
			return this;
		}
		// No property can hold two different keys, such as "a" and "b", so combining them throws.
		throw new IllegalArgumentException("Cannot combine queries: Incompatible key restrictions: "
			+ this.key + "/" + that.key);
	}

	// API: QueryDimension
	@Override
	public PartiallyOrdered.PartialOrder partialCompareTo(final ConfigPropertyKeyQuery that)
	{
		if (this.key.equals(that.key))
		{
			return PartiallyOrdered.PartialOrder.EQUAL;
		}
		return PartiallyOrdered.PartialOrder.UNDEFINED;
	}
}
