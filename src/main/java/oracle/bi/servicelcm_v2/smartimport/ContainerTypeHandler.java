package oracle.bi.servicelcm_v2.smartimport;

import java.io.IOException;
import java.nio.file.Path;

/**
 * ContainerType checks that the path exists before any handler is called.
 */
public interface ContainerTypeHandler
{
    /**
     * Identifies whether a given file is in the specified container format.
     * @param path The location of the file
     * @return true if the file is in this container format
     * @exception IOException If the file cannot be read.
     */
    boolean isContainerTypeMatch(Path path) throws IOException;
}
