package oracle.bi.servicelcm_v2.internal.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Override of {@link Logger} that serves two functions:
 * <ol>
 * <li>Enables debug log mode (for diagnosing problems in ServiceLCM).  When it is
 * enabled, {@link #log(LogRecord)} mode writes all log records to a log file, in
 * addition to invoking the underlying logger's own logging mode.</li>
 * <li>Provides finest/finer/fine methods,
 * like {@link java.util.logging.Logger}'s finest/finer/fine methods, but with
 * a {@link MessageFormat}-style field insertion capability & lazy evaluation.</li>
 * </ol>
 * <p>
 * To enable debug logging, specify a pathname to an existing directory in the
 * environment variable <tt>ORACLE_BI_SERVICELCM_DEBUG_LOG_DIR</tt>.
 * You will get a .txt file with some "ServiceLCM-" name in that directory.
 */
public class ServiceLcmLogger extends Logger
{

	/**
	 * Standard way to get a Logger instance.
	 *
	 * @param	clazz		class wanting a Logger
	 * @return a ServiceLcmLogger instance
	 */
	public static Logger getLogger(
			final Class<?>	clazz
	)
	{
		return getLogger(clazz.getName());
	}
	
	
	
	/**
	 * Standard way to get a Logger instance.
	 * 
	 * @param	moduleName	name of the logger
	 */
	public static Logger getLogger(
			final String	moduleName
	)
	{
		return wrapLogger(Logger.getLogger(moduleName));
	}
	
	
	
	/**
	 * Standard way to get a Logger instance.
	 * 
	 * @param	name	name of the logger
	 * @param	resourceBundleName	name of the resource bundle for localizing messages
	 * @return a wrapped Logger instance
	 */
	public static Logger getLogger(
			final String	name, 
			final String	resourceBundleName
	)
	{
		return wrapLogger(Logger.getLogger(name, resourceBundleName));
	}
	

	
	protected ServiceLcmLogger(
			final Logger	underlyingLogger
	)
	{
		// Constructing a Logger directly does not register it with the LogManager; level checks
		// and handlers stay with the underlying logger.
		super(underlyingLogger.getName(), underlyingLogger.getResourceBundleName());
		this.underlyingLogger = underlyingLogger;
	}

	
	protected ServiceLcmLogger(
			final Class<?>	clazz
	)
	{
		this(Logger.getLogger(clazz.getName()));
	}
	
	
	
	/** 
	 * Wraps the given logger.
	 * 
	 * @param	rawLogger	a {@link Logger} instance
	 * @return rawLogger itself if debug logging is disabled and it is already a
	 * ServiceLcmLogger; otherwise a new {@link ServiceLcmLogger} wrapping it.
	 */
	public static Logger wrapLogger(
			final Logger	rawLogger
	)
	{
		if (!enabled && rawLogger instanceof ServiceLcmLogger)
			return rawLogger;
		return new ServiceLcmLogger(rawLogger);
	}

	
	
	/**
	 * Must stay above the static block. Initializers run in textual order, so a later position
	 * would reset the flag after enableIfRequired clears it.
	 */
	private static boolean enabled = true;

	
	private final Logger underlyingLogger;

	
	private final Formatter formatter = new SimpleFormatter();
	
	
	private static final String TIMESTAMP_FORMAT = "yyyyMMdd-HHmmss.SSS";
	
	
	private static final BufferedWriter writer;

	private static Level stdoutLevel = Level.OFF, stderrLevel = Level.SEVERE;

	
	private static final String DEBUG_LOG_DIR_ENVIRONMENT_VARIABLE_NAME = 
			"ORACLE_BI_SERVICELCM_DEBUG_LOG_DIR";

	
	static {
		writer = enableIfRequired();
	}
	
	
	
	/**
	 * Debug logging stays on only when the variable names an existing path and the file opens;
	 * every other outcome clears enabled and returns null.
	 */
	private static BufferedWriter enableIfRequired()
	{
		if (!enabled)
			return null;
		String debugLogDirName = System.getenv(DEBUG_LOG_DIR_ENVIRONMENT_VARIABLE_NAME);
		if (debugLogDirName == null) {
			enabled = false;
			return null;
		}
		File debugLogDir = new File(debugLogDirName);
		if (!debugLogDir.exists()) {
			enabled = false;
			return null;
		}
		
		try {
			// The timestamp has millisecond resolution, and append mode adds to a file whose name
			// already exists.
			File file = new File(
					debugLogDir,
					"ServiceLCM-" +
							new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date()) +
							".txt"
			);
			
			// Open file in append mode
			final OutputStream fileOutputStream = new FileOutputStream(file, true);
			final BufferedWriter answer = new BufferedWriter(
					new OutputStreamWriter(
							fileOutputStream, "UTF8"
					)
			);
			return answer;
		}
		catch (IOException | RuntimeException e)
		{
			enabled = false;
			return null;
		}
	}



	@Override
	public void log(
			final LogRecord logRecord
	)
	{
		String formatted;
		formatted = null;
		
		// While debug logging is on, every record is written and flushed, whatever its level.
		if (enabled) {
			try {
				if (formatted == null)
					formatted = formatter.format(logRecord);
				writer.append(formatted);
				writer.flush();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		
		final int intLevel = logRecord.getLevel().intValue();
		// Only SEVERE and above reach stderr; stdoutLevel is OFF, so nothing reaches stdout. The
		// record is formatted at most once.
		if (intLevel >= stderrLevel.intValue())
		{
			if (formatted == null)
				formatted = formatter.format(logRecord);
			System.err.append(formatted);
		}
		else if (intLevel >= stdoutLevel.intValue())
		{
			if (formatted == null)
				formatted = formatter.format(logRecord);
			System.out.append(formatted);
		}
		
		underlyingLogger.log(logRecord);
	}
	


	@Override
	public boolean isLoggable(
			final Level		level
	)
	{
		// With debug logging on, every level passes, so the file captures all records; otherwise
		// the underlying logger's level decides.
		if (enabled)
			return true;
		return underlyingLogger.isLoggable(level);
	}

	
	@Override
	public void log(
			final Level		level, 
			final String	msg
	)
	{
		this.log(level, msg, (Throwable)null);
	}
	

	@Override
	public void log(
			final Level			level, 
			final String		msg,
			final Throwable		e
	)
	{
		if (!isLoggable(level))
			return;
		
		// Find the first stack frame outside this logger's class hierarchy, i.e. the caller
		final StackTraceElement[] stack = new Throwable().getStackTrace();
		int i;
		final Class<?> myClass = getClass();
		for (i = 0; i < stack.length; i++) {
			try {
				if (!Class.forName(stack[i].getClassName()).isAssignableFrom(myClass))
					break;
			}
			catch (ClassNotFoundException notFound)
			{
				throw new RuntimeException(notFound);  // Extremely unexpected
			}
		}
		if (i > stack.length)
			i = stack.length;
		final String className = stack[i].getClassName();
		final String methodName = stack[i].getMethodName();
		
		final LogRecord lr = new LogRecord(level, msg);
		
		lr.setSourceClassName(className);
		lr.setSourceMethodName(methodName);
		// getId returns a long; the cast keeps its low 32 bits.
		lr.setThreadID((int)Thread.currentThread().getId());
		lr.setLoggerName(underlyingLogger.getName());
		if (e != null)
			lr.setThrown(e);
		
		
		this.log(lr);
	}

	
	
	
	
	public void finest(
			final String	message,
			final Object...	params			
	)
	{
		// Checking the level first skips MessageFormat when the record would be dropped. Single
		// quotes in the pattern must be doubled to appear literally.
		if (this.isLoggable(Level.FINEST))
			this.log(Level.FINEST, MessageFormat.format(message, params));
	}


	
	public void finest(
			final Throwable	e,
			final String	message,
			final Object...	params			
	)
	{
		if (this.isLoggable(Level.FINEST))
			this.log(Level.FINEST, MessageFormat.format(message, params), e);
	}

	
	

	public void finer(
			final String	message,
			final Object...	params			
	)
	{
		if (this.isLoggable(Level.FINER))
			this.log(Level.FINER, MessageFormat.format(message, params));
	}

	
	public void finer(
			final Throwable	e,
			final String	message,
			final Object...	params			
	)
	{
		if (this.isLoggable(Level.FINER))
			this.log(Level.FINER, MessageFormat.format(message, params), e);
	}


	
	public void fine(
			final String	message,
			final Object...	params			
	)
	{
		if (this.isLoggable(Level.FINE))
			this.log(Level.FINE, MessageFormat.format(message, params));
	}
	
	
	public void fine(
			final Throwable	e,
			final String	message,
			final Object...	params			
	)
	{
		if (this.isLoggable(Level.FINE))
			this.log(Level.FINE, MessageFormat.format(message, params), e);
	}


}
