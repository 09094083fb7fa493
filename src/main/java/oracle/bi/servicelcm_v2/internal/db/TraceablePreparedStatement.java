package oracle.bi.servicelcm_v2.internal.db;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import oracle.bi.servicelcm_v2.internal.util.StringUtils;

/**
 * A wrapper for PreparedStatement that provides call back logging.
 */
public class TraceablePreparedStatement implements AutoCloseable {
    /** SQL statement logger. */
    public interface SqlLogger {
	/** Calling close on underlying PreparedStatement. */
	void closingPreparedStatement();

	/**
	 * Called when closing the underlying statement threw. The same exception is rethrown after
	 * this call.
	 */
	void problemClosingPreparedStatement(Throwable e);

	/** Called after underlying prepared statement was closed. */
	void closedPreparedStatement();

	/** Preparing the given statement. */
	void preparingStatement(String sql);

	/** There was an issue with preparing the given statement. */
	void problemPreparingStatement(Throwable e, String sql);

	/** The given statement has been prepared. */
	void preparedStatement(String sql);

	/** Setting parameter value. */
	void settingParameterValue(String sql, int parameterIndex, ParameterType parameterType,
		Object parameterValue);

	/** Setting parameter value failed. */
	void problemSettingParameterValue(Throwable e, String sql, int parameterIndex,
		ParameterType parameterType, Object parameterValue);

	/** Set parameter value. */
	void setParameterValue(String sql, int parameterIndex, ParameterType parameterType,
		Object parameterValue);

	/** Executing a query on the given statement. */
	void executingQuery(String sql, Map<Integer, String> parameters);

	/** There was a problem executing a query on the given statement. */
	void problemExecutingQuery(Throwable e, String sql, Map<Integer, String> parameters);

	/** Executed the given query. */
	void executedQuery(String sql, Map<Integer, String> parameters);

	/** Call back letting caller know update is running. */
	void executingUpdate(String sql, Map<Integer, String> parameters);

	/** Execution of update failed. */
	void problemExecutingUpdate(Throwable e, String sql, Map<Integer, String> parameters);

	/**
	 * The given update has been executed.
	 * @param updateCount  Number of records affected by running statement.
	 */
	void executedUpdate(String sql, Map<Integer, String> parameters, int updateCount);
    }

    /**
     * Kind of value reported to the logger. For NULL the reported value is the SQL type id as
     * text, e.g. typeId 4 gives "NULL(4)".
     */
    public enum ParameterType {
	NULL,
	STRING,
	CLOB,
	BLOB,
	INT
    }

    private final SqlLogger logger;
    private final String sql;
    private final PreparedStatement statement;

    // Parameter index to the display form of its value, for logging.
    private final Map<Integer, String> parameters = new TreeMap<Integer, String>();

    /**
     * Creates a traceable prepared statement.
     * @param logger    Callback interface for logging prepared statement.
     * @param connection Connection to use for prepared statement creation.
     * @param sql Prepared statement SQL.
     * @throws SQLException  There was a problem with statement preparation.
     */
    public TraceablePreparedStatement(SqlLogger logger, Connection connection,
	    String sql) throws SQLException {
	this.logger = logger;
	this.sql = sql;
	// Preparation happens inside the constructor, so a failed prepare leaves no object for the
	// caller to close.
	this.statement = prepareStatement(connection, sql);
    }

    /**
     * The logger hears before, on failure, and after. A failure is logged and then rethrown
     * unchanged, and preparedStatement is reported only on success.
     */
    private PreparedStatement prepareStatement(Connection connection, String sql) throws SQLException {
	logger.preparingStatement(sql);
	PreparedStatement result;
	try {
	    result = connection.prepareStatement(sql);
	} catch (RuntimeException | SQLException e) {
	    logger.problemPreparingStatement(e, sql);
	    throw e;
	}
	logger.preparedStatement(sql);
	return result;
    }

    @Override
    public void close() throws SQLException {
	// closedPreparedStatement is reported only if the underlying close succeeded.
	logger.closingPreparedStatement();
	try {
	    statement.close();
	} catch (SQLException | RuntimeException e) {
	    logger.problemClosingPreparedStatement(e);
	    throw e;
	}
	logger.closedPreparedStatement();
    }

    public void setNull(int parameterIndex, int typeId) throws SQLException {
	String typeIdString = "NULL(" + typeId + ")";
	logger.settingParameterValue(sql, parameterIndex, ParameterType.NULL, typeIdString);
	try {
	    statement.setNull(parameterIndex, typeId);
	} catch (SQLException | RuntimeException e) {
	    logger.problemSettingParameterValue(e, sql, parameterIndex,
		    ParameterType.NULL, typeIdString);
	    throw e;
	}
	// The map holds the display text, e.g. "NULL(4)", not an actual null.
	parameters.put(parameterIndex, typeIdString);
	logger.setParameterValue(sql, parameterIndex, ParameterType.NULL, typeIdString);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
	logger.settingParameterValue(sql, parameterIndex, ParameterType.INT, x);
	try {
	    statement.setInt(parameterIndex, x);
	} catch (SQLException | RuntimeException e) {
	    logger.problemSettingParameterValue(e, sql, parameterIndex, ParameterType.INT, x);
	    throw e;
	}
	parameters.put(parameterIndex, Integer.toString(x));
	logger.setParameterValue(sql, parameterIndex, ParameterType.INT, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
	logger.settingParameterValue(sql, parameterIndex, ParameterType.STRING, x);
	try {
	    statement.setString(parameterIndex, x);
	} catch (SQLException | RuntimeException e) {
	    logger.problemSettingParameterValue(e, sql, parameterIndex,
		    ParameterType.STRING, x);
	    throw e;
	}
	// The map keeps a quoted, escaped copy for display, while the callbacks receive the raw
	// string.
	parameters.put(parameterIndex, StringUtils.quoteAndEscapeString(x));
	logger.setParameterValue(sql, parameterIndex, ParameterType.STRING, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
	StringBuilder xsb = new StringBuilder();
	// TODO Make maxShowLen a constant.
	int maxShowLen = 512;
	// Show a quoted, truncated prefix of the value with quotes escaped.
	xsb.append('"');
	// Clob positions start at 1, so this reads at most the first 512 characters. Each embedded
	// double quote becomes \" so the quoted display stays unambiguous. A 2000-character clob shows
	// its first 512 characters followed by "...".
	xsb.append(x.getSubString(1, maxShowLen).replaceAll("\"", "\\\\\""));
	if (x.length() > maxShowLen) {
	    xsb.append("...");
	}
	xsb.append('"');
	String xs = xsb.toString();
	logger.settingParameterValue(sql, parameterIndex, ParameterType.CLOB, xs);
	try {
	    statement.setClob(parameterIndex, x);
	} catch (SQLException | RuntimeException e) {
	    logger.problemSettingParameterValue(e, sql, parameterIndex,
		    ParameterType.CLOB, xs);
	    throw e;
	}
	parameters.put(parameterIndex, xs);
	logger.setParameterValue(sql, parameterIndex, ParameterType.CLOB, xs);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
	// Blob content is never read for logging; every blob is reported as this same fixed text.
	String xs = "<binary data>";
	logger.settingParameterValue(sql, parameterIndex, ParameterType.BLOB, xs);
	try {
	    statement.setBlob(parameterIndex, x);
	} catch (SQLException | RuntimeException e) {
	    logger.problemSettingParameterValue(e, sql, parameterIndex,
		    ParameterType.BLOB, xs);
	    throw e;
	}
	parameters.put(parameterIndex, xs);
	logger.setParameterValue(sql, parameterIndex, ParameterType.BLOB, xs);
    }

    /**
     * Notifies listeners before and after query execution.
     * @see java.sql.PreparedStatement#executeQuery
     * @return Result set of the executed query.
     */
    public ResultSet executeQuery() throws SQLException {
	// The logger gets the live map, ordered by ascending index because it is a TreeMap. It holds
	// every value set so far, and an index that was set twice shows only its latest value.
	logger.executingQuery(sql, parameters);
	ResultSet result;
	try {
	    result = statement.executeQuery();
	} catch (SQLException | RuntimeException e) {
	    logger.problemExecutingQuery(e, sql, parameters);
	    throw e;
	}
	logger.executedQuery(sql, parameters);
	return result;
    }

    /**
     * Notifies listeners before and after update execution.
     * @see java.sql.PreparedStatement#executeUpdate
     * @return Number of records affected.
     */
    public int executeUpdate() throws SQLException {
	// On success, executedUpdate receives the driver's affected row count exactly as returned. On
	// failure, the exception is rethrown after problemExecutingUpdate.
	logger.executingUpdate(sql, parameters);
	int result;
	try {
	    result = statement.executeUpdate();
	} catch (SQLException | RuntimeException e) {
	    logger.problemExecutingUpdate(e, sql, parameters);
	    throw e;
	}
	logger.executedUpdate(sql, parameters, result);
	return result;
    }
}
