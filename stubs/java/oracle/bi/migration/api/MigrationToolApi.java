/*
 * Stand-in for the migration tool's API (oracle.bi.migration.api): tells a migration bundle from any
 * other file. In the stand-in a migration bundle is a zip (any file name) holding the entry
 * META-INF/migration-bundle.properties, the bundle manifest.
 */
package oracle.bi.migration.api;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class MigrationToolApi
{
	/** The entry that marks a zip as a migration bundle. */
	public static final String BUNDLE_MANIFEST = "META-INF/migration-bundle.properties";

	private MigrationToolApi()
	{
	}

	/**
	 * @return true for a migration bundle; false, without throwing, for anything else (a missing or
	 *         unreadable file, a directory, a non-zip, a zip without the manifest)
	 */
	public boolean checkFileIsBundle(File file)
	{
		if (file == null || !file.isFile()) {
			return false;
		}
		try (ZipFile zip = new ZipFile(file)) {
			return zip.getEntry(BUNDLE_MANIFEST) != null;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	public static class Builder
	{
		public Builder()
		{
		}

		public MigrationToolApi build()
		{
			return new MigrationToolApi();
		}
	}
}
