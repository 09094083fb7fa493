/*
 * Each run call builds the CLI arguments (Oracle home, domain home, the sample instance key, then
 * the mode flags). It swaps System.in for the given text and System.out for a buffer, calls main
 * and returns what was printed. The test adds one reference from an argument and one from standard
 * input, then counts the IDs in the --get output. It also checks that a reference without a
 * password is refused and leaves the count unchanged.
 */
package oracle.bi.servicelcm_v2.rpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.SampleHomes;

/**
 * Runs the command line in-process on a copy of the sample homes, with standard input and output
 * replaced.
 */
class RpdReferenceAccessorCliTest {

	/**
	 * The original streams are captured when the class loads, so they can be put back after each
	 * test.
	 */
	private static final InputStream STDIN = System.in;

	private static final PrintStream STDOUT = System.out;

	@TempDir
	Path temp;

	/**
	 * Restores both streams even when a test fails; run restores stdout itself but never stdin.
	 */
	@AfterEach
	void restoreStreams() {
		System.setIn(STDIN);
		System.setOut(STDOUT);
	}

	@Test
	void setAddsReferencesFromArgumentAndStdinAndGetListsThem() {
		SampleHomes.Homes homes = SampleHomes.copyTo(temp);

		run(homes, "", "--set", "{\"name\": \"SALES\", \"user\": \"scott\", \"password\": \"tiger\","
				+ " \"host\": \"db1.example.com\", \"port\": 1521, \"sid\": \"orcl\", \"protocol\": \"tcp\"}");
		String out = run(homes, "{\"name\": \"HR\", \"user\": \"hr\", \"password\": \"hr\",\n"
				+ " \"host\": \"db2.example.com\", \"port\": 1522, \"serviceName\": \"hrsvc\", \"protocol\": \"tcp\"}\n",
				"--set");
		assertTrue(out.startsWith("Reading JSON from stdin"), out);

		assertEquals(2, countIds(run(homes, "", "--get")));

		// A reference without a password is refused before the repository is written.
		RuntimeException e = assertThrows(RuntimeException.class, () -> run(homes, "", "--set",
				"{\"name\": \"NOPW\", \"user\": \"u\", \"host\": \"h\", \"port\": 1, \"sid\": \"s\"}"));
		assertEquals("No password", e.getMessage());
		assertEquals(2, countIds(run(homes, "", "--get")));
	}

	/** --get prints "ID", padded to 20 columns, ": " and the ID of each reference. */
	private static int countIds(String getOutput) {
		// In multiline mode, "ID" plus 18 spaces makes the 20-column label, followed by ": " and a
		// single non-blank token that ends the line.
		Matcher ids = Pattern.compile("(?m)^ID {18}: \\S+$").matcher(getOutput);
		int count = 0;
		while (ids.find()) {
			count++;
		}
		return count;
	}

	private static String run(SampleHomes.Homes homes, String stdin, String... modeArgs) {
		String[] args = new String[3 + modeArgs.length];
		args[0] = homes.oracleHome().toString();
		args[1] = homes.domainHome().toString();
		args[2] = SampleHomes.SAMPLE_SERVICE_INSTANCE_KEY;
		System.arraycopy(modeArgs, 0, args, 3, modeArgs.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An empty stdin string gives an empty stream; that is used when the JSON is passed as an
		// argument.
		System.setIn(new ByteArrayInputStream(stdin.getBytes(Charset.defaultCharset())));
		System.setOut(new PrintStream(out, true));
		try {
			RpdReferenceAccessorCli.main(args);
		} finally {
			// Stdout is restored even when main throws, so the refused --set does not leave the
			// buffer installed.
			System.setOut(STDOUT);
		}
		return out.toString(Charset.defaultCharset());
	}
}
