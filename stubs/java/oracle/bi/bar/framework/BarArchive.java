/*
 * Part of the stand-in for the archive framework (oracle.bi.bar); no counterpart in the platform API.
 * The stand-in's archive (.bar) format: a zip holding one entry "bar.properties" (java.util.Properties):
 *
 *   bar.format=1                                   required; marks the zip as an archive
 *   module.key, module.description, module.version the application module the archive names
 *                                                  (needed to register it as a module)
 *   instance.key, instance.description             the exported service instance
 *   instance.modules=<n>                           modules associated with that instance, each as
 *   instance.module.<i>.key|description|version    (i = 0..n-1)
 *   password.salt, password.hash, password.iterations
 *                                                  optional password check: PBKDF2WithHmacSHA256 of
 *                                                  the password (Base64 salt and hash); never the
 *                                                  password itself. Without it any password passes.
 *
 * Absent values are left out. The archive carries no repository, catalog or security content.
 */
package oracle.bi.bar.framework;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class BarArchive
{
	/** The one entry of an archive. */
	public static final String ENTRY = "bar.properties";

	private static final String FORMAT = "1";
	private static final int ITERATIONS = 10000;

	/** The module the archive names, or null. */
	public BarRegistry.Module module;
	/** Key and description of the exported instance (either may be null). */
	public String instanceKey;
	public String instanceDescription;
	/** Modules associated with the exported instance. */
	public final List<BarRegistry.Module> instanceModules = new ArrayList<>();

	private String passwordSalt;
	private String passwordHash;
	private int passwordIterations;

	/**
	 * Reads an archive.
	 *
	 * @return the archive, or null when the file is not one (not a zip, no or wrong entry)
	 * @throws IOException when the file is missing or cannot be read
	 */
	public static BarArchive read(File file) throws IOException
	{
		if (!file.isFile()) {
			throw new FileNotFoundException("No such archive: " + file);
		}
		final Properties p = new Properties();
		try (ZipFile zip = new ZipFile(file)) {
			final ZipEntry entry = zip.getEntry(ENTRY);
			if (entry == null) {
				return null;
			}
			try (InputStream in = zip.getInputStream(entry)) {
				p.load(in);
			}
		} catch (ZipException e) {
			return null;
		}
		if (!FORMAT.equals(p.getProperty("bar.format"))) {
			return null;
		}
		final BarArchive archive = new BarArchive();
		if (p.getProperty("module.key") != null) {
			archive.module = new BarRegistry.Module(p.getProperty("module.key"), p.getProperty("module.description"),
					p.getProperty("module.version"));
		}
		archive.instanceKey = p.getProperty("instance.key");
		archive.instanceDescription = p.getProperty("instance.description");
		final int n;
		try {
			n = Integer.parseInt(p.getProperty("instance.modules", "0"));
			archive.passwordIterations = Integer.parseInt(p.getProperty("password.iterations", String.valueOf(ITERATIONS)));
		} catch (NumberFormatException e) {
			return null;
		}
		for (int i = 0; i < n; i++) {
			final String prefix = "instance.module." + i + ".";
			archive.instanceModules.add(new BarRegistry.Module(p.getProperty(prefix + "key"),
					p.getProperty(prefix + "description"), p.getProperty(prefix + "version")));
		}
		archive.passwordSalt = p.getProperty("password.salt");
		archive.passwordHash = p.getProperty("password.hash");
		return archive;
	}

	/** Writes the archive to the file, replacing it. */
	public void write(File file) throws IOException
	{
		final Properties p = new Properties();
		p.setProperty("bar.format", FORMAT);
		if (module != null) {
			put(p, "module.key", module.key);
			put(p, "module.description", module.description);
			put(p, "module.version", module.version);
		}
		put(p, "instance.key", instanceKey);
		put(p, "instance.description", instanceDescription);
		p.setProperty("instance.modules", String.valueOf(instanceModules.size()));
		for (int i = 0; i < instanceModules.size(); i++) {
			final String prefix = "instance.module." + i + ".";
			put(p, prefix + "key", instanceModules.get(i).key);
			put(p, prefix + "description", instanceModules.get(i).description);
			put(p, prefix + "version", instanceModules.get(i).version);
		}
		if (passwordHash != null) {
			p.setProperty("password.salt", passwordSalt);
			p.setProperty("password.hash", passwordHash);
			p.setProperty("password.iterations", String.valueOf(passwordIterations));
		}
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		p.store(bytes, "archive");
		final File temp = new File(file.getPath() + ".tmp");
		try (OutputStream out = Files.newOutputStream(temp.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(ENTRY));
			zip.write(bytes.toByteArray());
			zip.closeEntry();
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Sets the password check; a null or empty password means none. */
	public void setPassword(String password)
	{
		if (password == null || password.isEmpty()) {
			passwordSalt = null;
			passwordHash = null;
			return;
		}
		final byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		passwordSalt = Base64.getEncoder().encodeToString(salt);
		passwordIterations = ITERATIONS;
		passwordHash = Base64.getEncoder().encodeToString(hash(password, salt, passwordIterations));
	}

	/** @return true when the archive has no password check or the password passes it */
	public boolean checkPassword(String password)
	{
		if (passwordHash == null) {
			return true;
		}
		if (password == null) {
			return false;
		}
		final byte[] expected = Base64.getDecoder().decode(passwordHash);
		final byte[] actual = hash(password, Base64.getDecoder().decode(passwordSalt), passwordIterations);
		return MessageDigest.isEqual(expected, actual);
	}

	private static byte[] hash(String password, byte[] salt, int iterations)
	{
		try {
			final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
			try {
				return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			} finally {
				spec.clearPassword();
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("PBKDF2WithHmacSHA256 unavailable", e);
		}
	}

	private static void put(Properties p, String name, String value)
	{
		if (value != null) {
			p.setProperty(name, value);
		}
	}
}
