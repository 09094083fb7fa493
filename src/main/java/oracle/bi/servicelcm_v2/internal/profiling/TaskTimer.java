package oracle.bi.servicelcm_v2.internal.profiling;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

/**
 * Measures operation durations off the calling thread. stop queues the timer, and a daemon thread
 * folds it into per-operation statistics and logs them periodically.
 */
public class TaskTimer
{

	private static final Logger LOGGER = ServiceLcmLogger.getLogger(TaskTimer.class);

	
	/** Whether timing is enabled; read from the environment variable
	 * ORACLE_BI_SERVICELCM_DEBUG_TASK_TIMINGS, which enables it when it contains
	 * "true" (ignoring case).
	 */
	private static boolean enabled;


	/** Number of milliseconds and of events between periodic reports.
	 */
	private static long reportingIntervalMillis = 60000L, reportingIntervalEvents = 1;


	
	private static class AggregateData
	{
		/**
		 * Interval settings are copied when an operation is first seen, so the setters only affect
		 * operations created afterwards.
		 */
		private long reportingIntervalMillis, reportingIntervalEvents, 
				nextReportTime, nextReportEvent;
				
		private double alphas[], valuesS[];  // Averages in seconds: a simple average until the windup
				// count is reached, then an exponential average using the matching alpha.
		
		private int windup[];  // Number of events over which to take a simple average (total/events)
				// before switching to exponential weighting.
				
		private long minTimeNanoS, maxTimeNanoS, events;
		
		
		private final String operationName;
		
		
		private AggregateData(
				final String	operationName,
				final long		currentTime
		)
		{
			this.operationName = operationName;
			this.reportingIntervalMillis = TaskTimer.reportingIntervalMillis;
			this.reportingIntervalEvents = TaskTimer.reportingIntervalEvents;
			this.nextReportTime = currentTime;
			this.nextReportEvent = reportingIntervalEvents;
			this.alphas = TaskTimer.alphas;
			this.windup = TaskTimer.windup;
			this.valuesS = new double[alphas.length];
			this.minTimeNanoS = Long.MAX_VALUE;
			this.maxTimeNanoS = Long.MIN_VALUE;
			this.events = 0;
		}
		
		
		
		public void absorb(
				final TaskTimer		taskTimer
		)
		{
			// Example: alpha 0.9 with windup 10 sums the first ten times and divides by 10 at
			// event ten; event eleven then stores 0.1 × t + 0.9 × previous. With alpha 0 and
			// windup 1, the value is always the latest time.
			final long timeNanoS = (taskTimer.stopTimeNanos - taskTimer.startTimeNanos);
			final double timeS = timeNanoS/1.0e9;
			++events;
			for (int i = 0; i < alphas.length; ++i)
			{
				if (events <= windup[i])
					valuesS[i] += timeS;
				if (events == windup[i])
					valuesS[i] /= (double)events;
				else if (events > windup[i])
					valuesS[i] = (1.0 - alphas[i]) * timeS + alphas[i] * valuesS[i];
			}
			if (timeNanoS < minTimeNanoS)
				minTimeNanoS = timeNanoS;
			if (timeNanoS > maxTimeNanoS)
				maxTimeNanoS = timeNanoS;
		}
		
		
		/** Writes to the log if the current time is at least nextReportTime,
		 * and the current event is at least nextReportEvent.
		 * 
		 * @param currentTime
		 */
		public void reportIfNeeded(
				final long	currentTime
		)
		{
			// A negative next time or event count suppresses reports. Both conditions must hold,
			// so with the defaults the first event reports and later ones wait at least a minute.
			if (nextReportTime < 0 ||
					currentTime < nextReportTime ||
					nextReportEvent < 0 ||
					events < nextReportEvent)
				return;
			report(currentTime);
		}
		
		
		private void report(
				final long	currentTime
		)
		{
			if (!LOGGER.isLoggable(reportLevel))
				return;
			final StringBuilder builder = new StringBuilder();
			final DecimalFormat decimalFormat = new DecimalFormat("0.000");
			builder.append("Stats for operation ");
			builder.append(operationName);
			builder.append(": Events=");
			builder.append(events);
			if (events > 0) {
				builder.append("; Average=");
				boolean first = true;
				for (int i = 0; i < valuesS.length; ++i)
				{
					if (first)
						first = false;
					else
						builder.append("/");
					// Before windup, the slot holds a running total, so it is divided by events
					// and marked with "~".
					if (events >= windup[i]) {
						builder.append(decimalFormat.format(valuesS[i] * 1.0e3));
					}
					else {
						builder.append("~"); 
						builder.append(decimalFormat.format(valuesS[i] * 1.0e3 / (double)events));
					}
				}
				builder.append(" ms; Min=");
				builder.append(decimalFormat.format(minTimeNanoS / 1.0e6));
				builder.append("ms; Max=");
				builder.append(decimalFormat.format(maxTimeNanoS / 1.0e6));
				builder.append("ms");
			}
			LOGGER.log(reportLevel, builder.toString());
			
			// currentTime is in nanoseconds
			nextReportTime = currentTime + 1000000L * reportingIntervalMillis;
			nextReportEvent = events + reportingIntervalEvents;
		}
	}
	
	

	private static Level reportLevel = Level.INFO;

	
	
	private static final PriorityBlockingQueue<TaskTimer> pendingTimers = 
			new PriorityBlockingQueue<TaskTimer>(
					100, 
					new Comparator<TaskTimer>() {
						// Explicit comparisons rather than subtraction avoid overflow when
						// narrowing the long difference to int.
						public int compare(TaskTimer o1, TaskTimer o2)
						{
							if (o1.startTimeNanos < o2.startTimeNanos)
								return -1;
							if (o1.startTimeNanos > o2.startTimeNanos)
								return +1;
							return 0;
						}
					});
	
	
	private static final Map<
			String, AggregateData
	> aggregates = new HashMap<String, AggregateData>();
	
	
	private static final Thread aggregatorThread = new Thread(new Runnable() {
		public void run()
		{
			aggregateData();
		}
	});
	
	
	
	/** Smoothing factors of the exponential averages.
	 * The first is 0, i.e. a simple average of the latest values.
	 */
	private static double[] alphas;
	
	
	/** Number of values over which to just calculate simple averages (total/events)
	 * before using exponential weighting.
	 */
	private static int[] windup;
	
	
	
	
	static {
		// parseBoolean yields true only for "true", ignoring case. A malformed number or level
		// name makes parsing throw and fails class initialization.
		String enabledString = System.getenv("ORACLE_BI_SERVICELCM_DEBUG_TASK_TIMINGS");
		if (enabledString == null)
			enabled = false;
		else
			enabled = Boolean.parseBoolean(enabledString);
		final String intervalMillisString = 
				System.getenv("ORACLE_BI_SERVICELCM_DEBUG_TASK_TIMINGS_INTERVAL_MILLIS");
		if (intervalMillisString != null)
			reportingIntervalMillis = Long.parseLong(intervalMillisString);
		final String intervalEventString = 
				System.getenv("ORACLE_BI_SERVICELCM_DEBUG_TASK_TIMINGS_INTERVAL_EVENTS");
		if (intervalEventString != null)
			reportingIntervalEvents = Long.parseLong(intervalEventString);
		final String reportingLevelString =
				System.getenv("ORACLE_BI_SERVICELCM_DEBUG_TASK_TIMINGS_REPORTING_LEVEL");
		if (reportingLevelString != null)
			reportLevel = Level.parse(reportingLevelString);
		
		
		// Set before the thread starts, because AggregateData reads these arrays.
		alphas = new double[] { 0.0, 0.9, 0.99, 0.999 };
		windup = new int[] { 1, 10, 100, 1000 };
	
		// Daemon, so the endless aggregator loop never keeps the JVM alive.
		aggregatorThread.setDaemon(true);
		aggregatorThread.start();
	}
	
	
	
	/**
	 * Starts timing the beginning of an operation.
	 * 
	 * @param operationName an identifier to be used for the operation
	 * @return a TaskTimer instance, or null if timing is disabled
	 */
	public static TaskTimer start(
			String	operationName
	)
	{
		if (!enabled)
			return null;
		return new TaskTimer(operationName, System.nanoTime());
	}
	
	
	
	/**
	 * Stops timing before the end of an operation.
	 * 
	 * @param	timer	a TaskTimer which has not yet been stopped
	 * @return the time in seconds since it was constructed, or zero if timing is disabled.
	 */
	public static double stop(
			final TaskTimer	timer
	)
	// Be very permissive about null arguments, because sometimes TaskTimer will be disabled
	{
		// Accepts the null that start returns when timing is disabled. Example: 1,500,000 ns
		// elapsed returns 0.0015.
		if (timer == null || !enabled)
			return 0.0;
		timer.stop(System.nanoTime());
		pendingTimers.put(timer);
		return (timer.stopTimeNanos - timer.startTimeNanos) / 1.0e9;
	}
	
	
	
	/**
	 * Logs all statistics so far for all operations, and also schedules them
	 * to be logged again according to the normal mechanism.
	 */
	public static void reportAll()
	{
		final long currentTime = System.nanoTime();
		
		// Lock order is aggregates before each AggregateData. The aggregator never holds both at
		// once, so keep that order.
		synchronized(aggregates)
		{
			for (final AggregateData aggregateData : aggregates.values())
				synchronized(aggregateData)
				{
					aggregateData.report(currentTime);
				}
		}
	}
	
	
	
	/**
	 * Resets all statistics, as if the aggregator were just started.
	 */
	public static void reset()
	{
		pendingTimers.clear();
		synchronized(aggregates)
		{
			aggregates.clear();
		}
	}
	
	
	
	private static void aggregateData()
	{
		while (true) {
			final TaskTimer timer;
			try {
				timer = pendingTimers.take();
			} catch (final InterruptedException e) {
				// Interrupts are ignored; the thread runs for the life of the process.
				continue;
			}
			
			try {
				// Rechecked because timing may have been switched off after the timer was queued.
				if (enabled) {
					final long currentTime = System.nanoTime();

					final AggregateData aggregateData = 
							getAggregateData(
									timer.operationName,
									currentTime
							);

					synchronized(aggregateData)
					{
						aggregateData.absorb(timer);
						aggregateData.reportIfNeeded(currentTime);
					}
				}
			}
			catch (final Throwable e)
			{
				// Any failure logs once and switches timing off.
				if (enabled)
				{
					if (LOGGER.isLoggable(Level.SEVERE))
						LOGGER.log(Level.SEVERE, "Error processing timing stats", e);
					enabled = false;
				}
			}
		}
	}
	
	
	
	private static AggregateData getAggregateData(
			final String operationName, final long currentTime
	)
	{
		synchronized(aggregates)
		{
			AggregateData result = aggregates.get(operationName);
			if (result == null) {
				result = new AggregateData(operationName, currentTime);
				aggregates.put(operationName, result);
			}
			return result;
		}
	}



	private TaskTimer(
			final String 	operationName, 
			final long		currentTime	
	)
	{
		this.operationName = operationName;
		this.startTimeNanos = currentTime;
	}
	
	
	private void stop(
			final long		currentTime
	)
	{
		this.stopTimeNanos = currentTime;
	}
	

	
	private String				operationName;
	
	private long				startTimeNanos, stopTimeNanos;
	
	
	public static void setReportingLevel(final Level reportingLevel)
	{
		reportLevel = reportingLevel;
	}
	
	
	public static void setReportingIntervalMillis(final long millis)
	{
		reportingIntervalMillis = millis;
	}
	
	
	public static void setReportingIntervalEvents(final long events)
	{
		reportingIntervalEvents = events;
	}
	
	
	/**
	 * Returns the previous setting, so callers can restore it.
	 */
	public static boolean setEnabled(final boolean enabled)
	{
		final boolean answer = TaskTimer.enabled;
		TaskTimer.enabled = enabled;
		return answer;
	}
	

}
