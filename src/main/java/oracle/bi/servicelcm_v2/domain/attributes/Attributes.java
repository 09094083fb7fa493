/*
 * An immutable set of attribute names grouped by scope name. The Builder gathers ImmutableSets in
 * a HashMap and merges repeated additions to one scope by union. The constructor then copies them
 * into an unmodifiable TreeMap sorted by scope. Two reserved keys, "#COMMON" and "#DEFAULT", hold
 * the common and unique attributes. Public scope names may not start with "#", so they can't clash
 * with those keys, while the internal path rejects only "##". hasAttribute consults just those two
 * reserved scopes.
 */
package oracle.bi.servicelcm_v2.domain.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.bi.servicelcm_v2.domain.Validation;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * This is an immutable object capturing one or more attributes, potentially by scope
 */
public class Attributes {
  /**
   * Any scope starting with this prefix is refused by validateAttributeScope. Only builder code
   * adding the reserved keys below can create such scopes.
   */
  private static final String RESERVED_SCOPE_PREFIX = "#";

  /**
   * Refused even by the internal-scope validation, so no stored scope key ever starts with it.
   */
  public static final String UNUSED_SCOPE_PREFIX = "##";

  /**
   * Stored key for common attributes. It passes internal validation because it starts with a
   * single "#" only.
   */
  public static final String COMMON_ATTRIBUTE_SCOPE = RESERVED_SCOPE_PREFIX + "COMMON";

  /**
   * Stored key for attributes added as "unique" without a named scope.
   */
  public static final String DEFAULT_ATTRIBUTE_SCOPE = RESERVED_SCOPE_PREFIX + "DEFAULT";

  /**
   * Both limits are enforced through Validation.notLongerThan.
   */
  public static final int MAX_ATTRIBUTE_NAME_LENGTH = 32;

  public static final int MAX_ATTRIBUTE_SCOPE_NAME_LENGTH = 32;

  private static final String ATTRIBUTE_SCOPE_VALIDATION_NAME = "attribute scope";

  /**
   * Built from an empty builder, so every getter on it returns an empty set.
   */
  public final static Attributes EMPTY = new Attributes.Builder().build();

  // this is the, unmodifiable, contents of the attributes, sorted by scope.
  private SortedMap<String, ImmutableSet<String>> attributesByScope;

  /**
   * Rules for caller-named scopes: not null or empty, at most 32 characters, and no leading "#".
   * For example, "sales" passes, while "#sales" and a 33-character name are rejected.
   */
  public static void validateAttributeScope(String attributeScope) {
    Validation.notNullOrEmptyString(attributeScope, ATTRIBUTE_SCOPE_VALIDATION_NAME);
    Validation.notLongerThan(attributeScope, MAX_ATTRIBUTE_SCOPE_NAME_LENGTH, ATTRIBUTE_SCOPE_VALIDATION_NAME);
    if(attributeScope.startsWith(RESERVED_SCOPE_PREFIX)) {
      throw new IllegalArgumentException("Scope name must not begin with: " + RESERVED_SCOPE_PREFIX + ": " + attributeScope);
    }
  }

  /**
   * Looser check for internal keys: there is no length limit and no "#" rule, only non-empty and
   * no leading "##".
   */
  public static void validateAttributeInternalScope(String attributeScope) {
    String attributeScopeName = "Attribute scope";
    Validation.notNullOrEmptyString(attributeScope, attributeScopeName);
    if (attributeScope.startsWith(UNUSED_SCOPE_PREFIX)) {
      throw new IllegalArgumentException(
          "Scope name must not begin with: " + UNUSED_SCOPE_PREFIX);
    }
  }

  /**
   * Stops at the first invalid name by throwing. Names checked before it are not otherwise
   * affected.
   */
  public static void validateAttribtueSet(Iterable<String> attributes) {
    attributes.forEach(Attributes::validateAttributeName);
  }

  /**
   * Names get only a null check and the 32-character limit. Unlike scopes, no prefix rule applies.
   */
  public static void validateAttributeName(String attributeName) {
    String name = "Attribute Name";
    Validation.notNull(attributeName, name);
    Validation.notLongerThan(attributeName, MAX_ATTRIBUTE_NAME_LENGTH, name);
  }

  public static class Builder implements oracle.bi.servicelcm_v2.domain.Builder<Attributes> {
    // can be modified
    public Map<String, ImmutableSet<String>> attributesByScope = new HashMap<>();

    public Builder() {
    }

    public Builder(Attributes template) {
      setFromTemplate(template);
    }

    /**
     * Copies into a fresh HashMap so builder changes never reach the template's unmodifiable map.
     * The sets themselves are shared, which is harmless since they are immutable.
     */
    public void setFromTemplate(Attributes template) {
      Validation.notNull(template, "template");
      this.attributesByScope = new HashMap<>(template.getAllAttributesByScope());
    }

    @Override
    public Attributes build() {
      return new Attributes(this);
    }

    public void addCommonAttributes(String... names) {
      addCommonAttributes(ImmutableSet.of(names));
    }

    public void addCommonAttributes(ImmutableSet<String> names) {
      addAttributeByInternalRepresentationOfScopeKey(COMMON_ATTRIBUTE_SCOPE, names);
    }

    public void addUniqueAttributes(String... names) {
      addUniqueAttributes(ImmutableSet.of(names));
    }

    /**
     * "Unique" attributes are stored under the reserved default scope, not under a caller-named
     * one.
     */
    public void addUniqueAttributes(ImmutableSet<String> names) {
      addAttributeByInternalRepresentationOfScopeKey(DEFAULT_ATTRIBUTE_SCOPE, names);
    }

    public void addScopedAttributes(String scope, String... names) {
      addScopedAttributes(scope, ImmutableSet.of(names));
    }

    /**
     * Applies the public scope rules first, so callers cannot reach reserved scopes through this
     * method.
     */
    public void addScopedAttributes(String scope, ImmutableSet<String> names) {
      Attributes.validateAttributeScope(scope);
      addAttributeByInternalRepresentationOfScopeKey(scope, names);
    }

    /**
     * This does NOT apply the public scope rules; it only rejects the unused prefix. This allows
     * special scopes.
     * @param scope may be special "internal scopes"
     */
    public void addAttributeByInternalRepresentationOfScopeKey(String scope,
        ImmutableSet<String> names) {

      // Scope and names are both validated before the map is touched, so a rejected call leaves
      // the builder unchanged.
      Attributes.validateAttributeInternalScope(scope);
      validateAttribtueSet(names);
      // The first addition to a scope stores the given set, and later ones union into it. For
      // example, adding {a,b} then {b,c} to one scope leaves {a,b,c}.
      ImmutableSet<String> attributeSet = attributesByScope.get(scope);
      if (attributeSet == null) {
        attributeSet = names;
      } else {
        attributeSet = attributeSet.union(names);
      }
      attributesByScope.put(scope, attributeSet);
    }

    /**
     * Utility method to remove all values of a this builder.
     */
    public void clear() {
      attributesByScope.clear();
    }
  }

  public Attributes(Builder builder) {
    // The TreeMap copy orders scopes and detaches the object from the builder. The unmodifiable
    // wrapper makes getAllAttributesByScope safe to hand out.
    attributesByScope = Collections.unmodifiableSortedMap(new TreeMap<>(builder.attributesByScope));
  }

  public Builder edit() {
    return new Builder(this);
  }

  public final ImmutableSet<String> getCommonAttributes() {
    return getAttributes(COMMON_ATTRIBUTE_SCOPE);
  }

  public final ImmutableSet<String> getUniqueAttributes() {
    return getAttributes(DEFAULT_ATTRIBUTE_SCOPE);
  }

  /**
   * Public scope validation here means reserved scopes must be read through the no-argument
   * getters.
   */
  public final ImmutableSet<String> getUniqueAttributes(String scope) {
    validateAttributeScope(scope);
    return getAttributes(scope);
  }

  /**
   * Gets the attributes with a scope, or an empty set if the scope has none.
   * @param scope the scope key, reserved scopes included
   */
  private final ImmutableSet<String> getAttributes(String scope) {
    ImmutableSet<String> attributes = attributesByScope.get(scope);
    if (attributes != null) {
      return attributes;
    }
    return ImmutableSet.<String> empty();
  }

  /**
   * Indicates if the attributes have all the given attributes in the collection given.
   */
  public final boolean hasAllAttributes(Collection<String> attributes) {
    // Every name is validated before any lookup, so an invalid name throws even when an earlier
    // one is already missing. An empty collection returns true.
    validateAttribtueSet(attributes);
    for (String attribute : attributes) {
      if (!hasAttribute(attribute)) {
        return false;
      }
    }
    return true;
  }

  public final boolean hasAttribute(String attribute) {
    validateAttributeName(attribute);
    // Only the default and common scopes are searched. Attributes in caller-named scopes never
    // count here.
    return getUniqueAttributes().contains(attribute) || getCommonAttributes().contains(attribute);
  }

  /**
   * Returns an immutable map of the scopes and the attributes assigned in that scope
   */
  public Map<String, ImmutableSet<String>> getAllAttributesByScope() {
    // The constructor always assigns this field, so for built objects the stored unmodifiable map
    // is returned.
    if (attributesByScope == null) {
      return Collections.emptyMap();
    }
    return attributesByScope;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash derives from the map's contents, so two builds with the same scopes and sets hash
    // and compare equal regardless of insertion order.
    result = prime * result + ((attributesByScope == null) ? 0 : attributesByScope.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof Attributes))
      return false;
    Attributes other = (Attributes) obj;
    if (attributesByScope == null) {
      if (other.attributesByScope != null)
        return false;
    } else if (!attributesByScope.equals(other.attributesByScope))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "Attributes [attributesByScope=" + attributesByScope + "]";
  }

}
