/*
 * Holds logging settings as bean properties, and configure applies them to the java.util.logging
 * logger named by loggerName by attaching a rotating file handler. Levels are kept as strings and
 * parsed with Level.parse only when read, so a bad level name fails during configure rather than
 * when it is set. The nested formatter writes each record as date, logger name, level and message,
 * followed by any stack trace. Setters must be called before configure, which reads them once, and
 * each configure call adds one more handler.
 */
package oracle.bi.servicelcm.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogConfig {

    /**
     * Logger for this class itself, separate from the logger that configure attaches the file
     * handler to.
     */
    private static final Logger logger = Logger.getLogger(LogConfig.class.getName());

    /**
     * Stored as level names and parsed on read, so names such as INFO or FINE, or a numeric
     * string, are accepted.
     */
    private String fileLogLevel = Level.INFO.getName();
    private String consoleLogLevel = Level.OFF.getName();
    private File logFile;
    private String loggerName = "oracle.bi";
    /**
     * Approximate byte limit per file and number of rotated files passed to FileHandler; with the
     * defaults the handler keeps at most ten files of about one megabyte each.
     */
    private int maxFileSize = 1000000;
    private int maxFileCount = 10;

    public void configure() {
        try {
            Logger biLogger = Logger.getLogger(getLoggerName());

            //handle logging to file if requested to turn on
            if (getLogFile() != null && getFileLogLevel() != null && !"OFF".equals(getFileLogLevel().getName())) {
                // File logging happens only when a file is set and the file level is not OFF; the
                // parent directory is created first so the handler can open its file there.
                File logDirectory = getLogFile().getAbsoluteFile().getParentFile();
                if (!logDirectory.exists()) {
                    if (!logDirectory.mkdirs()) {
                        throw new RuntimeException("Failed to create log directory at: " + logDirectory.getAbsolutePath());
                    }
                }

                // The last argument makes it append. With a count above one and no %g in the path,
                // FileHandler adds a generation suffix, so a path like logs/lcm.log with the
                // default count of 10 gives logs/lcm.log.0 through logs/lcm.log.9.
                FileHandler fileHandler = new FileHandler(getLogFile().getAbsolutePath(), getMaxFileSize(), getMaxFileCount(), true);
                fileHandler.setFormatter(new MyFormatter().withShowLogger(true));
                // The handler filters by the file level, but records must also pass the level of
                // biLogger, which is not changed here.
                fileHandler.setLevel(getFileLogLevel());

                biLogger.addHandler(fileHandler);
            }

            if (getLogFile() != null) {
                logger.info("BI Service Instance LCM will log to: " + getLogFile().getAbsolutePath());
            } else {
                logger.fine("No log file configured for BI Service Instance LCM");
            }

        } catch (SecurityException e) {
            // Every failure, including a bad level name from Level.parse or a file that cannot be
            // opened, is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //------- getters/setters & other logger configuration

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    /**
     * getLevel and setLevel read and write the same field as the console level accessors, as an
     * unparsed string.
     */
    public String getLevel() {
        return consoleLogLevel;
    }

    public void setLevel(String consoleLogLevel) {
        this.consoleLogLevel = consoleLogLevel;
    }

    /**
     * Parses on every call; an unknown name throws IllegalArgumentException.
     */
    public Level getFileLogLevel() {
        return Level.parse(this.fileLogLevel);
    }

    public void setFileLogLevel(String fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    public Level getConsoleLogLevel() {
        return Level.parse(this.consoleLogLevel);
    }

    public void setConsoleLogLevel(String consoleLogLevel) {
        this.consoleLogLevel = consoleLogLevel;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    //======================================================= CLASS MyFormatter ======================================================
    private static class MyFormatter extends Formatter {

        /**
         * Gives the month abbreviation, the day, a comma with no space, the year, then 24-hour
         * time, using the default locale and time zone.
         */
        private final SimpleDateFormat date_format = new SimpleDateFormat(
                "MMM dd,yyyy HH:mm:ss");
        /**
         * Only the logger name is off by default; configure switches it on, so file entries
         * include it.
         */
        private boolean showLogger = false;
        private boolean showTimestamp = true;
        private boolean showLevel = true;

        @Override
        public String format(LogRecord record) {

            // With all three flags on, an entry reads as the timestamp, a space, the logger name,
            // a space, the level, " - ", then the message, for example "... oracle.bi.x INFO -
            // started".
            StringBuffer buf = new StringBuffer(1000);

            if (isShowTimestamp()) {
                buf.append(calcDate(record.getMillis()));
                buf.append(' ');
            }

            if (isShowLogger()) {
                buf.append(record.getLoggerName());
                buf.append(" ");
            }

            if (isShowLevel()) {
                buf.append(record.getLevel().getName());
                buf.append(" - ");
            }

            // formatMessage applies the record's parameters and resource bundle to the raw
            // message.
            buf.append(formatMessage(record));

            Throwable t = record.getThrown();

            if (t != null) {
                // The trace follows the message with no separator, and printStackTrace ends with
                // its own line break before the final newline.
                buf.append(stacktrace(t));
            }

            buf.append("\n");
            return buf.toString();
        }

        // private method to represent a Throwable as a stack trace.
        private String stacktrace(Throwable t) {
            try {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));

                return sw.toString();
            } catch (Exception e) {
                // Falls back to a one-line description if printing the trace fails, so a bad
                // throwable cannot break formatting of the record.
                return "Problem printing stacktrace --> " + e.getClass().getName() + ": " + e.getMessage();
            }
        }

        //method to produce a pretty date string
        private String calcDate(long millisecs) {
            Date resultdate = new Date(millisecs);
            return date_format.format(resultdate);
        }

        //------------- getter setter

        public boolean isShowLogger() {
            return showLogger;
        }

        /**
         * These setters return this, so flags can be chained onto the constructor, as configure
         * does.
         */
        public MyFormatter withShowLogger(boolean showLogger) {
            this.showLogger = showLogger;
            return this;
        }

        public boolean isShowTimestamp() {
            return showTimestamp;
        }

        public MyFormatter withShowTimestamp(boolean showTimestamp) {
            this.showTimestamp = showTimestamp;
            return this;
        }

        public boolean isShowLevel() {
            return showLevel;
        }

        public MyFormatter withShowLevel(boolean showLevel) {
            this.showLevel = showLevel;
            return this;
        }
    } // --- end of: class MyFormatter ---

    /**
     * Sets the root logger to OFF; loggers without an explicit level inherit it and stop logging,
     * while loggers with their own level keep it.
     */
    public static void turnOffAllLogging() {
        Logger root = Logger.getLogger("");
        root.setLevel(Level.OFF);
    }
}
