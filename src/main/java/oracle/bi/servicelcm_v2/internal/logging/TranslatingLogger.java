/*
 * Logs messages named by enum keys, with the text taken from a resource bundle loaded for the
 * default locale when the logger is built. Each level method checks isLoggable and then calls
 * format. format looks up the key's pattern, prefixes the key's toLoggableString in brackets and
 * fills in the MessageFormat fields. The result goes through the inherited log(Level, String,
 * Throwable), which records the calling class and method. A key with no bundle entry is warned
 * about once per logger instance, and its message falls back to the raw parameter list.
 */
package oracle.bi.servicelcm_v2.internal.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.bundleutils.EnumResourceBundle;
import oracle.bi.servicelcm_v2.ErrorCode;

public class TranslatingLogger<E extends Enum<?> & ErrorCode>
		extends ServiceLcmLogger
{
	
	/**
	 * Resolved once, in the constructor; entries are looked up by each enum constant's toString
	 * value.
	 */
	private final ResourceBundle resourceBundle;
	
	/**
	 * Keys already reported as missing from the bundle. It is wrapped with synchronizedSet so that
	 * concurrent add calls from format act on it one at a time.
	 */
	private final Set<E> missingResources;
	
	
	
	/**
	 * Factory method.
	 * 
	 * @param	name			name of the logger
	 * @param	resourceBundle	class of the resource bundle holding the messages
	 * @return a {@link TranslatingLogger} instance
	 */
	public static <E extends Enum<?> & ErrorCode, 
			C extends EnumResourceBundle<E>>
	TranslatingLogger<E> getLogger(
			final String	name, 
			final Class<? extends C>	resourceBundle
	)
	{
		// This does not go through wrapLogger, so every call builds a new instance with its own
		// bundle lookup and its own empty missing-key set.
		return new TranslatingLogger<E>(
				Logger.getLogger(name),
				resourceBundle
		);
	}
	
	
	public static <E extends Enum<?> & ErrorCode, 
			C extends EnumResourceBundle<E>>
	TranslatingLogger<E> getLogger(
			final Class<?>	logOwner, 
			final Class<? extends C>	resourceBundle
	)
	{
		return getLogger(logOwner.getName(), resourceBundle);
	}
	
	
	
	
	
	public <C extends EnumResourceBundle<E>>
	TranslatingLogger(
			final Class<?>	loggingClient,
			final Class<C>	resourceBundle
	)
	{
		super(loggingClient);
		final Locale locale = Locale.getDefault();
		// ResourceBundle.getBundle throws MissingResourceException when no bundle matches the
		// class name, so construction fails rather than producing a logger without messages.
		this.resourceBundle = ResourceBundle.getBundle(resourceBundle.getName(), locale);
		this.missingResources = Collections.synchronizedSet(new HashSet<E>());
	}
	
	
	
	public <C extends EnumResourceBundle<E>>
	TranslatingLogger(
			final Logger	logger,
			final Class<C>	resourceBundle
	)
	{
		super(logger);
		final Locale locale = Locale.getDefault();
		this.resourceBundle = ResourceBundle.getBundle(resourceBundle.getName(), locale);
		this.missingResources = Collections.synchronizedSet(new HashSet<E>());
	}

	
	
	public void finest(
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.FINEST))
			this.log(Level.FINEST, format(messageKey, params));
	}


	
	public void finest(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)

	{
		if (this.isLoggable(Level.FINEST))
			this.log(
					Level.FINEST,
					format(messageKey, params),
					e
			);
	}

	
	

	public void finer(
			final E			messageKey,
			final Object...	params
	)
	{
		// This delegates to log(Level, E, Object...), which formats the message before any level
		// check. The isLoggable test only happens later, inside the inherited three-argument log,
		// so the formatting work is done even when FINER is off.
		log(Level.FINER, messageKey, params);
	}

	
	public void finer(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.FINER))
			this.log(
					Level.FINER,
					format(messageKey, params),
					e
			);
	}


	
	public void fine(
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.FINE))
			this.log(
					Level.FINE,
					format(messageKey, params)
			);
	}
	
	
	public void fine(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.FINE))
			this.log(
					Level.FINE,
					format(messageKey, params),
					e
			);
	}
	
	
	
	
	public void info(
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.INFO))
			this.log(
					Level.INFO,
					format(messageKey, params)
			);
	}
	
	
	public void info(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.INFO))
			this.log(
					Level.INFO,
					format(messageKey, params),
					e
			);
	}
	
	
	
	
	public void warning(
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.WARNING))
			this.log(
					Level.WARNING,
					format(messageKey, params)
			);
	}
	
	
	public void warning(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.WARNING))
			this.log(
					Level.WARNING,
					format(messageKey, params),
					e
			);
	}
	
	
	
	
	public void severe(
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.SEVERE))
			this.log(
					Level.SEVERE,
					format(messageKey, params)
			);
	}
	
	
	public void severe(
			final Throwable	e,
			final E			messageKey,
			final Object...	params
	)
	{
		if (this.isLoggable(Level.SEVERE))
			this.log(
					Level.SEVERE,
					format(messageKey, params),
					e
			);
	}
	
	
	private String format(
			final E		messageKey,
			final Object[] params
	)
	{
		try {
			// getString throws MissingResourceException for a key with no entry, which sends
			// control to the fallback below.
			final String format = resourceBundle.getString(messageKey.toString());
			// For example, a pattern "Copied {0} files" with params {3} yields "[K] Copied 3
			// files", where K is the key's toLoggableString.
			return 
					"[" + messageKey.toLoggableString() + "] " +
					MessageFormat.format(format, params);
		}
		catch (final MissingResourceException e)
		{
			// Set.add returns true only the first time a key is added. Later misses for the same
			// key skip the warning and just use the fallback.
			if (missingResources.add(messageKey))
			{
				log(Level.WARNING, "Logger is missing a resource", e);
			}
			// With params {3, "a"} the fallback reads "[K] [3, a]": Arrays.toString lists the raw
			// values without any pattern.
			return "[" + messageKey.toLoggableString() + "] " + Arrays.toString(params);
		}
	}


	@Override
	public void log(
			final Level		level,
			final String	msg
	)
	{
		super.log(level, msg, (Throwable)null);
	}

	
	
	/**
	 * Logs a translated message (informational, warning, severe, etc.).
	 * 
	 * @param	level			the log level
	 * @param	messageKey		key of the message in the resource bundle
	 * @param	params			parameters to insert into the message
	 */
	public void log(
			final Level		level,
			final E			messageKey,
			final Object... params
	)
	{
		this.log(level, format(messageKey, params));
	}
	
	

	
	/**
	 * Logs a translated message with a throwable (informational, warning, severe, etc.).
	 * 
	 * @param	level			the log level
	 * @param	t				a throwable
	 * @param	messageKey		key of the message in the resource bundle
	 * @param	params			parameters to insert into the message
	 */
	public void log(
			final Level							level, 
			final Throwable 					t,
			final E								messageKey,
			final Object... params
	)
	{
		this.log(level, format(messageKey, params), t);
	}
}
