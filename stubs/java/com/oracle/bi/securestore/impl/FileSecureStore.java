/*
 * Stand-in for the platform's secure store of a domain: secrets by map and key, kept in one JSON
 * file of the domain (config/fmwconfig/bi-securestore.json, see
 * com.oracle.bi.securestorecli.CSFDataHandler), read again on every access and replaced whole on
 * every change. A pair secret is {"name": ..., "password": ...}, a binary secret {"binary": Base64}:
 *
 * { "<map>": { "<key>": { "name": "<user>", "password": "<password>" }, "<key>": { "binary": "..." } } }
 *
 * A missing entry is read as null.
 */
package com.oracle.bi.securestore.impl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import com.oracle.bi.securestore.BinarySecret;
import com.oracle.bi.securestore.PairSecret;
import com.oracle.bi.securestore.SecureStore;
import com.oracle.bi.securestore.SecureStoreException;

/**
 * Every call reads and parses the whole JSON file again, so the store keeps no state between calls
 * besides its path. Saves and deletes hold the class-wide LOCK across read, change and write, so
 * instances in one process do not drop each other's updates. Each write puts pretty-printed JSON
 * into a temp file beside the store and moves it over the old file with ATOMIC_MOVE. A failure to
 * read, parse or write becomes a SecureStoreException.
 */
class FileSecureStore implements SecureStore
{
	private static final Object LOCK = new Object();

	private final Path file;

	FileSecureStore(Path file)
	{
		this.file = file;
	}

	@Override
	public PairSecret retrievePODPairSecret(String map, String key) throws SecureStoreException
	{
		final JsonObject entry = entry(read(), map, key);
		if (entry == null)
		{
			return null;
		}
		if (!entry.has("name") || !entry.has("password"))
		{
			throw new SecureStoreException("Not a pair secret: " + map + "/" + key);
		}
		return new PairSecret(entry.get("name").getAsString(), entry.get("password").getAsString().toCharArray());
	}

	@Override
	public BinarySecret retrievePODBinarySecret(String map, String key) throws SecureStoreException
	{
		final JsonObject entry = entry(read(), map, key);
		if (entry == null)
		{
			return null;
		}
		if (!entry.has("binary"))
		{
			throw new SecureStoreException("Not a binary secret: " + map + "/" + key);
		}
		return new BinarySecret(Base64.getDecoder().decode(entry.get("binary").getAsString()));
	}

	@Override
	public void savePODSecret(String map, String key, PairSecret secret) throws SecureStoreException
	{
		final JsonObject entry = new JsonObject();
		entry.addProperty("name", secret.getName());
		entry.addProperty("password", new String(secret.getValue()));
		save(map, key, entry);
	}

	@Override
	public void savePODSecret(String map, String key, BinarySecret secret) throws SecureStoreException
	{
		final JsonObject entry = new JsonObject();
		entry.addProperty("binary", Base64.getEncoder().encodeToString(secret.getSecretData()));
		save(map, key, entry);
	}

	/**
	 * Deleting a missing entry does nothing.
	 */
	@Override
	public void deletePODSecret(String map, String key) throws SecureStoreException
	{
		synchronized (LOCK)
		{
			final JsonObject maps = read();
			if (maps.has(map))
			{
				maps.getAsJsonObject(map).remove(key);
				write(maps);
			}
		}
	}

	private void save(String map, String key, JsonObject entry) throws SecureStoreException
	{
		synchronized (LOCK)
		{
			final JsonObject maps = read();
			if (!maps.has(map))
			{
				maps.add(map, new JsonObject());
			}
			maps.getAsJsonObject(map).add(key, entry);
			write(maps);
		}
	}

	private static JsonObject entry(JsonObject maps, String map, String key)
	{
		return maps.has(map) && maps.getAsJsonObject(map).has(key) ? maps.getAsJsonObject(map).getAsJsonObject(key) : null;
	}

	private JsonObject read() throws SecureStoreException
	{
		try
		{
			return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		catch (IOException | JsonParseException | IllegalStateException e)
		{
			throw new SecureStoreException("Unable to read secure store " + file, e);
		}
	}

	private void write(JsonObject maps) throws SecureStoreException
	{
		try
		{
			final Path temp = Files.createTempFile(file.getParent(), file.getFileName().toString(), ".tmp");
			Files.write(temp, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(maps).getBytes(StandardCharsets.UTF_8));
			Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		catch (IOException e)
		{
			throw new SecureStoreException("Unable to write secure store " + file, e);
		}
	}
}
