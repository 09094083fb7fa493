/*
 * Keeps a per-thread stack of working directories, so code can ask for the current temporary
 * directory without passing it around. Each with... method pushes a directory, creating it if
 * missing, runs the given supplier or function, deletes the directory and pops it. These calls
 * nest: an inner call without an explicit directory gets a random tmpdir subfolder of the current
 * top, or of java.io.tmpdir when the stack is empty. The withTemporaryDirectory forms always
 * delete and let deletion failures escape as IOException. The withUnsafelyCleaned forms log those
 * failures and skip deletion when the debug cleanup property says so.
 */
package oracle.bi.servicelcm.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Attempt to provide thread-safe static methods for creating a temporary
 * directory that will not conflict amongst threads.
 *
 */
public class TemporaryDirectoryContext {
    private static final Logger LOGGER = Logger.getLogger(TemporaryDirectoryContext.class.getName());

	/** 
	 * Stack of temporary directories associated with the current thread.
	 */
	private final static ThreadLocal<Deque<File>> threadTemporaryDirectory= ThreadLocal.withInitial(new Supplier<Deque<File>>() {
		@Override
		public Deque<File> get() {
			// Each thread gets its own empty deque on first use; the last element is the innermost
			// context.
			return new ArrayDeque<>();
		}
	});
	
	/**
	 * The property name is this class's full name plus .debug.cleanup, and it is read on each
	 * cleanup rather than cached.
	 */
	private final static String CLEANUP_OVERRIDE_PROPERTY = TemporaryDirectoryContext.class.getName()+".debug.cleanup";
	
	/**
	 * Shared by all threads and returned only when the current thread has no context. It is never
	 * created or deleted here, and getInnerTemporaryDirectory ignores it in favour of
	 * java.io.tmpdir.
	 */
	private static File defaultTemporaryDirectory;
	
	public static File getTemporaryDirectory() {
		Deque<File> deque = threadTemporaryDirectory.get();
		
		if (deque.isEmpty()) {

			if (defaultTemporaryDirectory!=null) {
				return defaultTemporaryDirectory;
			} else {
				throw new RuntimeException("no temporary directory context set");
			}
		} else {
			return deque.getLast();
		}
	}
	
	public static File getTemporaryFile() {
		return getTemporaryFile("tmp");
	}
	
	public static File getTemporaryFile(String prefix) {
		// Only builds a name such as tmp123456789 inside the current directory; the file itself is
		// not created.
		return new File(getTemporaryDirectory(),prefix+new Random().nextInt(Integer.MAX_VALUE));
	}

	private static void removeTemporaryDirectory() {
		Deque<File> deque = threadTemporaryDirectory.get();
		// Pops the innermost entry. Callers pop in a finally block so the stack stays balanced
		// even when the body throws.
		File last = deque.removeLast();
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.log(Level.FINER, "No longer using temporary directory for this context: " + last);
		}
	}
	
	private static void addTemporaryDirectory(File temporaryDirectory) throws IOException {
		// Stored absolute, so files later built from it are absolute too.
		temporaryDirectory=temporaryDirectory.getAbsoluteFile();
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "Using temporary directory for this context: " + temporaryDirectory);
		}
		
		/*
		 * Create the temporary directory
		 */
		if (!temporaryDirectory.exists()) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, "Creating temporary directory: " + temporaryDirectory);
			}

			// forceMkdir also creates parents and throws IOException if the directory cannot be
			// made; an existing directory is reused and is still deleted afterwards.
			FileUtils.forceMkdir(temporaryDirectory);
		}
		
		Deque<File> deque = threadTemporaryDirectory.get();
		// The push happens only after creation succeeds, so a failure leaves the stack unchanged
		// and the callers must not pop.
		deque.addLast(temporaryDirectory);
	}
	
	/**
	 * Sets a temporary directory context for the supplier call. The temporary directory is 
	 * removed after the supplier calls completes.
	 * @param temporaryDirectory to use
	 * @param r to supply value
	 * @return supplied value
	 */
	public static <T> T withUnsafelyCleanedTemporaryDirectory(File temporaryDirectory, Supplier<T> r) {
		try {
			// If creation fails nothing was pushed, so the error is rethrown unchecked before the
			// try block that pops.
			addTemporaryDirectory(temporaryDirectory);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			try {
				return r.get();
			} finally {
				try {
					// Deletion runs before the pop; because its IOException is only logged, the
					// body's result or exception is kept.
					cleanupTemporaryDirectory(temporaryDirectory);
				} catch (IOException e) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "Failed to clean up temporary directory", e);
					}
				}
			}
		} finally {
			removeTemporaryDirectory();
		}	
	}

	private static void cleanupTemporaryDirectory(File temporaryDirectory) throws IOException {
		if (!isDeleteDisabled()) {
			FileUtils.deleteDirectory(temporaryDirectory);
		} else {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING,
						"Not tidying up temporary directory, as this has been disabled for debugging: " + temporaryDirectory);
			}
		}
	}

	// Deletion is disabled only when the debug cleanup property is set to something other than "true"
	private static boolean isDeleteDisabled() {
		String string = System.getProperty(CLEANUP_OVERRIDE_PROPERTY);
		if (string==null) {
			return false;
		} else {
			// For example, "false" or "debug" disables deletion, while "TRUE" keeps it enabled
			// because parseBoolean ignores case.
			return !Boolean.parseBoolean(string);
		}
	}
	
	public static <T> T withUnsafelyCleanedTemporaryDirectory(Supplier<T> r) {
		// The new directory is nested under the current context, so deleting it leaves the outer
		// directory in place.
		return withUnsafelyCleanedTemporaryDirectory(getInnerTemporaryDirectory(), r);
	}
	
	public static <T,R> R withUnsafelyCleanedTemporaryDirectory(File temporaryDirectory, Function<T, R> r, T t) {
		try {
			addTemporaryDirectory(temporaryDirectory);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		try {
			try {
				return r.apply(t);
			} finally {
				try {
					cleanupTemporaryDirectory(temporaryDirectory);
				} catch (IOException e) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "Failed to clean up temporary directory", e);
					}
				}
			}
		} finally {
			removeTemporaryDirectory();
		}
	}
	
	public static <T,R> R withUnsafelyCleanedTemporaryDirectory(Function<T, R> r, T t) {
		return withUnsafelyCleanedTemporaryDirectory(getInnerTemporaryDirectory(), r, t);
	}

	/**
	 * Sets a temporary directory context for the supplier call. The temporary directory is 
	 * removed after the supplier calls completes.
	 * @param temporaryDirectory to use
	 * @param r to supply value
	 * @return supplied value
	 */
	public static <T> T withTemporaryDirectory(File temporaryDirectory, Supplier<T> r) throws IOException {
		addTemporaryDirectory(temporaryDirectory);
		try {
			try {
				return r.get();
			} finally {
				// An IOException from deletion here replaces the body's result or exception, and
				// the debug property does not stop deletion.
				FileUtils.deleteDirectory(temporaryDirectory);
			}
		} finally {
			removeTemporaryDirectory();
		}	
	}
	
	public static <T> T withTemporaryDirectory(Supplier<T> r) throws IOException {
		return withTemporaryDirectory(getInnerTemporaryDirectory(), r);
	}

	public static <T,R> R withTemporaryDirectory(File temporaryDirectory, Function<T, R> r, T t) throws IOException {
		addTemporaryDirectory(temporaryDirectory);
		try {
			try {
				return r.apply(t);
			} finally {
				FileUtils.deleteDirectory(temporaryDirectory);
			}
		} finally {
			removeTemporaryDirectory();
		}
	}
	
	public static <T,R> R withTemporaryDirectory(Function<T, R> r, T t) throws IOException {
		return withTemporaryDirectory(getInnerTemporaryDirectory(), r, t);
	}
	
	private static File getInnerTemporaryDirectory() {
		final File outter;
		
		Deque<File> deque = threadTemporaryDirectory.get();
		if (deque.isEmpty()) {
			outter = new File(System.getProperty("java.io.tmpdir"));
		} else {
			outter = deque.getLast();
		}
		// For example, with an empty stack and java.io.tmpdir of /tmp, the result is /tmp/tmpdir
		// followed by a random non-negative int.
		return new File(outter,"tmpdir"+new Random().nextInt(Integer.MAX_VALUE));
	}

	public static void setDefaultTemporaryDirectory(File defaultTemporaryDirectory) {
		// Applies to every thread and does not create the directory.
		TemporaryDirectoryContext.defaultTemporaryDirectory = defaultTemporaryDirectory;		
	}
}
