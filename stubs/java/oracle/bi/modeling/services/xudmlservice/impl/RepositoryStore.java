/*
 * Part of the stand-in for the platform's repository services (oracle.bi.modeling.services), no
 * counterpart of its own: the plain repository "server". Each service instance (the
 * OBIEE_SERVICE_NAME additional property of the connection info) has its databases and connection
 * pools in one JSON file (Gson form of Repository) of the domain named by the system property
 * domain.home: <domain home>/bidata/components/OBIS/repository/<service instance key>.json.
 * A missing file is an empty repository. Changes are read, edited and written under a lock (one
 * per JVM plus a file lock), and the file is replaced as a whole.
 */
package oracle.bi.modeling.services.xudmlservice.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;
import oracle.bi.modeling.services.xudmlservice.beans.ConnectionPool;
import oracle.bi.modeling.services.xudmlservice.beans.Database;
import oracle.bi.modeling.services.xudmlservice.beans.Repository;

public final class RepositoryStore {

	public static final String SERVICE_NAME_PROPERTY = "OBIEE_SERVICE_NAME";

	static final String DOMAIN_HOME_PROPERTY = "domain.home";

	private static final Pattern SERVICE_INSTANCE_KEY = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_.-]*");

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private static final Object JVM_LOCK = new Object();

	/**
	 * One change of a repository: edits it in place and gives null to have it written, or an error
	 * text to leave the file as it was.
	 */
	public interface Edit {
		String apply(Repository repository);
	}

	private final String serviceInstanceKey;

	private final Path file;

	private RepositoryStore(String serviceInstanceKey, Path file) {
		this.serviceInstanceKey = serviceInstanceKey;
		this.file = file;
	}

	/**
	 * The store of the service instance named in the connection info.
	 */
	public static RepositoryStore forConnection(DefaultBIConnectionInfo connectionInfo) throws XudmlServiceException {
		String key = connectionInfo.getAdditionalProperty(SERVICE_NAME_PROPERTY);
		if (key == null) {
			throw new XudmlServiceException("The connection names no service instance (" + SERVICE_NAME_PROPERTY + ")");
		}
		if (!SERVICE_INSTANCE_KEY.matcher(key).matches()) {
			throw new XudmlServiceException("Not a valid service instance key: " + key);
		}
		String domainHome = System.getProperty(DOMAIN_HOME_PROPERTY);
		if (domainHome == null || domainHome.isEmpty()) {
			throw new XudmlServiceException("The domain home is not known (system property " + DOMAIN_HOME_PROPERTY
					+ " is not set)");
		}
		Path file = Paths.get(domainHome, "bidata", "components", "OBIS", "repository", key + ".json");
		return new RepositoryStore(key, file);
	}

	public String getServiceInstanceKey() {
		return serviceInstanceKey;
	}

	/**
	 * Changes whenever the file is written; lets readers keep a cached copy.
	 */
	String stamp() throws XudmlServiceException {
		try {
			if (!Files.exists(file)) {
				return "none";
			}
			BasicFileAttributes attributes = Files.readAttributes(file, BasicFileAttributes.class);
			return attributes.lastModifiedTime().toMillis() + "/" + attributes.size() + "/" + attributes.fileKey();
		} catch (IOException e) {
			throw new XudmlServiceException("Unable to read the repository of service instance " + serviceInstanceKey, e);
		}
	}

	public Repository read() throws XudmlServiceException {
		synchronized (JVM_LOCK) {
			return readFile();
		}
	}

	/**
	 * Reads the repository, applies the edit and writes the result if the edit gives null.
	 *
	 * @return null, or the edit's error text
	 */
	public String edit(Edit edit) throws XudmlServiceException {
		synchronized (JVM_LOCK) {
			try {
				Files.createDirectories(file.getParent());
				Path lockFile = file.resolveSibling(file.getFileName() + ".lock");
				try (FileChannel channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
						FileLock lock = channel.lock()) {
					Repository repository = readFile();
					String result = edit.apply(repository);
					if (result == null) {
						writeFile(repository);
					}
					return result;
				}
			} catch (IOException e) {
				throw new XudmlServiceException("Unable to write the repository of service instance " + serviceInstanceKey, e);
			}
		}
	}

	private Repository readFile() throws XudmlServiceException {
		if (!Files.exists(file)) {
			return new Repository();
		}
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			Repository repository = GSON.fromJson(reader, Repository.class);
			return repository == null ? new Repository() : repository;
		} catch (IOException | JsonParseException e) {
			throw new XudmlServiceException("Unable to read the repository of service instance " + serviceInstanceKey
					+ " from " + file, e);
		}
	}

	private void writeFile(Repository repository) throws IOException {
		Path temp = Files.createTempFile(file.getParent(), file.getFileName().toString(), ".tmp");
		try {
			try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
				GSON.toJson(repository, writer);
			}
			try {
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			Files.deleteIfExists(temp);
		}
	}

	/**
	 * Fully qualified name of a database ("SALES") or connection pool ("SALES"."Connection Pool").
	 */
	public static String fqn(Object object) {
		if (object instanceof Database) {
			return quote(((Database) object).getName());
		}
		if (object instanceof ConnectionPool) {
			ConnectionPool pool = (ConnectionPool) object;
			return pool.getParentName() + "." + quote(pool.getName());
		}
		throw new IllegalArgumentException("Not a repository object: " + (object == null ? "null" : object.getClass().getName()));
	}

	private static String quote(String name) {
		return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	}
}
