package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.persistence.reference.PartiallyOrdered;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * Base class for all Attribute Queries.
 * 
 *
 * @param <Q> Sub-class
 * @param <T> Domain type
 */
public abstract class AttributeQueryBase<Q extends AttributeQueryBase<Q, T>, T> implements PartiallyOrdered<Q> {
	
	/**
	 * Scope value that matches attributes from every scope and ranks as more general than any
	 * named scope.
	 */
	protected static final String ANY_SCOPE = "##ANY";
	
	protected final String scope;
	protected final ImmutableSet<String> names;
	protected final boolean allowSuperset;
	
	/**
	 * @param scope Attribute Scope to check
	 * @param allowSuperset If false, requires exact match
	 * @param names Attribute Names to check
	 */
	public AttributeQueryBase(String scope, boolean allowSuperset, ImmutableSet<String> names) {
		this.scope = scope;
		this.allowSuperset = allowSuperset;
		this.names = names;
	}
	
	@Override
	public PartialOrder partialCompareTo(Q that) {
		// Both dimensions are computed up front. The result is defined only when scope and names
		// agree in direction, or one of them is EQUAL.
		PartialOrder scopeOrder = partialCompareScopeTo(that); 
		
		PartialOrder namesOrder = partialCompareNamesTo(that); 
		
		if (scopeOrder == PartialOrder.EQUAL) {
			if (namesOrder == PartialOrder.EQUAL) {
				return PartialOrder.EQUAL;
			} else if (namesOrder == PartialOrder.MORE_SPECIFIC) {
				/* names superset, scope equal */
				return PartialOrder.MORE_SPECIFIC;
			} else if (namesOrder == PartialOrder.MORE_GENERAL) {
				/* names subset, scope equal */
				return PartialOrder.MORE_GENERAL;
			}
		} else if (scopeOrder == PartialOrder.MORE_SPECIFIC) {
			// A named scope is more specific than "##ANY", so the whole query is more specific
			// only if its names are not more general.
			if (namesOrder == PartialOrder.MORE_SPECIFIC ||
					namesOrder == PartialOrder.EQUAL) {
				return PartialOrder.MORE_SPECIFIC;
			}
		} else if (scopeOrder == PartialOrder.MORE_GENERAL) {
			if (namesOrder == PartialOrder.MORE_GENERAL ||
					namesOrder == PartialOrder.EQUAL) {
				return PartialOrder.MORE_GENERAL;
			}
		}
		
		/* all other combinations are incomparable */
		return PartialOrder.UNDEFINED;
	}
	
	/**
	 * A names superset counts as more specific only against a query that allows supersets.
	 * Exact-match queries are never ordered above different names. For example, {a,b} against
	 * {a} with allowSuperset=true gives MORE_SPECIFIC; against {a} with allowSuperset=false it
	 * gives UNDEFINED. Equal names with different flags make the exact-match query the more
	 * specific one.
	 */
	private PartialOrder partialCompareNamesTo(Q that) {
		if (names.equals(that.names) && allowSuperset == that.allowSuperset) {
			return PartialOrder.EQUAL;
		} else if (that.allowSuperset && names.containsAll(that.names)) {
			return PartialOrder.MORE_SPECIFIC;
		} else if (allowSuperset && that.names.containsAll(names)) {
			return PartialOrder.MORE_GENERAL;
		}
		
		return PartialOrder.UNDEFINED;
	}
	
	private PartialOrder partialCompareScopeTo(Q that) {
		
		// "##ANY" is compared by value on both sides, so two any-scope queries are EQUAL.
		if (scope.equals(ANY_SCOPE)) {
			if (that.scope.equals(ANY_SCOPE)) {
				return PartialOrder.EQUAL;
			} else {
				return PartialOrder.MORE_GENERAL;
			}
		} else if (that.scope.equals(ANY_SCOPE)) {
			return PartialOrder.MORE_SPECIFIC;
		} else if (scope.equals(that.scope)) {
			return PartialOrder.EQUAL;
		}
		
		return PartialOrder.UNDEFINED;
	}
	
	/**
	 * Returns true if reference has most/all of the keys for {@link #getScope()}.  Note the scopes "#DEFAULT" and
	 * "#COMMON" are supported as scopes for {@link Attributes#getUniqueAttributes()} and
	 * {@link Attributes#getCommonAttributes()} respectively.
	 */
	public boolean isMatch(T reference) {
		
		ImmutableSet<String> referenceAttributes;
		// Any scope unions the attribute names of every scope. With no scopes at all the set is
		// empty, and the match below fails.
		if (scope.equals(ANY_SCOPE)) {
			referenceAttributes = 
					getAttributes(reference).getAllAttributesByScope().values().stream()
						.reduce((a,b) -> a.union(b)).orElse(ImmutableSet.empty());
		} else if (scope.equals("#DEFAULT")) {
			referenceAttributes = getAttributes(reference).getUniqueAttributes();
		} else if (scope.equals("#COMMON")) {
			referenceAttributes = getAttributes(reference).getCommonAttributes();
		} else {
			referenceAttributes = getAttributes(reference).getUniqueAttributes(scope);
		}
		
		// An empty attribute set never matches, even when the query's names are empty too.
		if (referenceAttributes.isEmpty()) {
			return false;
		} else if (allowSuperset) {
			return referenceAttributes.containsAll(names);
		} else {
			return referenceAttributes.equals(names);
		}
	}
	
	/**
	 * @return Attribute Scope to check
	 */
	public String getScope() {
		return scope;
	}
	
	/**
	 * @return Attribute Names to check
	 */
	public ImmutableSet<String> getNames() {
		return names;
	}
	
	/**
	 * @return If false, requires exact match
	 */
	public boolean isAllowSuperset() {
		return allowSuperset;
	}
	
	public boolean isAnyScope() {
		return isAnyScope(scope);
	}
	
	/**
	 * Raw method for checking if a scope string is "any match" scope.
	 * <p>
	 * Prefer {@link #isAnyScope()} for instances of this sub-class.
	 * @param scope to check
	 * @return true if it is the 'any match' scope
	 */
	static public boolean isAnyScope(String scope) {
		return scope.equals(ANY_SCOPE);
	}
	
	protected abstract Attributes getAttributes(T reference);
	
	protected abstract Q constructor(String scope, boolean allowSuperset, ImmutableSet<String> names);
	
	public Q combineWith(Q that) {
		String newScope;
		// "##ANY" gives way to the other query's scope. Two different named scopes cannot be
		// combined.
		if (scope.equals(ANY_SCOPE)) {
			newScope = that.scope; 
		} else if (that.scope.equals(ANY_SCOPE) || scope.equals(that.scope)) {
			newScope = scope;
		} else {
			/* Incompatible scope */
			newScope = null;
		}
		
		if (newScope == null) {
			throw new IllegalArgumentException("Cannot combine queries: Incompatible Attribute Scope restrictions: " +
					scope + "/" + that.scope);
		}
		
		if (!allowSuperset || !that.allowSuperset) {
			if (names.equals(that.names)) {
				/* exact match */
				return constructor(newScope, false, names);
			} else {
				throw new IllegalArgumentException("Cannot combine queries: Incompatible Attribute Name restrictions: " +
						names + "/" + that.names + "; super-sets allows: " + allowSuperset + "/" + that.allowSuperset);
			}
		} else {
			return constructor(newScope, 
					true /* super-set matching */, 
					names.union(that.names));
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [scope=" + scope + ", names=" + names + "]";
	}

}
