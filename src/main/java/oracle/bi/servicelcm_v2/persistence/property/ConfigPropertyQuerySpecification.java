package oracle.bi.servicelcm_v2.persistence.property;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.QuerySpecification;

/**
 * Query specification for searching for {@link ConfigProperty}.
 */
public class ConfigPropertyQuerySpecification
	implements QuerySpecification<ConfigProperty>
{
	/**
	 * There is at most one clause per runtime class of clause.
	 */
	private final Map<Class<? extends ConfigPropertyQueryDimension<?>>,
		ConfigPropertyQueryDimension<?>> clauses;

	/**
	 * Create a query from a set of clause specifications.
	 *
	 * @param clauses a collection of configuration clauses to combine.
	 *
	 * @return the query
	 */
	@SafeVarargs
	public static ConfigPropertyQuerySpecification fromClauses(
		final ConfigPropertyQueryDimension<? extends ConfigPropertyQueryDimension<?>>... clauses)
	{
		final Map<Class<? extends ConfigPropertyQueryDimension<?>>,
			ConfigPropertyQueryDimension<?>> clausesMap = new HashMap<>();
		combineClauses(clausesMap, clauses);
		return new ConfigPropertyQuerySpecification(clausesMap);
	}

	// Internal constructor, leveraged by the fromClauses and addClause methods.
	private ConfigPropertyQuerySpecification(
		final Map<Class<? extends ConfigPropertyQueryDimension<?>>,
			ConfigPropertyQueryDimension<?>> clauses)
	{
		// The map passed in is always a fresh HashMap built by fromClauses or addClause, so this
		// view cannot change afterwards.
		this.clauses = Collections.unmodifiableMap(clauses);
	}

	// API: QuerySpecification
	@Override
	public boolean isMatch(final ConfigProperty reference)
	{
		// Clauses are ANDed and checking stops at the first miss. An empty map matches every
		// property.
		for (ConfigPropertyQueryDimension<?> clause : this.clauses.values())
		{
			if (!clause.isMatch(reference))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Create a new query consisting of this query with an additional clause(s) added in.
	 * If a clause of the same type exists on this query then it will be combined with the
	 * value passed here.
	 *
	 * @param newClauses new clause to evaluate the query using
	 * @return new query
	 */
	@SafeVarargs
	public final ConfigPropertyQuerySpecification addClause(
		final ConfigPropertyQueryDimension<? extends ConfigPropertyQueryDimension<?>>...
			newClauses)
	{
		final Map<Class<? extends ConfigPropertyQueryDimension<?>>,
			ConfigPropertyQueryDimension<?>> clausesMap = new HashMap<>(this.clauses);
		combineClauses(clausesMap, newClauses);
		return new ConfigPropertyQuerySpecification(clausesMap);
	}

	// Combine a variable length array of new clauses into an existing (possibly empty) clauses map.
	private static void combineClauses(
		final Map<Class<? extends ConfigPropertyQueryDimension<?>>, ConfigPropertyQueryDimension<?>>
			clausesMap,
		final ConfigPropertyQueryDimension<? extends ConfigPropertyQueryDimension<?>>[] newClauses)
	{
		for (ConfigPropertyQueryDimension<? extends ConfigPropertyQueryDimension<?>> newClause
			: newClauses)
		{
			// The key is the runtime class, so a subclass instance is kept apart from clauses of
			// its parent class.
			@SuppressWarnings("unchecked")
			final Class<? extends ConfigPropertyQueryDimension<?>> clazz =
				(Class<? extends ConfigPropertyQueryDimension<?>>) newClause.getClass();
			// Clauses of one class given in the same call are combined too. fromClauses(new
			// ConfigPropertyKeyQuery("a"), new ConfigPropertyKeyQuery("a")) keeps one key clause.
			clausesMap.put(clazz, combineClause(newClause, clausesMap.get(clazz)));
		}
	}

	// Combine two clauses of the same type; if the second is absent the first is returned.
	private static <T extends ConfigPropertyQueryDimension<T>> ConfigPropertyQueryDimension<?>
	combineClause(
		final ConfigPropertyQueryDimension<?> clause1,
		final ConfigPropertyQueryDimension<?> clause2)
	{
		if (clause1 == null)
		{
			throw new IllegalArgumentException();
		}
		else if (clause2 == null)
		{
			return clause1;
		}
		else
		{
			// Both clauses have the same runtime class because they were looked up by it, so the
			// casts hold.
			@SuppressWarnings("unchecked")
			final T cast = (T) clause1;
			return cast.combineWith((T) clause2);
		}
	}

	/**
	 * Return true if this query is unconstrained (i.e. will match all
	 * ConfigProperties).
	 */
	public boolean isAny()
	{
		// This is true only when no clause was added. Clauses that happen to match everything
		// still make it false.
		return this.clauses.isEmpty();
	}

	/**
	 * Return true if this query contains a clause constrained by the supplied
	 * ConfigPropertyQueryDimension class.
	 */
	public boolean containsDimension(
		final Class<? extends ConfigPropertyQueryDimension<?>> clazz)
	{
		return this.clauses.containsKey(clazz);
	}

	/**
	 * Returns {@code true} if query contains some clauses that are not specified in argument.
	 */
	@SafeVarargs
	public final boolean containsDimensionOtherThan(
		final Class<? extends ConfigPropertyQueryDimension<?>>... clauseClasses)
	{
		final HashMap<Class<? extends ConfigPropertyQueryDimension<?>>, ConfigPropertyQueryDimension<?>>
			remainingClauses = new HashMap<>(this.clauses);

		for (Class<? extends ConfigPropertyQueryDimension<?>> clause : clauseClasses)
		{
			// Classes not present are ignored. With no arguments, the result is true whenever any
			// clause exists.
			remainingClauses.remove(clause);
		}

		return !remainingClauses.isEmpty();
	}

	/**
	 * If this ConfigPropertyQuerySpecification contains a ConfigPropertyQueryDimension of the
	 * the supplied class then it is returned, otherwise null will be returned if it is not
	 * present.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ConfigPropertyQueryDimension<?>> T getQueryDimension(
		final Class<T> clazz)
	{
		// Each value is stored under its own runtime class, so a value found for clazz is a T.
		T result = (T) this.clauses.get(clazz);
		return result;
	}

	// API: Object
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("ConfigPropertyQuerySpecification[");
		boolean first = true;
		// The order follows HashMap iteration and is unspecified. With no clauses the result is
		// "ConfigPropertyQuerySpecification[]".
		for (ConfigPropertyQueryDimension<?> clause : this.clauses.values())
		{
			if (first)
			{
				first = false;
			}
			else
			{
				builder.append(" && ");
			}
			builder.append(clause.toString());
		}
		builder.append("]");
		return builder.toString();
	}
}
