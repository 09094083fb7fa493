package oracle.bi.servicelcm_v2.persistence.property;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.AttributeQueryBase;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * Query specification for searching for ConfigProperty matching a set of attributes.
 */
public class ConfigPropertyAttributeQuery
	extends AttributeQueryBase<ConfigPropertyAttributeQuery, ConfigProperty>
	implements ConfigPropertyQueryDimension<ConfigPropertyAttributeQuery>
{
	/** Construct a query for properties common across POD and all SIs.
	 * @param allowSuperset if true then the query will match a property having less scopes
	 * than the query itself, if false such properties would not match.
	 * @param names list of attribute names.
	 *
	 * @return constructed query */
	public static ConfigPropertyAttributeQuery commonAttributeQuery(final boolean allowSuperset,
			final String... names)
	{
		return commonAttributeQuery(allowSuperset, ImmutableSet.of(names));
	}

	/**
	 * Common version of {@link #commonAttributeQuery(boolean, String...)} */
	public static ConfigPropertyAttributeQuery commonAttributeQuery(
			final boolean allowSuperset, final ImmutableSet<String> names)
	{
		// The scope string goes unchanged to AttributeQueryBase. "#COMMON", "#DEFAULT" and "##ANY"
		// are the fixed scopes used by the factories in this class.
		return new ConfigPropertyAttributeQuery("#COMMON", allowSuperset, names);
	}

	/** Construct a query for properties at a unique scope (i.e. POD props if querying for
	 * POD or SI props if querying for a particular SI).
	 * @param allowSuperset if true then the query will match a property having less scopes
	 * than the query itself, if false such properties would not match.
	 * @param names list of attribute names.
	 *
	 * @return constructed query */
	public static ConfigPropertyAttributeQuery uniqueAttributeQuery(final boolean allowSuperset,
			final String... names)
	{
		return uniqueAttributeQuery(allowSuperset, ImmutableSet.of(names));
	}

	/**
	 * Common version of {@link #uniqueAttributeQuery(boolean, String...)} */
	public static ConfigPropertyAttributeQuery uniqueAttributeQuery(final boolean allowSuperset,
			final ImmutableSet<String> names)
	{
		return new ConfigPropertyAttributeQuery("#DEFAULT", allowSuperset, names);
	}

	/** Construct an unscoped query (i.e. the match will take place regardless of property
	 * scope).
	 * @param allowSuperset if true then the query will match a property having less scopes
	 * than the query itself, if false such properties would not match.
	 * @param names list of attribute names.
	 *
	 * @return constructed query */
	public static ConfigPropertyAttributeQuery unscopedAttributeQuery(final boolean allowSuperset,
			final String... names)
	{
		return unscopedAttributeQuery(allowSuperset, ImmutableSet.of(names));
	}

	/**
	 * Common version of {@link #unscopedAttributeQuery(boolean, String...)} */
	public static ConfigPropertyAttributeQuery unscopedAttributeQuery(final boolean allowSuperset,
			final ImmutableSet<String> names)
	{
		return new ConfigPropertyAttributeQuery("##ANY", allowSuperset, names);
	}

	/** Construct a query at a custom scope.
	 *
	 * <p>
	 * This may be used to search for attributes in SI-specific contexts.
	 *
	 * @param scope scope to query.
	 * @param allowSuperset if true then the query will match a property
	 * having less scopes than the query itself,
	 * if false such properties would not match.
	 * @param names list of attribute names.
	 *
	 * @return constructed query */
	public static ConfigPropertyAttributeQuery scopedAttributeQuery(
			final String scope, final boolean allowSuperset,	final String... names)
	{
		return scopedAttributeQuery(scope, allowSuperset, ImmutableSet.of(names));
	}

	/**
	 * Common version of {@link #scopedAttributeQuery(String, boolean, String...)} */
	public static ConfigPropertyAttributeQuery scopedAttributeQuery(
			final String scope, final boolean allowSuperset, final ImmutableSet<String> names)
	{
		// The scope is not checked against the fixed markers, so passing "#COMMON" builds the same
		// query as commonAttributeQuery.
		return new ConfigPropertyAttributeQuery(scope, allowSuperset, names);
	}

	/**
	 * The constructor is private, so instances come only from the static factories or the
	 * constructor hook.
	 */
	private ConfigPropertyAttributeQuery(final String scope,
			final boolean allowSuperset, final ImmutableSet<String> names)
	{
		super(scope, allowSuperset, names);
	}

	// API: ConfigPropertyQueryDimension
	@Override
	public ConfigPropertyAttributeQuery combineWith(final ConfigPropertyAttributeQuery that)
	{
		// AttributeQueryBase merges the scopes and names, or throws when they cannot be combined.
		return super.combineWith(that);
	}

	@Override
	protected Attributes getAttributes(final ConfigProperty reference)
	{
		// The base class matches names and scope against the candidate's own attributes.
		return reference.getAttributes();
	}

	@Override
	protected ConfigPropertyAttributeQuery constructor(final String scope,
			final boolean allowSuperset, final ImmutableSet<String> names)
	{
		// This lets the base class build derived queries of this concrete type.
		return new ConfigPropertyAttributeQuery(scope, allowSuperset, names);
	}
}
