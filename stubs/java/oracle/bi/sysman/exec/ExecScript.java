/*
 * Stand-in for the platform's script runner (oracle.bi.sysman.exec.ExecScript), which cannot be had
 * here: runs a Script with ProcessBuilder in a work directory, appends its output to a log file and
 * waits for it to end.
 */
package oracle.bi.sysman.exec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExecScript {

	private final File workDir;
	private final File logFile;
	private final Script script;

	public ExecScript(File workDir, File logFile, Script script) {
		this.workDir = workDir;
		this.logFile = logFile;
		this.script = script;
	}

	/**
	 * Runs the script with the given arguments and waits for it. Standard output and error are
	 * appended to the log file. The environment is the current one plus the given entries (null for
	 * none). A script that is missing, cannot be started, is interrupted or exits non-zero gives an
	 * ExecutionException.
	 */
	public void executeSynchronousScript(List<String> args, Map<String, String> environment) throws ExecutionException {
		File file = script.getFile();
		if (!file.isFile()) {
			throw new ExecutionException("Script not found: " + file.getAbsolutePath());
		}

		List<String> command = new ArrayList<String>();
		if (Script.isWindows()) {
			command.add("cmd.exe");
			command.add("/c");
		} else if (!file.canExecute()) {
			command.add("/bin/sh");
		}
		command.add(file.getAbsolutePath());
		if (args != null) {
			command.addAll(args);
		}

		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workDir);
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect.appendTo(logFile));
		builder.redirectInput(ProcessBuilder.Redirect.from(nullInput()));
		if (environment != null) {
			builder.environment().putAll(environment);
		}

		int exitCode;
		try {
			Process process = builder.start();
			exitCode = process.waitFor();
		} catch (IOException e) {
			throw new ExecutionException("Cannot run script " + file.getAbsolutePath(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExecutionException("Interrupted while waiting for script " + file.getAbsolutePath(), e);
		}
		if (exitCode != 0) {
			throw new ExecutionException("Script " + file.getAbsolutePath() + " exited with code " + exitCode
					+ ", see " + logFile.getAbsolutePath());
		}
	}

	private static File nullInput() {
		return new File(Script.isWindows() ? "NUL" : "/dev/null");
	}
}
