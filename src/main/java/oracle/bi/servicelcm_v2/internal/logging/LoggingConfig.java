package oracle.bi.servicelcm_v2.internal.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;

public class LoggingConfig
{
	private static boolean basicConfigDone = false;

	/**
	 * Static reference keeps the "oracle" logger, and its level, from being garbage collected.
	 */
	private static Logger topLogger;


	/**
	 * Ensures that log4j is configured, so that we can see its logs.
	 */
	public static void basicConfig()
	{
		// Repeated configure calls would add duplicate console appenders.
		if (!basicConfigDone) {
			BasicConfigurator.configure();
			basicConfigDone = true;
		}
	}

	
	
	/**
	 * Prevents java.util.logging messages from going to the console, except for
	 * SEVERE messages.
	 */
	public static void quietConsoleLogging()
	{
		topLogger = Logger.getLogger("oracle");
		topLogger.setLevel(Level.SEVERE);
		LogManager.getRootLogger().setLevel(org.apache.log4j.Level.ERROR);
	}

}
