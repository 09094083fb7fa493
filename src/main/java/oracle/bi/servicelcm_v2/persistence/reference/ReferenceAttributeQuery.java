/*
 * Builds attribute-name filters over Reference objects, each carrying a scope string, an
 * allowSuperset flag and a set of names. The static factories differ only in scope: "#COMMON",
 * "#DEFAULT", a caller-given scope, or "##ANY". The varargs overloads wrap the names with
 * ImmutableSet.of and delegate. getAttributes and constructor are overrides that let
 * AttributeQueryBase work on Reference objects and produce this concrete type. equals and hashCode
 * cover all three fields, so instances can act as map keys, for example as clauses inside
 * ReferenceQuerySpecification.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

import oracle.bi.servicelcm_v2.domain.attributes.Attributes;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.persistence.AttributeQueryBase;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

public class ReferenceAttributeQuery
    extends AttributeQueryBase<ReferenceAttributeQuery, Reference>
    implements ReferenceQueryDimension<ReferenceAttributeQuery>
{
    /**
     * Private, so instances come only from the static factories below or from the constructor
     * hook.
     */
    private ReferenceAttributeQuery(String scope, boolean allowSuperset, ImmutableSet<String> names)
    {
        super(scope, allowSuperset, names);
    }
    
    /**
     * Gives the same query as the ImmutableSet overload for the same names, because it only wraps
     * them and delegates.
     */
    public static ReferenceAttributeQuery commonAttributeQuery(boolean allowSuperset, String... names)
    {
        return commonAttributeQuery(allowSuperset, ImmutableSet.of(names));
    }

    public static ReferenceAttributeQuery commonAttributeQuery(boolean allowSuperset, ImmutableSet<String> names)
    {
        return new ReferenceAttributeQuery("#COMMON", allowSuperset, names);
    }

    /**
     * Delegates to referenceAttributeQuery, so it gets the "#DEFAULT" scope, not a scope of its
     * own.
     */
    public static ReferenceAttributeQuery attributeQuery(boolean allowSuperset, String... names)
    {
        return referenceAttributeQuery(allowSuperset, ImmutableSet.of(names));
    }

    public static ReferenceAttributeQuery referenceAttributeQuery(boolean allowSuperset, ImmutableSet<String> names)
    {
        return new ReferenceAttributeQuery("#DEFAULT", allowSuperset, names);
    }

    /**
     * The scope is stored as given. A null scope is still handled by equals and hashCode, which
     * treat null as an ordinary value.
     */
    public static ReferenceAttributeQuery scopedAttributeQuery(String scope, boolean allowSuperset, String... names)
    {
        return new ReferenceAttributeQuery(scope, allowSuperset, ImmutableSet.of(names));
    }

    public static ReferenceAttributeQuery unscopedAttributeQuery(boolean allowSuperset, String... names)
    {
        return unscopedAttributeQuery(allowSuperset, ImmutableSet.of(names));
    }

    public static ReferenceAttributeQuery unscopedAttributeQuery(boolean allowSuperset, ImmutableSet<String> names)
    {
        return new ReferenceAttributeQuery("##ANY", allowSuperset, names);
    }

    /**
     * Override that gives the base class the Attributes of a given Reference.
     */
    @Override
    protected Attributes getAttributes(Reference reference)
    {
        return reference.getAttributes();
    }

    /**
     * Names, scope and allowSuperset are hashed, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((names == null) ? 0 : names.hashCode());
        result = prime * result + ((scope == null) ? 0 : scope.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (allowSuperset ? 1231 : 1237);
        return result;
    }

    /**
     * allowSuperset is compared, so two queries that differ only in it are not equal. Inside a
     * ReferenceQuerySpecification they then give different cache keys.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)  return true;
        if (obj == null)  return false;
        if (!(obj instanceof ReferenceAttributeQuery))  return false;
        ReferenceAttributeQuery other = (ReferenceAttributeQuery) obj;
        if (allowSuperset != other.allowSuperset)  return false;
        if (names == null)
        {
            if (other.names != null)  return false;
        }
        else if (!names.equals(other.names))  return false;
        if (scope == null)
        {
            if (other.scope != null)  return false;
        }
        else if (!scope.equals(other.scope))  return false;
        return true;
    }

    /**
     * Factory hook that lets code typed against the generic base create new instances of this
     * concrete class from a scope, a flag and a name set.
     */
    @Override
    protected ReferenceAttributeQuery constructor(String scope, boolean allowSuperset, ImmutableSet<String> names)
    {
        return new ReferenceAttributeQuery(scope, allowSuperset, names);
    }
}
