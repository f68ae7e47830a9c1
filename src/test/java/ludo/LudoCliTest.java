/*
 * Runs the command-line entry point in-process with its standard output captured, then checks the
 * printed text. The tests look for the progress line, win counts per colour that add up to the
 * matches asked for, the message for a strategy that could not be added, and the usage text when
 * -m is missing.
 */
package ludo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LudoCliTest {

	/**
	 * Runs LudoCli.main and returns what it printed.
	 */
	private static String run(String... args) {
		// The original System.out is put back in finally, so a throwing main cannot leave output
		// redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			LudoCli.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	private static int sumOfWins(String output) {
		// Adds every NAME=number pair in the output. For example, "RED=600 BLUE=400" gives 1000.
		Matcher m = Pattern.compile("[A-Z]+=(\\d+)").matcher(output);
		int sum = 0;
		while (m.find()) {
			sum += Integer.parseInt(m.group(1));
		}
		return sum;
	}

	@Test
	void playsTheMatchesAskedFor() {
		String output = run("-m", "1000", "-p", "target/classes", "-r", "AlwaysFirstStrategy", "-b", "AlwaysFirstStrategy");
		assertTrue(output.contains("..........1000 / 1000"), output);
		assertTrue(output.contains("RED=") && output.contains("BLUE="), output);
		assertEquals(1000, sumOfWins(output), output);
	}

	@Test
	void unknownStrategyIsLeftOutAndTheRestPlay() {
		String output = run("-m", "10", "-p", "target/classes", "-r", "NoSuchStrategy", "-b", "AlwaysFirstStrategy", "-g", "AlwaysFirstStrategy");
		assertTrue(output.contains("red strategy not added."), output);
		assertEquals(10, sumOfWins(output), output);
	}

	@Test
	void pathMayBeLeftOut() {
		String output = run("-m", "10", "-r", "AlwaysFirstStrategy", "-b", "AlwaysFirstStrategy");
		assertEquals(10, sumOfWins(output), output);
	}

	@Test
	void withoutMatchesPrintsUsage() {
		String output = run("-p", "target/classes", "-r", "AlwaysFirstStrategy");
		assertTrue(output.contains("Missing required option: m"), output);
		assertTrue(output.contains("usage: ludo-cli"), output);
	}
}
