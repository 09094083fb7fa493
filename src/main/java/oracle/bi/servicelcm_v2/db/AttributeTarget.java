/*
 * Names what an attribute is attached to: an optional service instance key plus a reference key, a
 * property key, or both. The constructor checks that at least one of the last two is set and runs
 * each non-null key through its domain validator, so a built object holds only keys that passed.
 * All three fields are final, and equals and hashCode compare all of them, so instances can serve
 * as map or set keys.
 */
package oracle.bi.servicelcm_v2.db;

import oracle.bi.servicelcm_v2.domain.properties.Properties;
import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.domain.serviceinstance.ServiceInstance;

public class AttributeTarget
{
  private final String serviceInstanceKey;
  private final String referenceKey;
  private final String propertyKey;

  /**
   * Targets the reference as a whole: the property key stays null, and the service instance key
   * comes from the reference.
   */
  public static final AttributeTarget from(Reference ref)
  {
    return new AttributeTarget(ref.getServiceInstanceKey(), ref.getKey(), null);
  }

  /**
   * Every check runs before any field is assigned, so a rejected key throws before an object is
   * built. The service instance key alone may be null, and is then neither validated nor required.
   */
  public AttributeTarget(String serviceInstanceKey, String referenceKey, String propertyKey)
  {
    if (referenceKey == null && propertyKey == null)
    {
      throw new IllegalArgumentException("AttributeTarget must have reference key or property key"
          + ", but has neither");
    }

    if (serviceInstanceKey != null)
    {
      ServiceInstance.validateServiceInstanceKey(serviceInstanceKey);
    }

    if (referenceKey != null)
    {
      Reference.validateReferenceKey(referenceKey);
    }

    if (propertyKey != null)
    {
      Properties.validatePropertyKey(propertyKey);
    }

    this.serviceInstanceKey = serviceInstanceKey;
    this.referenceKey = referenceKey;
    this.propertyKey = propertyKey;
  }

  public String getServiceInstanceKey()
  {
    return this.serviceInstanceKey;
  }

  public String getReferenceKey()
  {
    return this.referenceKey;
  }

  /**
   * Returns the property key given to the constructor.
   */
  public String getConfigPropertyKey()
  {
    return this.propertyKey;
  }

  /**
   * Each field adds 0 when null, so it agrees with equals. For example, with only reference key r
   * set: 1 becomes 31 after propertyKey, then 961 + h(r), then 29791 + 31·h(r).
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.propertyKey == null) ? 0 : this.propertyKey.hashCode());
    result = prime * result + ((this.referenceKey == null) ? 0 : this.referenceKey.hashCode());
    result = prime * result
        + ((this.serviceInstanceKey == null) ? 0 : this.serviceInstanceKey.hashCode());
    return result;
  }

  /**
   * Fields are compared in the same order as in hashCode. A null field matches only null, and the
   * instanceof check also accepts subclasses.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof AttributeTarget)) return false;

    AttributeTarget other = (AttributeTarget) obj;

    if (this.propertyKey == null)
    {
      if (other.propertyKey != null) return false;
    }
    else if (!this.propertyKey.equals(other.propertyKey)) return false;

    if (this.referenceKey == null)
    {
      if (other.referenceKey != null) return false;
    }
    else if (!this.referenceKey.equals(other.referenceKey)) return false;

    if (this.serviceInstanceKey == null)
    {
      if (other.serviceInstanceKey != null) return false;
    }
    else if (!this.serviceInstanceKey.equals(other.serviceInstanceKey)) return false;

    return true;
  }
}
