package oracle.bi.servicelcm_v2.domain.application;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import oracle.bi.servicelcm_v2.domain.HasKey;

/**
 * An analytic application module registered with the pod: an immutable value made of its key,
 * description and module version. The key is unique within the pod.
 */
public final class AnalyticApplicationModule implements HasKey<String> {

  private final String key;

  private final String description;

  private final String moduleVersion;

  /**
   * The module registry reports no dependencies between modules, so this is always empty.
   */
  private final List<AnalyticApplicationModule> dependencies;

  static public class Builder implements oracle.bi.servicelcm_v2.domain.Builder<AnalyticApplicationModule> {
    private String key;
    private String description;
    private String moduleVersion;

    public Builder() {
    }

    public void setKey(String key) {
      this.key = key;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setModuleVersion(String moduleVersion) {
      this.moduleVersion = moduleVersion;
    }

    @Override
    public AnalyticApplicationModule build() {
      return new AnalyticApplicationModule(this);
    }
  }

  public AnalyticApplicationModule(Builder builder) {
    this.key = builder.key;
    this.description = builder.description;
    this.moduleVersion = builder.moduleVersion;
    this.dependencies = Collections.emptyList();
  }

  @Override
  public String getKey() {
    return key;
  }

  public String getDescription() {
    return description;
  }

  public String getModuleVersion() {
    return moduleVersion;
  }

  /**
   * Never null; the list cannot be modified.
   */
  public List<AnalyticApplicationModule> getDependencies() {
    return dependencies;
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, moduleVersion, description);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof AnalyticApplicationModule))
      return false;
    AnalyticApplicationModule other = (AnalyticApplicationModule) obj;
    return Objects.equals(key, other.key) && Objects.equals(moduleVersion, other.moduleVersion) && Objects.equals(description, other.description);
  }

  @Override
  public String toString() {
    return "AnalyticApplicationModule [key=" + key + ", moduleVersion=" + moduleVersion + ", description=" + description + "]";
  }
}
