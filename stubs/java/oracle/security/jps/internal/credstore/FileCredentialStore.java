/*
 * Stand-in for the platform's file-based credential-store provider (what stands behind
 * oracle.security.jps's CredentialStore and the BI credential readers and writers): maps of keys to
 * credentials, kept in ONE text file of the domain, the file that the JPS configuration names (see
 * oracle.security.jps.internal.config.JpsConfiguration).
 *
 * The file is read again on every access, and every change replaces it atomically (a temporary file
 * in the same folder, then a rename) while holding an in-process lock and a file lock on
 * "<store file>.lock", so what one instance or process writes the next one reads. A missing file is
 * an empty store.
 *
 * File format (JSON, UTF-8):
 *
 * {
 *   "version": 1,
 *   "maps": {
 *     "<map>": {
 *       "<key>": { "type": "password", "name": "<user>", "password": "<password>" },
 *       "<key>": { "type": "generic", "text": "<a String value>" },
 *       "<key>": { "type": "generic", "serialized": "<Base64 of the Java serialization>" }
 *     }
 *   }
 * }
 *
 * Each entry may also hold "description" (text) and "expiryTime" (ISO-8601 instant). A generic
 * credential whose data is null has neither "text" nor "serialized".
 */
package oracle.security.jps.internal.credstore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import oracle.security.jps.JpsException;
import oracle.security.jps.internal.config.JpsConfiguration;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public final class FileCredentialStore implements CredentialStore
{
	private static final int FORMAT_VERSION = 1;

	private static final String TYPE_PASSWORD = "password";

	private static final String TYPE_GENERIC = "generic";

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls()
			.create();

	/** One lock per store file, so that threads of this process take the file lock one at a time. */
	private static final Map<Path, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

	private final Path storeFile;

	private FileCredentialStore(Path storeFile)
	{
		this.storeFile = storeFile.toAbsolutePath().normalize();
	}

	/**
	 * The store named by the given JPS configuration file.
	 */
	public static FileCredentialStore forJpsConfig(Path jpsConfigFile) throws JpsException
	{
		return new FileCredentialStore(JpsConfiguration.credentialStoreFile(jpsConfigFile));
	}

	/**
	 * The store of the JPS configuration named by the system properties (see
	 * JpsConfiguration.locate).
	 */
	public static FileCredentialStore fromSystemProperties(boolean domainHomeFirst) throws JpsException
	{
		return forJpsConfig(JpsConfiguration.locate(domainHomeFirst));
	}

	public Path getStoreFile()
	{
		return storeFile;
	}

	@Override
	public Credential getCredential(String map, String key) throws JpsException
	{
		checkNames(map, key);
		JsonObject entry = entryOf(readMaps(), map, key);
		return entry == null ? null : toCredential(map, key, entry);
	}

	public boolean containsCredential(String map, String key) throws JpsException
	{
		checkNames(map, key);
		return entryOf(readMaps(), map, key) != null;
	}

	/**
	 * Adds or replaces the credential kept under map and key.
	 */
	public void setCredential(String map, String key, Credential credential) throws JpsException
	{
		checkNames(map, key);
		if (credential == null)
		{
			throw new IllegalArgumentException("credential is null");
		}
		final JsonObject entry = toEntry(credential);
		update(maps -> {
			JsonObject keys = maps.has(map) && maps.get(map).isJsonObject() ? maps.getAsJsonObject(map)
					: new JsonObject();
			keys.add(key, entry);
			maps.add(map, keys);
		});
	}

	/**
	 * Removes the credential kept under map and key; nothing happens when there is none. A map left
	 * empty is removed too.
	 */
	public void deleteCredential(String map, String key) throws JpsException
	{
		checkNames(map, key);
		update(maps -> {
			if (maps.has(map) && maps.get(map).isJsonObject())
			{
				JsonObject keys = maps.getAsJsonObject(map);
				keys.remove(key);
				if (keys.size() == 0)
				{
					maps.remove(map);
				}
			}
		});
	}

	// Reading

	private JsonObject readMaps() throws JpsException
	{
		return mapsOf(readRoot());
	}

	private JsonObject readRoot() throws JpsException
	{
		String text;
		try
		{
			// This stub reads the whole store as one JSON text file, unlike the platform's
			// file-based provider, which keeps its credentials in a wallet file (cwallet.sso).
			text = new String(Files.readAllBytes(storeFile), StandardCharsets.UTF_8);
		}
		catch (NoSuchFileException e)
		{
			return newRoot();
		}
		catch (IOException e)
		{
			throw new JpsException("Unable to read credential store " + storeFile, e);
		}
		if (text.trim().isEmpty())
		{
			return newRoot();
		}
		try
		{
			JsonElement root = JsonParser.parseString(text);
			if (!root.isJsonObject())
			{
				throw new JpsException("Credential store " + storeFile + " is not a JSON object");
			}
			JsonObject rootObject = root.getAsJsonObject();
			if (rootObject.has("version") && rootObject.get("version").getAsInt() > FORMAT_VERSION)
			{
				throw new JpsException("Credential store " + storeFile + " has unknown format version "
						+ rootObject.get("version"));
			}
			mapsOf(rootObject);
			return rootObject;
		}
		catch (JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException e)
		{
			throw new JpsException("Credential store " + storeFile + " is not valid", e);
		}
	}

	private static JsonObject newRoot()
	{
		JsonObject root = new JsonObject();
		root.addProperty("version", FORMAT_VERSION);
		root.add("maps", new JsonObject());
		return root;
	}

	private JsonObject mapsOf(JsonObject root) throws JpsException
	{
		JsonElement maps = root.get("maps");
		if (maps == null || maps.isJsonNull())
		{
			JsonObject empty = new JsonObject();
			root.add("maps", empty);
			return empty;
		}
		if (!maps.isJsonObject())
		{
			throw new JpsException("Credential store " + storeFile + ": \"maps\" is not an object");
		}
		return maps.getAsJsonObject();
	}

	private JsonObject entryOf(JsonObject maps, String map, String key) throws JpsException
	{
		JsonElement keys = maps.get(map);
		if (keys == null || keys.isJsonNull())
		{
			return null;
		}
		if (!keys.isJsonObject())
		{
			throw new JpsException("Credential store " + storeFile + ": map " + map + " is not an object");
		}
		JsonElement entry = keys.getAsJsonObject().get(key);
		if (entry == null || entry.isJsonNull())
		{
			return null;
		}
		if (!entry.isJsonObject())
		{
			throw new JpsException("Credential store " + storeFile + ": entry " + map + "/" + key
					+ " is not an object");
		}
		return entry.getAsJsonObject();
	}

	private Credential toCredential(String map, String key, JsonObject entry) throws JpsException
	{
		String type = text(entry, "type");
		String description = text(entry, "description");
		Calendar expiryTime = calendar(text(entry, "expiryTime"), map, key);
		if (TYPE_PASSWORD.equals(type))
		{
			String password = text(entry, "password");
			return new PasswordCredentialImpl(text(entry, "name"), password == null ? null : password.toCharArray(),
					description, expiryTime);
		}
		if (TYPE_GENERIC.equals(type))
		{
			Object data;
			if (entry.has("text") && !entry.get("text").isJsonNull())
			{
				data = text(entry, "text");
			}
			else if (entry.has("serialized") && !entry.get("serialized").isJsonNull())
			{
				data = deserialize(text(entry, "serialized"), map, key);
			}
			else
			{
				data = null;
			}
			return new GenericCredentialImpl(data, description, expiryTime);
		}
		throw new CredentialInvalidException("Credential store " + storeFile + ": entry " + map + "/" + key
				+ " has unknown type " + type);
	}

	private static String text(JsonObject entry, String member)
	{
		JsonElement value = entry.get(member);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private Calendar calendar(String instant, String map, String key) throws CredentialInvalidException
	{
		if (instant == null || instant.isEmpty())
		{
			return null;
		}
		try
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Instant.parse(instant).toEpochMilli());
			return calendar;
		}
		catch (DateTimeParseException e)
		{
			throw new CredentialInvalidException("Credential store " + storeFile + ": entry " + map + "/" + key
					+ " has a bad expiryTime", e);
		}
	}

	private Object deserialize(String base64, String map, String key) throws CredentialInvalidException
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64))))
		{
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException | IllegalArgumentException e)
		{
			throw new CredentialInvalidException("Credential store " + storeFile + ": entry " + map + "/" + key
					+ " cannot be deserialized", e);
		}
	}

	// Writing

	private static JsonObject toEntry(Credential credential) throws JpsException
	{
		JsonObject entry = new JsonObject();
		if (credential instanceof PasswordCredential)
		{
			PasswordCredential password = (PasswordCredential) credential;
			if (password.getPassword() == null)
			{
				throw new CredentialInvalidException("A password credential needs a password");
			}
			entry.addProperty("type", TYPE_PASSWORD);
			entry.addProperty("name", password.getName());
			entry.addProperty("password", new String(password.getPassword()));
		}
		else if (credential instanceof GenericCredential)
		{
			Object data = ((GenericCredential) credential).getCredential();
			entry.addProperty("type", TYPE_GENERIC);
			if (data instanceof String)
			{
				entry.addProperty("text", (String) data);
			}
			else if (data != null)
			{
				entry.addProperty("serialized", serialize(data));
			}
		}
		else
		{
			throw new CredentialInvalidException("Unhandled credential type: " + credential.getClass().getName());
		}
		if (credential.getDescription() != null)
		{
			entry.addProperty("description", credential.getDescription());
		}
		if (credential.getExpiryTime() != null)
		{
			entry.addProperty("expiryTime",
					Instant.ofEpochMilli(credential.getExpiryTime().getTimeInMillis()).toString());
		}
		return entry;
	}

	private static String serialize(Object data) throws CredentialInvalidException
	{
		if (!(data instanceof Serializable))
		{
			throw new CredentialInvalidException("Generic credential data is not serializable: "
					+ data.getClass().getName());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(data);
		}
		catch (IOException e)
		{
			throw new CredentialInvalidException("Generic credential data cannot be serialized", e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	private interface MapsChange
	{
		void apply(JsonObject maps) throws JpsException;
	}

	/**
	 * Read, change and replace the file, holding both locks, so that no change is lost to a writer of
	 * another thread or process.
	 */
	private void update(MapsChange change) throws JpsException
	{
		ReentrantLock lock = LOCKS.computeIfAbsent(storeFile, f -> new ReentrantLock());
		lock.lock();
		try
		{
			Path folder = storeFile.getParent();
			Files.createDirectories(folder);
			Path lockFile = folder.resolve(storeFile.getFileName() + ".lock");
			try (FileChannel channel = FileChannel.open(lockFile, StandardOpenOption.CREATE,
					StandardOpenOption.WRITE); FileLock fileLock = channel.lock())
			{
				JsonObject root = readRoot();
				change.apply(mapsOf(root));
				root.addProperty("version", FORMAT_VERSION);
				write(folder, GSON.toJson(root) + System.lineSeparator());
			}
		}
		catch (IOException e)
		{
			throw new JpsException("Unable to write credential store " + storeFile, e);
		}
		finally
		{
			lock.unlock();
		}
	}

	private void write(Path folder, String content) throws IOException
	{
		Path temp;
		if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix"))
		{
			temp = Files.createTempFile(folder, storeFile.getFileName().toString(), ".tmp",
					PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		}
		else
		{
			temp = Files.createTempFile(folder, storeFile.getFileName().toString(), ".tmp");
		}
		try
		{
			Files.write(temp, content.getBytes(StandardCharsets.UTF_8));
			try
			{
				Files.move(temp, storeFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			}
			catch (AtomicMoveNotSupportedException e)
			{
				Files.move(temp, storeFile, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		finally
		{
			Files.deleteIfExists(temp);
		}
	}

	private static void checkNames(String map, String key)
	{
		if (map == null || map.isEmpty())
		{
			throw new IllegalArgumentException("credential map name is null or empty");
		}
		if (key == null || key.isEmpty())
		{
			throw new IllegalArgumentException("credential key is null or empty");
		}
	}
}
