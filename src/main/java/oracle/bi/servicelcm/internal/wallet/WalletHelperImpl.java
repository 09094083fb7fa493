/*
 * Runs Oracle PKI wallet operations as child processes and turns their text output into Java
 * values. Wallet creation launches the orapki script under the Oracle home, while entry add, view
 * and list run the secret store text tool class from oraclepki.jar on the current Java runtime.
 * Both paths build a ProcessBuilder and share executeProcess, which feeds the wallet password on
 * standard input, collects standard output and error on separate threads, and throws a
 * RuntimeException on a nonzero exit. The public methods then match the collected lines against
 * regular expressions to pull out entry names and values.
 */
package oracle.bi.servicelcm.internal.wallet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic for doing wallet operations by running OraPKI in a subprocess.
 *
 */
public class WalletHelperImpl implements WalletHelper {
    private static final Logger LOGGER = Logger.getLogger(WalletHelperImpl.class.getName());

    /**
     * Root from which both the orapki script path and the oraclepki.jar path are resolved.
     */
    private final File oracleHome;
    /**
     * Main class run with the jar on the classpath for every entry-level command.
     */
    private static final String PKI_CLASS_NAME = "oracle.security.pki.OracleSecretStoreTextUI";

    public WalletHelperImpl(File oracleHome) {
        this.oracleHome = oracleHome;
    }

    @Override
    public void createWallet(File walletLocation, String walletPassword) {
        try {
            executeOraPkiCommand(
                new OraPkiCommand(walletPassword, OraPkiCommand.Command.CREATE, "-wallet", walletLocation.getAbsolutePath()));
        } catch (IOException | InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void addKeyValueEntryToWalletFile(File walletLocation, String walletPassword, String key, String value) {
        // The text tool is given the password once, unlike wallet creation, which writes it twice.
        try {
            executeOraPkiCommand(
                new OraPkiJavaCommand(walletPassword, 1, "-wrl", walletLocation.getAbsolutePath(), "-createEntry", "/" + key, value));
        } catch (IOException | InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    // output line format: /<entry name> = <value>
    private final static Pattern WALLET_GET_ENTRY_PATTERN = Pattern.compile("/(.*) = (.*)");
    /**
     * Any output line that starts with a slash counts as an entry name; the rest of the line is
     * the name.
     */
    private final static Pattern WALLET_LIST_ENTRY_PATTERN = Pattern.compile("/(.*)");
    /**
     * Prefix searched for in the exception message to recognise a missing entry and answer null
     * instead of failing.
     */
    private final static String NOT_FOUND_ERROR_CODE = "oracle.security.pki.OracleSecretStoreException: PKI-03002:";

    @Override
    public String getKeyValueEntryFromWalletFile(File walletLocation, String walletPassword, String key) {
        try {
            List<String> outputLines = new ArrayList<>();
            // The caller-supplied list keeps standard output on its own, without prefixes, so the
            // patterns below can match raw lines.
            try {
                executeOraPkiCommand(
                        new OraPkiJavaCommand(walletPassword, 1, "-wrl", walletLocation.getAbsolutePath(), "-viewEntry", "/" + key),
                        outputLines);
            } catch (RuntimeException ex) {
                // The message searched here is built in executeProcess from the last
                // standard-error line, so the not-found code must appear on that line.
                if (ex.getMessage().indexOf(NOT_FOUND_ERROR_CODE) >= 0) {
                    return null;
                }
                throw ex;
            }

            for (String nextLine : outputLines) {
                Matcher matcher = WALLET_GET_ENTRY_PATTERN.matcher(nextLine);
                if (matcher.matches()) {
                    // The first group is greedy, so for "/test = foo" the name is "test" and the
                    // value "foo"; if the value itself holds " = ", the split falls on the last
                    // one.
                    String unqualifiedKey = matcher.group(1).trim();
                    if (!unqualifiedKey.equals(key)) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.log(Level.FINE, "Found entry with name: " + unqualifiedKey);
                        }
                    }
                    else {
                        if (LOGGER.isLoggable(Level.INFO)) {
                            LOGGER.log(Level.INFO, "Found entry with name: " + unqualifiedKey);
                        }
                        // The value is returned untrimmed, exactly as the tool printed it after "
                        // = ".
                        return matcher.group(2);
                    }
                }
            }
        } catch (IOException | InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Didn't find entry with name: " + key);
        }
        return null;
    }

    @Override
    public Set<String> listAllKeysInWalletFile(File walletLocation, String walletPassword) {
        try {
            List<String> outputLines = new ArrayList<>();
            executeOraPkiCommand(new OraPkiJavaCommand(walletPassword, 1, "-wrl", walletLocation.getAbsolutePath(), "-list"), outputLines);

            // A set, so a name printed twice appears once in the result.
            Set<String> result = new HashSet<>();
            for (String nextLine : outputLines) {
                Matcher matcher = WALLET_LIST_ENTRY_PATTERN.matcher(nextLine);
                if (matcher.matches()) {
                    String unqualifiedKey = matcher.group(1).trim();
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE, "Found entry with name: " + unqualifiedKey);
                    }
                    result.add(unqualifiedKey);
                }
            }
            return result;
        } catch (IOException | InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Describes an orapki "wallet" subcommand: the subcommand word, its arguments and the password
     * to pipe in.
     */
    private static class OraPkiCommand {
        private enum Command {
            CREATE("create", 2);

            private final String text;
            private final int passwordRepeats;
            Command(String text, int passwordRepeats) {
                this.text = text;
                // Every CREATE command writes the password twice to the child's input.
                this.passwordRepeats = 2;
            }
        }
        private final Command command;
        private final String password;
        private final String[] args;

        public OraPkiCommand(String password, Command command, String... args) {
            this.password = password;
            this.command = command;
            this.args = Arrays.copyOf(args, args.length);
        }
    }

    /**
     * Describes a run of the text tool class: its arguments plus the password and how many times
     * to send it.
     */
    private static class OraPkiJavaCommand {
        private final int passwordRepeats;
        private final String password;
        private final String[] args;

        public OraPkiJavaCommand(String password, int passwordRepeats, String... args) {
            this.password = password;
            this.passwordRepeats = passwordRepeats;
            this.args = Arrays.copyOf(args, args.length);
        }
    }

    private void executeOraPkiCommand(OraPkiCommand command) throws IOException, InterruptedException {
        executeOraPkiCommand(command, null);
    }

    /**
     * Builds the command line "orapki wallet <subcommand> <args...>" with all three standard
     * streams piped to this process.
     */
    private void executeOraPkiCommand(OraPkiCommand command, List<String> stdout)
            throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder(getOraPkiScriptPath(), "wallet");
        processBuilder.command().add(command.command.text);
        for (String arg : command.args) {
            processBuilder.command().add(arg);
        }
        processBuilder.redirectInput(ProcessBuilder.Redirect.PIPE);
        processBuilder.redirectError(ProcessBuilder.Redirect.PIPE);
        processBuilder.redirectOutput(ProcessBuilder.Redirect.PIPE);
        executeProcess(processBuilder, stdout, command.password, command.command.passwordRepeats);
    }

    private void executeOraPkiCommand(OraPkiJavaCommand command) throws IOException, InterruptedException {
        executeOraPkiCommand(command, null);
    }

    private void executeOraPkiCommand(OraPkiJavaCommand command, List<String> stdout)
            throws IOException, InterruptedException {
        // Uses the running JVM's own launcher when java.home is set; otherwise relies on "java"
        // being found on the PATH.
        String javaHome = System.getProperty("java.home"); //$NON-NLS-1$
        String javaExe;
        if (javaHome != null) {
            javaExe = Paths.get(javaHome, "bin", "java").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            javaExe = "java"; //$NON-NLS-1$
        }
        // Command line is "<java> -cp <oraclepki.jar> <tool class> <args...>".
        ProcessBuilder processBuilder = new ProcessBuilder(javaExe, "-cp", getOraPkiJarPath(), PKI_CLASS_NAME); //$NON-NLS-1$

        for (String arg : command.args) {
            processBuilder.command().add(arg);
        }
        processBuilder.redirectInput(ProcessBuilder.Redirect.PIPE);
        processBuilder.redirectError(ProcessBuilder.Redirect.PIPE);
        processBuilder.redirectOutput(ProcessBuilder.Redirect.PIPE);
        executeProcess(processBuilder, stdout, command.password, command.passwordRepeats);
    }

    /**
     * Starts the process and runs one thread each for writing the password, reading standard
     * output and reading standard error, so that no pipe fills up and blocks the child.
     */
    private void executeProcess(ProcessBuilder processBuilder, List<String> stdout, final String password, final int passwordRepeats)
            throws IOException, InterruptedException {
        Process process = processBuilder.start();
        Thread inputThread = new Thread(passwordSupplier(process.getOutputStream(), password, passwordRepeats));
        inputThread.start();
        final String stderrPrefix;
        final String stdoutPrefix;
        final List<String> stderr;
        // With a caller list, standard output and error go to separate lists without labels.
        if (stdout != null) {
            stderr = new ArrayList<String>();
            stdoutPrefix = null;
            stderrPrefix = null;
        }
        else {
            // without a caller-supplied list, both streams are collected together with prefixes
            stderr = stdout = new Vector<String>();
            // Both reader threads write into the same Vector here, which is synchronized, and each
            // line is labelled with its stream.
            stdoutPrefix = "STDOUT"; //$NON-NLS-1$
            stderrPrefix = "STDERR"; //$NON-NLS-1$
        }

        Thread outputThread = new Thread(outputConsumer(process.getInputStream(), stdoutPrefix, stdout));
        outputThread.start();
        Thread errorThread = new Thread(outputConsumer(process.getErrorStream(), stderrPrefix, stderr));
        errorThread.start();
        // Waits for the exit and then joins all three threads, so every output line is collected
        // before the result is judged.
        int returnCode = process.waitFor();
        inputThread.join();
        outputThread.join();
        errorThread.join();

        // Output is logged as a warning on failure and only at fine level on success.
        final Level outputLevel;
        if (returnCode != 0) {
            outputLevel = Level.WARNING;
        }
        else {
            outputLevel = Level.FINE;
        }
        if (LOGGER.isLoggable(outputLevel)) {
            List<String> loggedCommand = new ArrayList<>(processBuilder.command());
            // the value of a new wallet entry is a credential and is not logged
            int createEntryIndex = loggedCommand.indexOf("-createEntry");
            // For "-createEntry /key value" the index of "-createEntry" plus 2 is the value, which
            // is replaced by asterisks before logging.
            if (createEntryIndex >= 0 && createEntryIndex + 2 < loggedCommand.size()) {
                loggedCommand.set(createEntryIndex + 2, "********");
            }
            LOGGER.log(outputLevel, "Ran OraPKI command: " + StringUtils.join(loggedCommand, " ")); // $NON-NLS-1$
            LOGGER.log(outputLevel, "OraPKI return code: " + returnCode); //$NON-NLS-1$

            // Only the stderr list is logged; when the caller passed no list, it is the shared
            // list holding both streams.
            for (String outputLine : stderr) {
                LOGGER.log(outputLevel, "OraPKI output: " + outputLine);
            }
        }
        if (returnCode != 0) {
            final String errorDetail;
            // The exception message carries the last error line, or the last output line if
            // standard error was empty, or nothing.
            if (stderr.size() != 0) {
                errorDetail = " (" + stderr.get(stderr.size() - 1) + ")";
            }
            else if (stdout.size() != 0) {
                errorDetail = " (" + stdout.get(stdout.size() - 1) + ")";
            }
            else {
                // no detail
                errorDetail = ""; //$NON-NLS-1$
            }
            throw new RuntimeException("OraPKI returned: " + returnCode + errorDetail);
        }
    }

    /**
     * Resolves the jar holding the secret store tool class under the Oracle home.
     */
    private String getOraPkiJarPath() {
        return new File(oracleHome, "oracle_common/modules/oracle.pki/oraclepki.jar").getAbsolutePath();
    }

    private Runnable outputConsumer(final InputStream inputStream, final String labelText, final List<String> output) {
        return new Runnable() {
            @Override
            public void run() {
                // A null label means lines are stored as read; otherwise each is stored as "LABEL:
                // line".
                final String prefix = labelText == null ? "" : (labelText + ": ");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
                try {
                    try {
                        String line;
                        // Reads until the child closes the stream, which normally happens when it
                        // exits.
                        while (null != (line = reader.readLine())) {
                            output.add(prefix + line);
                        }
                    } catch (IOException exc) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, "Error reading input from OraPKI subprocess");
                        }
                        throw new UncheckedIOException(exc);
                    }
                } finally {
                    try {
                        reader.close();
                    } catch (IOException exc) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, "Error reading input from OraPKI subprocess");
                        }
                        throw new UncheckedIOException(exc);
                    }
                }
            }
        };
    }

    /**
     * Writes the password passwordRepeats times, one per line and flushed each time, then closes
     * standard input so the child sees end of input.
     */
    private Runnable passwordSupplier(final OutputStream outputStream, final String password, final int passwordRepeats) {
         return new Runnable() {
             @Override
             public void run() {
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.defaultCharset()));
                 try {
                     try {
                         // A null password sends nothing, and the stream is still closed in the
                         // finally block.
                         if (password == null) {
                             if (LOGGER.isLoggable(Level.FINE)) {
                                 LOGGER.log(Level.FINE, "No password to send");
                             }
                         } else {
                             if (LOGGER.isLoggable(Level.FINE)) {
                                 LOGGER.log(Level.FINE, "Sending password to OraPKI");
                             }
                             for (int i = 0; i < passwordRepeats; i++) {
                                 writer.write(password);
                                 writer.newLine();
                                 writer.flush();
                             }
                         }
                     } catch (IOException exc) {
                         // A write failure is only logged, so the process result alone decides
                         // success or failure.
                         if (LOGGER.isLoggable(Level.SEVERE)) {
                             LOGGER.log(Level.SEVERE, "Failed to send password to OraPKI");
                         }
                     }
                 } finally {
                     try {
                         writer.close();
                     } catch (IOException exc) {
                         if (LOGGER.isLoggable(Level.WARNING)) {
                             LOGGER.log(Level.WARNING, "Failed to close pipe to OraPKI");
                         }
                     }
                 }
             }
         };
    }

    /**
     * Resolves the orapki script used for wallet creation.
     */
    private String getOraPkiScriptPath() {
        return new File(oracleHome, "oracle_common/bin/orapki").getAbsolutePath();
    }
}
