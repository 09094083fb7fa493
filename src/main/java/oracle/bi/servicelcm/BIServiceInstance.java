package oracle.bi.servicelcm;

import java.io.File;

// Serves mainly to represent commonalities in behaviour between ServiceInstance
// implementations
public abstract class BIServiceInstance
    implements ServiceInstance
{

    /**
     * Set once by the subclass constructor and never checked for null.
     */
    private final File rootDirectory;

    protected BIServiceInstance(File rootDirectory)
    {
        this.rootDirectory = rootDirectory;
    }

    public @Deprecated File getRootDirectory()
    {
        return rootDirectory;
    }
    
    
}
