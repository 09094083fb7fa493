/*
 * Part of the stand-in for the archive framework (oracle.bi.bar); no counterpart in the platform API.
 * The domain's registry of service instances (key, description, owner, associated module keys) and
 * of application modules (key, description, version), kept as one JSON file:
 *
 *   <domain home>/bidata/components/bar/registry.json   (bidata is the domain's SDD)
 *   {"serviceInstances":[{"key":"si1","description":"...","owner":"...","modules":["m1"]}],
 *    "applicationModules":[{"key":"m1","description":"...","version":"1.0"}]}
 *
 * Use: synchronized (BarRegistry.LOCK) { r = BarRegistry.load(domain); ...change...; r.save(); }.
 * A save writes a temporary file and moves it over the registry.
 */
package oracle.bi.bar.framework;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public final class BarRegistry
{
	/** Guards load-change-save sequences within this process. */
	public static final Object LOCK = new Object();

	/** Domain-relative path of the registry file. */
	public static final String REGISTRY_FILE = "bidata/components/bar/registry.json";

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** A registered service instance. */
	public static final class Instance
	{
		public String key;
		public String description;
		public String owner;
		public List<String> modules = new ArrayList<>();
	}

	/** A registered application module. */
	public static final class Module
	{
		public String key;
		public String description;
		public String version;

		public Module()
		{
		}

		public Module(String key, String description, String version)
		{
			this.key = key;
			this.description = description;
			this.version = version;
		}
	}

	private static final class Data
	{
		List<Instance> serviceInstances = new ArrayList<>();
		List<Module> applicationModules = new ArrayList<>();
	}

	private final Path file;
	private final Data data;

	private BarRegistry(Path file, Data data)
	{
		this.file = file;
		this.data = data;
	}

	/** @return the registry file of the domain */
	public static Path registryFile(File domainHome)
	{
		return new File(domainHome, REGISTRY_FILE).toPath();
	}

	/** Reads the domain's registry; a domain without a registry file has an empty one. */
	public static BarRegistry load(File domainHome) throws IOException
	{
		if (domainHome == null) {
			throw new IllegalStateException("No domain home given to the archive framework");
		}
		final Path file = registryFile(domainHome);
		Data data = null;
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				data = GSON.fromJson(reader, Data.class);
			} catch (JsonParseException e) {
				throw new IOException("Corrupt archive registry: " + file, e);
			}
		}
		if (data == null) {
			data = new Data();
		}
		if (data.serviceInstances == null) {
			data.serviceInstances = new ArrayList<>();
		}
		if (data.applicationModules == null) {
			data.applicationModules = new ArrayList<>();
		}
		for (final Instance instance : data.serviceInstances) {
			if (instance.modules == null) {
				instance.modules = new ArrayList<>();
			}
		}
		return new BarRegistry(file, data);
	}

	/** Writes the registry back to its file. */
	public void save() throws IOException
	{
		Files.createDirectories(file.getParent());
		final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
			GSON.toJson(data, writer);
		}
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** @return the instance with the key, or null */
	public Instance findInstance(String key)
	{
		for (final Instance instance : data.serviceInstances) {
			if (instance.key != null && instance.key.equals(key)) {
				return instance;
			}
		}
		return null;
	}

	/** @return the registered instances (live list) */
	public List<Instance> instances()
	{
		return data.serviceInstances;
	}

	/** @return the module with the key, or null */
	public Module findModule(String key)
	{
		for (final Module module : data.applicationModules) {
			if (module.key != null && module.key.equals(key)) {
				return module;
			}
		}
		return null;
	}

	/** @return the registered modules in registration order (live list) */
	public List<Module> modules()
	{
		return data.applicationModules;
	}
}
