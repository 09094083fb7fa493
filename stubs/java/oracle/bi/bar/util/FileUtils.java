/*
 * Stand-in for the archive framework's file helper (oracle.bi.bar.util): copies one file.
 */
package oracle.bi.bar.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils
{
	private FileUtils()
	{
	}

	/** Copies source to target, replacing target if it exists. */
	public static void copyFile(File source, File target) throws IOException
	{
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
