package oracle.bi.servicelcm_v2.domain.serviceinstance;

import java.nio.file.Path;

/**
 * Service instance creation options
 * 
 * @see ServiceInstance.Builder#setIsOnline(boolean)
 * @see ServiceInstance.Builder#setInitialBar(Path)
 */
public class ServiceInstanceCreationOptions {
  
  
  // -------------------------------------------------------------
  // Builder
  // -------------------------------------------------------------
  
  public static class Builder {
    
    private Path initialBar;
    
    private boolean createObis;
    
    /**
     * Defaults: online, no OBIS folder, no initial BAR.
     */
    private boolean isOnline = true;
    
    public Builder() {
    }
    
    /**
     * Create options that will make an identical object when built
     * @param serviceInstanceCreationOptions the object to copy
     */
    public Builder(ServiceInstanceCreationOptions serviceInstanceCreationOptions) {
      // Produces options equal in every field to the given object, which must not be null.
      setValuesFromTemplate(serviceInstanceCreationOptions);
    }
    
    /**
     * Copy the values of an existing options object
     * 
     * @param template the object to copy
     */
    public void setValuesFromTemplate(ServiceInstanceCreationOptions template) {
      this.initialBar = template.getInitialBar();
      this.createObis = template.isCreateObis();
      this.isOnline = template.isOnline();
    }
    
    /**
     * 
     * @param initialBar the initialBar to be used for the instance.
     */
    public void setInitialBar(Path initialBar){
          this.initialBar = initialBar;
    }
    /**
     * whether obis folder will be created
     * 
     * @param createObis boolean value
     */
    public void setCreateObis(boolean createObis){
          this.createObis = createObis;
    }
    
    /**
     * Each build yields a new options object, so later builder changes do not affect options built
     * earlier.
     */
    public ServiceInstanceCreationOptions build(){
      return new ServiceInstanceCreationOptions(this);
    }
    
    /**
     * Set the initial mode of the service.
     * 
     * @param isOnline 'true' to create the service online, 'false' to create it offline.
     */
    public void setIsOnline(boolean isOnline){
      this.isOnline = isOnline;
    }

  }
  
  // -------------------------------------------------------------
  // Fields
  // -------------------------------------------------------------
  
  private final Path initialBar;
  
  private final boolean createObis;
  
  /**
   * isOnline is not final, but nothing here assigns it after construction.
   */
  private boolean isOnline;

  
  // -------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------
  
  public ServiceInstanceCreationOptions(Builder builder) {
    // All three values are copied from the builder at construction time.
    this.initialBar = builder.initialBar;
    this.createObis = builder.createObis;
    this.isOnline = builder.isOnline;
  }
  
  public ServiceInstanceCreationOptions.Builder edit() {
    // Edits go to a new builder and leave this object unchanged.
    return new Builder(this);
  }
  
  // -------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------

  public Path getInitialBar() {
    return initialBar;
  }

  public boolean isCreateObis() {
    return createObis;
  }
  
  @Override
  public String toString() {
    return "ServiceInstanceCreationOptions [initialBar=" + initialBar + ", createObis=" + createObis + ", isOnline=" + isOnline
           + "]";
  }
  
  /**
   * Gets whether the service instance should be created in the 'online' state or the 'offline' state.
   * 
   * @return 'true' if the service instance is to be created 'online', 'false' if 'offline' 
   */
  public boolean isOnline() {
    return isOnline;
  }
  
}
