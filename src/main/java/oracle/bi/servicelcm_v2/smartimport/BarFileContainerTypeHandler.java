/*
 * Matches a BAR container only by a case-sensitive ".bar" file-name suffix. The file contents are
 * never read.
 */
package oracle.bi.servicelcm_v2.smartimport;

import java.io.FileNotFoundException;
import java.nio.file.Path;

public class BarFileContainerTypeHandler implements ContainerTypeHandler
{
    @Override
    public boolean isContainerTypeMatch(Path path) throws FileNotFoundException
    {
        return path.getFileName().toString().endsWith(".bar");
    }
}
