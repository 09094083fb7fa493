/*
 * Stand-in for the platform's file helpers (oracle.bi.sysman.common.IOUtils), which cannot be had
 * here: static, unchecked file operations, handed on to commons-io.
 */
package oracle.bi.sysman.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Creates the directory and any missing parents; an existing directory is left as it is.
	 */
	public static void ensureDir(File dir) {
		try {
			FileUtils.forceMkdir(dir);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot create directory " + dir, e);
		}
	}

	/**
	 * Reads the whole file as UTF-8 text.
	 */
	public static String fileToString(File file) {
		try {
			return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read file " + file, e);
		}
	}

	/**
	 * Copies the file into the directory under its own name, creating the directory if missing.
	 */
	public static void copyFileToDirectory(File src, File dir) {
		try {
			FileUtils.copyFileToDirectory(src, dir);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot copy " + src + " to " + dir, e);
		}
	}
}
