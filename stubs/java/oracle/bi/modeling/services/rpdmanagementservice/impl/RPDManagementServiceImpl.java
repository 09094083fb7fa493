/*
 * Part of the stand-in for the platform's repository services (oracle.bi.modeling.services): the
 * RPD management service over one service instance's repository file (see
 * xudmlservice.impl.RepositoryStore). A database is named by its name, which is also the
 * ConnectionName of its "TCM" property group; a new database gets one pool, "Connection Pool".
 * Passwords are encrypted with the secure-store crypter under an AES key derived (PBKDF2) from the
 * repository password and a random salt; the text is Base64(salt) ":" crypter text.
 */
package oracle.bi.modeling.services.rpdmanagementservice.impl;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import com.oracle.bi.securestore.Crypter;
import com.oracle.bi.securestore.cipher.CipherException;

import oracle.bi.modeling.services.rpdmanagementservice.beans.DatasourceConnectionInfo;
import oracle.bi.modeling.services.rpdmanagementservice.interfaces.IRPDManagementService;
import oracle.bi.modeling.services.xudmlservice.XudmlServiceException;
import oracle.bi.modeling.services.xudmlservice.beans.ConnectionPool;
import oracle.bi.modeling.services.xudmlservice.beans.Database;
import oracle.bi.modeling.services.xudmlservice.beans.Repository;
import oracle.bi.modeling.services.xudmlservice.impl.DefaultBIConnectionInfo;
import oracle.bi.modeling.services.xudmlservice.impl.RepositoryStore;

public class RPDManagementServiceImpl implements IRPDManagementService {

	static final String CONNECTION_GROUP = "TCM";

	static final String CONNECTION_NAME = "ConnectionName";

	static final String NEW_POOL_NAME = "Connection Pool";

	private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";

	private static final int KEY_ITERATIONS = 65536;

	private static final int KEY_BITS = 256;

	private static final int SALT_BYTES = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	private final DefaultBIConnectionInfo connectionInfo;

	public RPDManagementServiceImpl(DefaultBIConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	@Override
	public String updateConnectionInfo(List<DatasourceConnectionInfo> connectionInfos) throws XudmlServiceException {
		if (connectionInfos == null || connectionInfos.isEmpty()) {
			return null;
		}
		RepositoryStore store = RepositoryStore.forConnection(connectionInfo);
		return store.edit(repository -> {
			for (DatasourceConnectionInfo info : connectionInfos) {
				String error = update(repository, info, store.getServiceInstanceKey());
				if (error != null) {
					return error;
				}
			}
			return null;
		});
	}

	@Override
	public String clearConnectionInfo(List<String> databaseNames) throws XudmlServiceException {
		if (databaseNames == null || databaseNames.isEmpty()) {
			return null;
		}
		RepositoryStore store = RepositoryStore.forConnection(connectionInfo);
		return store.edit(repository -> {
			List<String> missing = new ArrayList<>();
			for (String name : databaseNames) {
				if (find(repository, name) == null) {
					missing.add(name);
				}
			}
			if (!missing.isEmpty()) {
				return "Databases not found in the repository of service instance " + store.getServiceInstanceKey()
						+ ": " + missing;
			}
			for (String name : databaseNames) {
				Database database = find(repository, name);
				if (database != null) {
					String fqn = RepositoryStore.fqn(database);
					repository.getDECLARE().getConnectionPoolList().removeIf(pool -> fqn.equals(pool.getParentName()));
					repository.getDECLARE().getDatabaseList().remove(database);
				}
			}
			return null;
		});
	}

	private static String update(Repository repository, DatasourceConnectionInfo info, String serviceInstanceKey) {
		String current = info.getCurrentDbName();
		if (current == null || current.isEmpty()) {
			return "No database name given";
		}
		String target = info.getNewDbName() != null ? info.getNewDbName() : current;
		if (target.isEmpty()) {
			return "The new database name is empty";
		}
		Map<DatasourceConnectionInfo.Property, Object> properties = info.getProperties();
		for (Map.Entry<DatasourceConnectionInfo.Property, Object> entry : properties.entrySet()) {
			if (entry.getValue() != null && !(entry.getValue() instanceof String)) {
				return "Property " + entry.getKey() + " of database \"" + current + "\" is not text";
			}
		}

		Database database = find(repository, current);
		if (database == null && !target.equals(current)) {
			// Already renamed, e.g. by an earlier call that was repeated.
			database = find(repository, target);
		}
		if (database == null) {
			if (!info.isCreateIfMissing()) {
				return "Database \"" + current + "\" not found in the repository of service instance " + serviceInstanceKey;
			}
			if (properties.get(DatasourceConnectionInfo.Property.DATASOURCE) == null) {
				return "No data source given for the new database \"" + target + "\"";
			}
			database = new Database(target, info.getDbType());
			setConnectionName(database, target);
			repository.getDECLARE().getDatabaseList().add(database);
		} else if (!target.equals(database.getName())) {
			if (find(repository, target) != null) {
				return "Cannot rename database \"" + current + "\": a database named \"" + target
						+ "\" already exists in the repository of service instance " + serviceInstanceKey;
			}
			String oldFqn = RepositoryStore.fqn(database);
			database.setName(target);
			setConnectionName(database, target);
			String newFqn = RepositoryStore.fqn(database);
			for (ConnectionPool pool : repository.getDECLARE().getConnectionPoolList()) {
				if (oldFqn.equals(pool.getParentName())) {
					pool.setParentName(newFqn);
				}
			}
		}
		if (info.getDbType() != null) {
			database.setDbType(info.getDbType());
		}

		String fqn = RepositoryStore.fqn(database);
		List<ConnectionPool> pools = new ArrayList<>();
		for (ConnectionPool pool : repository.getDECLARE().getConnectionPoolList()) {
			if (fqn.equals(pool.getParentName())) {
				pools.add(pool);
			}
		}
		if (pools.isEmpty()) {
			if (properties.get(DatasourceConnectionInfo.Property.DATASOURCE) == null) {
				return "No data source given for database \"" + target + "\", which has no connection pool";
			}
			ConnectionPool pool = new ConnectionPool(UUID.randomUUID().toString(), NEW_POOL_NAME, fqn);
			repository.getDECLARE().getConnectionPoolList().add(pool);
			pools.add(pool);
		}
		for (ConnectionPool pool : pools) {
			if (properties.containsKey(DatasourceConnectionInfo.Property.DATASOURCE)) {
				pool.setDataSource((String) properties.get(DatasourceConnectionInfo.Property.DATASOURCE));
			}
			if (properties.containsKey(DatasourceConnectionInfo.Property.USER)) {
				pool.setUser((String) properties.get(DatasourceConnectionInfo.Property.USER));
			}
			if (properties.containsKey(DatasourceConnectionInfo.Property.PASSWORD)) {
				pool.setPassword((String) properties.get(DatasourceConnectionInfo.Property.PASSWORD));
			}
			if (info.getCallInterface() != null) {
				pool.setCallInterface(info.getCallInterface());
			}
		}
		return null;
	}

	private static Database find(Repository repository, String name) {
		for (Database database : repository.getDECLARE().getDatabaseList()) {
			if (database.getName() != null && database.getName().equals(name)) {
				return database;
			}
		}
		return null;
	}

	private static void setConnectionName(Database database, String connectionName) {
		Database.Properties.PropertyGroup group = null;
		for (Database.Properties.PropertyGroup candidate : database.getProperties().getPropertyGroup()) {
			if (CONNECTION_GROUP.equals(candidate.getName())) {
				group = candidate;
			}
		}
		if (group == null) {
			group = new Database.Properties.PropertyGroup(CONNECTION_GROUP);
			database.getProperties().getPropertyGroup().add(group);
		}
		for (Database.Properties.PropertyGroup.Property property : group.getProperty()) {
			if (CONNECTION_NAME.equals(property.getName())) {
				property.setValue(connectionName);
				return;
			}
		}
		group.getProperty().add(new Database.Properties.PropertyGroup.Property(CONNECTION_NAME, connectionName));
	}

	@Override
	public char[] encryptOBIEEPassword(char[] rpdPassword, char[] password) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException {
		if (rpdPassword == null || rpdPassword.length == 0) {
			throw new InvalidKeyException("No repository password");
		}
		if (password == null) {
			throw new IllegalArgumentException("password");
		}
		byte[] salt = new byte[SALT_BYTES];
		RANDOM.nextBytes(salt);
		PBEKeySpec keySpec = new PBEKeySpec(rpdPassword, salt, KEY_ITERATIONS, KEY_BITS);
		byte[] key = null;
		ByteBuffer plain = null;
		byte[] plainBytes = null;
		try {
			key = SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(keySpec).getEncoded();
			plain = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
			plainBytes = new byte[plain.remaining()];
			plain.get(plainBytes);
			char[] sealed = Crypter.encrypt(key, plainBytes);
			char[] saltText = Base64.getEncoder().encodeToString(salt).toCharArray();
			char[] result = new char[saltText.length + 1 + sealed.length];
			System.arraycopy(saltText, 0, result, 0, saltText.length);
			result[saltText.length] = ':';
			System.arraycopy(sealed, 0, result, saltText.length + 1, sealed.length);
			return result;
		} catch (CipherException e) {
			Throwable cause = e.getCause();
			if (cause instanceof NoSuchAlgorithmException) {
				throw (NoSuchAlgorithmException) cause;
			}
			if (cause instanceof NoSuchPaddingException) {
				throw (NoSuchPaddingException) cause;
			}
			if (cause instanceof InvalidAlgorithmParameterException) {
				throw (InvalidAlgorithmParameterException) cause;
			}
			if (cause instanceof IllegalBlockSizeException) {
				throw (IllegalBlockSizeException) cause;
			}
			if (cause instanceof BadPaddingException) {
				throw (BadPaddingException) cause;
			}
			InvalidKeyException wrapped = new InvalidKeyException("Unable to encrypt the password: " + e.getMessage(), e);
			throw wrapped;
		} finally {
			keySpec.clearPassword();
			if (key != null) {
				Arrays.fill(key, (byte) 0);
			}
			if (plain != null && plain.hasArray()) {
				Arrays.fill(plain.array(), (byte) 0);
			}
			if (plainBytes != null) {
				Arrays.fill(plainBytes, (byte) 0);
			}
		}
	}
}
