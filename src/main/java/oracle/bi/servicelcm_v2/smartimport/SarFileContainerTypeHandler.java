/*
 * Detects a SAR file by passing the path, converted to a File, to
 * SarFileContentZipSerializer.isSar.
 */
package oracle.bi.servicelcm_v2.smartimport;

import java.io.FileNotFoundException;
import java.nio.file.Path;

import oracle.bi.servicelcm.disk.bisardata.serialization.SarFileContentZipSerializer;

public class SarFileContainerTypeHandler implements ContainerTypeHandler
{
    @Override
    public boolean isContainerTypeMatch(Path path) throws FileNotFoundException
    {
        return SarFileContentZipSerializer.isSar(path.toFile());
    }

}
