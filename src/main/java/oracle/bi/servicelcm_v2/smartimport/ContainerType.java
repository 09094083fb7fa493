/*
 * Identifies the container format of an existing file by asking each constant's handler in
 * declaration order: migration bundle, then SAR, then BAR. The first match wins, and null means no
 * handler matched. identifyFile and isContainerTypeMatch both reject a null path and throw
 * FileNotFoundException when the path does not exist, before any handler runs.
 */
package oracle.bi.servicelcm_v2.smartimport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.bi.servicelcm_v2.domain.Validation;

public enum ContainerType
{
    MIGRATION_BUNDLE(
            new MigrationBundleContainerTypeHandler()
    ),
    SAR_FILE(
            new SarFileContainerTypeHandler()),
    BAR_FILE(
            new BarFileContainerTypeHandler());

    private final ContainerTypeHandler containerTypeHandler;

    private ContainerType(ContainerTypeHandler containerTypeHandler)
    {
        Validation.notNull(containerTypeHandler, "containerTypeHandler");
        this.containerTypeHandler = containerTypeHandler;
    }

    public static ContainerType identifyFile(Path path) throws IOException
    {
        Validation.notNull(path, "path");
        if (!Files.exists(path))
        {
            throw new FileNotFoundException(path.toString());
        }

        // Order matters here. A file that several handlers would accept is reported as the
        // earliest declared type.
        for (ContainerType type : ContainerType.values())
        {
            if (type.isContainerTypeMatch(path))
            {
                return type;
            }
        }
        return null;
    }

    public boolean isContainerTypeMatch(Path path) throws IOException
    {
        Validation.notNull(path, "path");
        if (!Files.exists(path))
        {
            throw new FileNotFoundException(path.toString());
        }
        return containerTypeHandler.isContainerTypeMatch(path);
    }

}
