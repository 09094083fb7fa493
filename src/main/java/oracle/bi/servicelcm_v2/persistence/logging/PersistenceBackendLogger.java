package oracle.bi.servicelcm_v2.persistence.logging;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.text.MessageFormat;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.internal.db.TraceablePreparedStatement;
import oracle.bi.servicelcm_v2.internal.logging.TranslatingLogger;
import oracle.bi.servicelcm_v2.internal.util.StringUtils;

/**
 * Container for persistence backend log statements.
 *
 * This logger takes a backend name as construction argument and includes it in
 * all log statements.
 *
 * Logging of SQL queries and updates before their execution is disabled; executed
 * and failed queries and updates are reported at Level.FINE via the
 * TraceablePreparedStatement.SqlLogger interface.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN")
public class PersistenceBackendLogger
	extends TranslatingLogger<BackendLogMessage>
	implements TraceablePreparedStatement.SqlLogger
{
	/** The level to use for logging the pre-DB execution of queries and updates. */
	@CheckForNull private static final Level SQL_EXECUTING_LOG_LEVEL = null;

	/** The level to use for logging the post-DB execution of queries and updates. */
	@CheckForNull private static final Level SQL_EXECUTED_LOG_LEVEL = Level.FINE;

	/** The level to use for logging failed queries and updates. */
	@CheckForNull private static final Level SQL_FAILED_LOG_LEVEL = Level.FINE;

	/** The name of the backend. */
	protected final String backendName;

	/**
	 * Constructor.
	 *
	 * @param implementationClass implementing class for this log
	 * @param backendName backend name.
	 */
	public PersistenceBackendLogger(
			final Class<?> implementationClass,
			final String backendName)
	{
		// Message keys of BackendLogMessage are resolved through BackendLogMessageResourceBundle.
		super(implementationClass, BackendLogMessageResourceBundle.class);
		this.backendName = backendName;
	}

	/**
	 * Constructor.
	 *
	 * @param delegate wrapped logger
	 * @param backendName backend name.
	 *
	 * @deprecated   consider using the PersistenceBackendLogger(Class, String) constructor instead,
	 *     derived classes can be fixed from this by adding a two-argument constructor with
	 *     first argument Class<?> (auto-passed via getClass()) with a call that forwards the
	 *     Class<?> and the second constructor argument to a super() implementation
	 */
	@Deprecated
	public PersistenceBackendLogger(
			final Logger delegate,
			final String backendName)
	{
		super(delegate, BackendLogMessageResourceBundle.class);
		this.backendName = backendName;
	}

	/**
	 * Format a service instance key for display to the user.
	 *
	 * @param serviceInstanceKey service instance key.
	 *
	 * @return formatted service instance key.
	 */
	public static String formatServiceInstanceKey(final String serviceInstanceKey)
	{
		return StringUtils.quoteAndEscapeString(serviceInstanceKey);
	}

	/**
	 * Format a UUID for display to the user.
	 *
	 * @param uuid UUID.
	 *
	 * @return formatted UUID.
	 */
	public static String formatUuid(final UUID uuid)
	{
		if (uuid == null)
		{
			return "<none>";
		}
		else
		{
			return uuid.toString();
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void closingPreparedStatement()
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void problemClosingPreparedStatement(final Throwable t)
	{
		// Close failures are always logged at SEVERE, whatever the SQL level constants say.
		severe(t,
			BackendLogMessage.MISC_BACKEND_PROBLEM, backendName, "Problem closing prepared statement");
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void closedPreparedStatement()
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void preparingStatement(final String sql)
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void problemPreparingStatement(final Throwable t, final String sql)
	{
		// The SQL text is quoted and escaped here, as in every message of this class.
		severe(t,
			BackendLogMessage.MISC_BACKEND_PROBLEM, backendName,
			"Problem creating prepared statement: SQL=" + StringUtils.quoteAndEscapeString(sql));
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void preparedStatement(final String sql)
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void settingParameterValue(String sql, int parameterIndex,
			TraceablePreparedStatement.ParameterType paramType, Object value)
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void problemSettingParameterValue(
			final Throwable t, final String sql, final int parameterIndex,
			final TraceablePreparedStatement.ParameterType paramType, final Object value)
	{
		// MessageFormat formats parameterIndex as a locale number, so index 1234 prints as "1,234"
		// in an English locale. Only the SQL is escaped; value goes in through its toString.
		severe(t,
			BackendLogMessage.MISC_BACKEND_PROBLEM, backendName,
			MessageFormat.format("Problem setting parameter on prepared statement: " +
				"SQL={0}; Index={1}; ParamType={2}; Value={3}",
				StringUtils.quoteAndEscapeString(sql), parameterIndex, paramType, value));
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void setParameterValue(String sql, int parameterIndex,
			TraceablePreparedStatement.ParameterType paramType, Object value)
	{
		// no action
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void executingQuery(
			final String sql, final Map<Integer, String> parameters)
	{
		// SQL_EXECUTING_LOG_LEVEL is null, so this branch never runs. The null test must come
		// first so isLoggable is never handed a null level. To turn pre-execution logging on, set
		// that constant to a level.
		if (SQL_EXECUTING_LOG_LEVEL != null && isLoggable(SQL_EXECUTING_LOG_LEVEL))
		{
			log(SQL_EXECUTING_LOG_LEVEL,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Executing DB query: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void problemExecutingQuery(
			final Throwable t, final String sql, final Map<Integer, String> parameters)
	{
		// The level check comes before MessageFormat and escaping, so failed statements cost no
		// formatting when FINE is off.
		if (SQL_FAILED_LOG_LEVEL != null && isLoggable(SQL_FAILED_LOG_LEVEL))
		{
			// The throwable is passed so its stack trace is attached. Failures of execution go at
			// SQL_FAILED_LOG_LEVEL, not SEVERE like prepare, parameter and close failures.
			log(SQL_FAILED_LOG_LEVEL, t,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Problem executing DB query: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void executedQuery(final String sql, final Map<Integer, String> parameters)
	{
		if (SQL_EXECUTED_LOG_LEVEL != null && isLoggable(SQL_EXECUTED_LOG_LEVEL))
		{
			log(SQL_EXECUTED_LOG_LEVEL,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Executed DB query: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void executingUpdate(
			final String sql, final Map<Integer, String> parameters)
	{
		if (SQL_EXECUTING_LOG_LEVEL != null && isLoggable(SQL_EXECUTING_LOG_LEVEL))
		{
			log(SQL_EXECUTING_LOG_LEVEL,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Executing DB update: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void problemExecutingUpdate(
			final Throwable t, final String sql, final Map<Integer, String> parameters)
	{
		if (SQL_FAILED_LOG_LEVEL != null && isLoggable(SQL_FAILED_LOG_LEVEL))
		{
			log(SQL_FAILED_LOG_LEVEL, t,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Problem executing DB update: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}

	// API: TraceablePreparedStatement.SqlLogger
	@Override
	public void executedUpdate(
			final String sql, final Map<Integer, String> parameters,
			final int result)
	{
		// The update count in result is not part of the message.
		if (SQL_EXECUTED_LOG_LEVEL != null && isLoggable(SQL_EXECUTED_LOG_LEVEL))
		{
			log(SQL_EXECUTED_LOG_LEVEL,
				BackendLogMessage.MISC_BACKEND_TRACE, backendName,
				MessageFormat.format("Executed DB update: SQL={0}; parameters={1}",
					StringUtils.quoteAndEscapeString(sql), parameters));
		}
	}
}
