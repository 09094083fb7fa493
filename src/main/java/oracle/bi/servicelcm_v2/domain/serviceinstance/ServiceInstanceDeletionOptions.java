package oracle.bi.servicelcm_v2.domain.serviceinstance;

public class ServiceInstanceDeletionOptions {
  

  public static class Builder {
  
    /**
     * Deletion defaults to treating the instance as online.
     */
    private boolean isOnline = true;
    
    public ServiceInstanceDeletionOptions build(){
      return new ServiceInstanceDeletionOptions(this);
    }

    /**
     * Set whether or not the instance is online.
     * 
     * @param isOnline 'true' if the instance should be online, 'false' if not.
     */
    public void setIsOnline(boolean isOnline) {
      this.isOnline = isOnline;
    }
    
  }

  /**
   * A single shared instance; it has no setters, so sharing it is without effect on other callers.
   */
  public static final ServiceInstanceDeletionOptions DEFAULT_OPTIONS = new Builder().build();

  private boolean isOnline;
  
  private ServiceInstanceDeletionOptions(Builder builder) {
    this.isOnline = builder.isOnline;
  }
  
  public boolean isOnline() {
    return isOnline;
  }
  
}
