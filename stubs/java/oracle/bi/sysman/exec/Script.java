/*
 * Stand-in for the platform's script handle (oracle.bi.sysman.exec.Script), which cannot be had
 * here: a script file in a directory, the Unix or the Windows one depending on the running OS.
 */
package oracle.bi.sysman.exec;

import java.io.File;
import java.util.Locale;

public final class Script {

	private final File file;

	private Script(File file) {
		this.file = file;
	}

	/**
	 * Picks winName on Windows and unixName elsewhere. The file need not exist yet; running a
	 * missing script fails in ExecScript.
	 */
	public static Script mkScript(File dir, String unixName, String winName) {
		return new Script(new File(dir, isWindows() ? winName : unixName));
	}

	static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
