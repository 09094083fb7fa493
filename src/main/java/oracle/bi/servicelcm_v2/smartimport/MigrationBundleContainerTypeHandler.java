/*
 * Detects a migration bundle by building a default MigrationToolApi on every call and asking it
 * whether the file is a bundle.
 */
package oracle.bi.servicelcm_v2.smartimport;

import java.io.FileNotFoundException;
import java.nio.file.Path;

import oracle.bi.migration.api.MigrationToolApi;

public class MigrationBundleContainerTypeHandler implements ContainerTypeHandler
{
    @Override
    public boolean isContainerTypeMatch(Path path) throws FileNotFoundException
    {
        MigrationToolApi.Builder builder = new MigrationToolApi.Builder();
        MigrationToolApi api = builder.build();
        return api.checkFileIsBundle(path.toFile());
    }

}
