package oracle.bi.servicelcm_v2.db;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.bi.servicelcm_v2.internal.db.TraceablePreparedStatement;
import oracle.bi.servicelcm_v2.util.ImmutableSet;

/**
 * Static helpers for transactions, prepared statements and the key hashing used for the hash
 * columns.
 */
public class SqlHelper {
	/**
	 * A single space is written in place of null or empty strings. It is reserved, so real key
	 * values must not be " ".
	 */
	private static final String EMPTY_KEY = " ";
	private static final String PROPERTY_KEY_HASH_ALGORITHM = "SHA-256";
	private static final String PROPERTY_KEY_HASH_CHARSET = "UTF8";

	/**
	 * Runs a transaction against the dataSource.
	 * <p>
	 * Note: It is the responsibility of the <tt>transaction</tt> to properly close any <tt>Statement</tt>s it
	 * creates - ideally in a try-with-resources block.
	 * <p>
	 * Doesn't swallow any exceptions. This method is executed in a <tt>transaction</tt> and its return value is
	 * returned from <tt>doTransaction</tt>.
	 * <p>
	 * @return The object returned by the <tt>transaction</tt>
	 * @throws SQLException
	 */
	public static <R> R doTransaction(DataSource dataSource, Transaction<R> transaction) throws SQLException {
		// The connection is closed when this block ends, after the commit or the rollback.
		try (Connection connection = dataSource.getConnection()) {
			// Turns off auto-commit so every statement in the transaction commits or rolls back as
			// one unit.
			connection.setAutoCommit(false);

			R result;
			try {
				// Only SQLException and RuntimeException trigger the explicit rollback. An Error
				// propagates without it, but the connection is still closed.
				result = transaction.run(connection);
			} catch (SQLException | RuntimeException e) {
				// Transaction threw, rollback and throw this back up the stack
				connection.rollback();

				// If rollback itself throws, that exception propagates in place of e.
				throw e;
			}

			// Transaction succeeded, commit and return
			connection.commit();

			return result;
		}
	}

	/**
	 * Runs a prepared Query against the Connection
	 * <p>
	 * Note: It is the responsibility of the transaction to properly close any
	 * statements it creates.
	 * <p>
	 * Doesn't swallow any exceptions. This method is executed in a transaction
	 * and it's return value is returned from <tt>consumeResults</tt>.
	 * <p>
	 * Must return a value from the consumeResults
	 * <p>
	 * @return The object returned by <tt>consumeResults</tt>
	 * @throws SQLException
	 */
	public static <R> R doPreparedQuery(TraceablePreparedStatement.SqlLogger logger, Connection connection, String sql,
										PreparedStatementSetup preparedStatementSetup, ResultSetConsumer<R> resultSetConsumer)
			throws SQLException {

		// A query always needs a consumer. Updates with no consumer go through doPreparedUpdate,
		// which accepts null.
		if (resultSetConsumer == null) {
			throw new IllegalArgumentException("This call should use doPreparedUpdate instead");
		}
		try (TraceablePreparedStatement statement = new TraceablePreparedStatement(logger, connection, sql)) {
			// A null setup means the SQL has no parameters to bind.
			if (preparedStatementSetup != null) {
				preparedStatementSetup.setup(statement);
			}

			// The result set is closed before the statement, even when the consumer throws.
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSetConsumer.consumeResults(resultSet);
			}
		}
	}

	/**
	 * Runs a prepared Update against the Connection
	 * <p>
	 * Note: It is the responsibility of the transaction to properly close any
	 * statements it creates.
	 * <p>
	 * Doesn't swallow any exceptions. This method is executed in a transaction
	 * and it's return value is returned from <tt>consumeUpdate</tt>. Any
	 * return value from consumeUpdate is returned from this method.
	 * <p>
	 * @return The object returned by <tt>consumeUpdate</tt>
	 * @throws SQLException
	 */
	public static <R> R doPreparedUpdate(TraceablePreparedStatement.SqlLogger logger, Connection connection, String sql,
										PreparedStatementSetup preparedStatementSetup, UpdateConsumer<R> resultSetConsumer)
			throws SQLException {

		try (TraceablePreparedStatement statement = new TraceablePreparedStatement(logger, connection, sql)) {
			if (preparedStatementSetup != null) {
				preparedStatementSetup.setup(statement);
			}
			// The update always runs. Only the decoding of the row count is skipped when the
			// consumer is null.
			int updates = statement.executeUpdate();
			if (resultSetConsumer == null) {
				// If there is no consumer, then that means there is nothing to decode the update value and return
				// something much more meaningful than the number of updates.
				return null;
			}
			return resultSetConsumer.consumeUpdate(updates);
		}
	}

	/**
	 * Runs a static prepared statement against the dataSource.
	 * <p>
	 * Note: It is the responsibility of the transaction to properly close any
	 * statements it creates.
	 * <p>
	 * Doesn't swallow any exceptions. Same rules apply to the consumer and
	 * statementSetup as the transaction.
	 * <p>
	 * This method is executed in a transaction and it's return value is
	 * returned from <tt>consumeResults</tt>.
	 * <p>
	 * @return The object returned by <tt>consumeResults</tt>
	 * @throws SQLException
	 */
	public static <R> R doPreparedStatement(final TraceablePreparedStatement.SqlLogger logger,
											DataSource dataSource,
											final String sql,
											final PreparedStatementSetup preparedStatementSetup,
											final ResultSetConsumer<R> resultSetConsumer)
			throws SQLException {

		// Runs the query in its own transaction, which commits once the consumer returns.
		return doTransaction(dataSource, new Transaction<R>() {

			@Override
			public R run(Connection connection) throws SQLException {
				return doPreparedQuery(logger, connection, sql, preparedStatementSetup, resultSetConsumer);
			}
		});
	}

	/**
	 * In some cases the DB can't properly represent a NULL string.
	 * <p>
	 * This conveys that condition
	 * <p>
	 * @return true if the string is null, the EMPTY_KEY or
	 * the empty string.
	 */
	public static boolean isNullOrEmpty(String value) {
		// Treats null, "" and " " as equal, because all three are stored as " ".
		return value == null || value.equals("") || value.equals(EMPTY_KEY);
	}
	/** Just make sure that parts of our key are not equal to " " as that is reserved.
	 * @param value When returning a value from DB that possibly the EMPTY_KEY.
	 * @return <tt>null</tt> if they had actually passed in a value of " ", otherwise <tt>value</tt>
	 */
	public static String flattenEmpty(String value) {
		// Only " " maps back to null. An empty string is returned unchanged.
		if (EMPTY_KEY.equals(value)) {
			return null;
		}
		return value;
	}

	/**
	 * Writes null and "" as " ". For example, "" is stored as " " and is read back as null through
	 * flattenEmpty.
	 */
	public static void setStringOrEmpty(TraceablePreparedStatement statement, int index, String s) throws SQLException {
		if (SqlHelper.isNullOrEmpty(s)) {
			statement.setString(index, EMPTY_KEY);
		} else {
			statement.setString(index, s);
		}
	}

	private static String digestToHex(byte[] digest, int length) {
		// Hex encodes the digest and truncates it to the requested length.
		return new BigInteger(1, digest).toString(16).substring(0, length);
	}

	/**
	 * Returns a new digester on each call, because MessageDigest instances keep state and are not
	 * thread-safe.
	 */
	private static MessageDigest getHashDigester() {
		try {
			return MessageDigest.getInstance(PROPERTY_KEY_HASH_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			// Every JVM supports SHA-256, if it doesn't we are in big trouble
			throw new RuntimeException(e);
		}
	}

	/**
	 * Hashes a set of attribute names, each preceded by the non-null prefix parts.
	 *
	 * @param attributeNames The names to hash; null entries contribute only their prefix.
	 * @param prefix Parts hashed in front of every attribute name
	 * @return The hex encoded hash, 32 characters long
	 */
	public static String hashNameSet(int length, ImmutableSet<String> attributeNames, String... prefix) {
		// Byte layout example: names {"a","b"} with prefix ("p", null) hash "p\0a\0\0p\0b". Null
		// prefix parts add no bytes and no separator. The result follows the set's iteration
		// order. An empty set hashes zero bytes.
		MessageDigest digester = SqlHelper.getHashDigester();
		try {
			boolean firstName = true;
			for (String attributeName : attributeNames) {
				if (firstName) {
					firstName = false;
				} else {
					// from the second name forward, separate names by two NULL bytes
					digester.update((byte) 0);
					digester.update((byte) 0);
				}
				// Each attribute name is preceded by the non-null prefix parts, each followed by a NULL byte
				for (String prefixName : prefix) {
					if (prefixName != null) {
						digester.update(prefixName.getBytes(PROPERTY_KEY_HASH_CHARSET));
						digester.update((byte) 0);
					}
				}
				if (attributeName != null) {
					// A NUL inside a name would make the separators ambiguous, so it is rejected.
					if (attributeName.indexOf(0) != -1) {
						throw new IllegalArgumentException("Keys cannot contain NULL character");
					}
					digester.update(attributeName.getBytes(PROPERTY_KEY_HASH_CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return SqlHelper.digestToHex(digester.digest(), 32);
	}

	/**
	 * Returns null when the last part is null, "" or " ". An empty keyParts array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String hashHierarchicalKey(int keyLength, String... keyParts) {
		if (isNullOrEmpty(keyParts[keyParts.length - 1])) {
			return null;
		}
		MessageDigest digester = SqlHelper.getHashDigester();
		byte[] digest;
		try {
			boolean firstKey = true;
			// A null part still gets its separator, so ("a", null, "b") hashes "a\0\0b", which
			// differs from ("a", "b"), which hashes "a\0b".
			for (String key : keyParts) {
				if (firstKey) {
					firstKey = false;
				} else {
					// from the second key forward, separate key values by a NULL
					digester.update((byte) 0);
				}
				if (key != null) {
					if (key.indexOf(0) != -1) {
						throw new IllegalArgumentException("Keys cannot contain NULL character");
					}
					digester.update(key.getBytes(PROPERTY_KEY_HASH_CHARSET));
				}
			}
			digest = digester.digest();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// keyLength must not exceed the hex length of the digest, which is at most 64 characters
		// for SHA-256. Otherwise substring throws.
		return SqlHelper.digestToHex(digest, keyLength);
	}

}
