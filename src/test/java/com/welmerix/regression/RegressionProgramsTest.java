/*
 * Runs the command-line entry points Main, Report and GcDetails end to end on example input files
 * and checks the files they write. SampleIB builds its fixture under the JUnit temporary folder
 * and supplies the first and last four arguments, with the input and output paths placed between
 * them. Main is expected to write only mismatching lines. Report and GcDetails are expected to
 * write each line they process, followed by a tab and a positive timing.
 */
package com.welmerix.regression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerix.SampleIB;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegressionProgramsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainWritesOnlyTheMismatches() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		File out = new File(folder.getRoot(), "out.txt");
		// Only two lines come out. Each is the input's host and expected category pair, then two
		// more tab-separated fields that differ from the expected pair; the second line shows
		// UNKNOWN in both.
		Main.main(new String[] { ib.enc, "examples/regression.txt", out.getPath(), ib.sym, ib.priv, ib.iv });
		assertEquals(Arrays.asList("store.example.net\tShopping\tOutlet\tShopping\tRetail",
				"www.nowhere.example.biz\tNews\tCurrent Events\tUNKNOWN\tUNKNOWN"), Files.readAllLines(out.toPath()));
	}

	@Test
	public void mainKeepsTheMismatchesWrittenBeforeAFailure() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		File in = folder.newFile();
		// The second line has no tab, so it cannot be split into fields. The first line is a known
		// mismatch.
		Files.write(in.toPath(), "www.nowhere.example.biz\tNews\tCurrent Events\nno expected categories\n".getBytes());
		File out = new File(folder.getRoot(), "out.txt");
		// The exception from the field-less line is swallowed, because the test is about what
		// reached the file before it.
		try {
			Main.main(new String[] { ib.enc, in.getPath(), out.getPath(), ib.sym, ib.priv, ib.iv });
		} catch (RuntimeException lineWithoutFields) {
		}
		// The mismatch from the first line is still in the file, so output written before the
		// failure is kept.
		assertEquals(Arrays.asList("www.nowhere.example.biz\tNews\tCurrent Events\tUNKNOWN\tUNKNOWN"), Files.readAllLines(out.toPath()));
	}

	/**
	 * Each processed input line comes back with its processing time in nanoseconds.
	 */
	private void checkTimedLines(File out, String input, int skipped) throws Exception {
		List<String> inputLines = Files.readAllLines(new File(input).toPath());
		List<String> lines = Files.readAllLines(out.toPath());
		// The output has one line fewer for each of the skipped input lines.
		assertEquals(inputLines.size() - skipped, lines.size());
		for (String line : lines) {
			// The timing is split off at the last tab, so the text before it must equal a whole
			// input line, tabs included.
			int tab = line.lastIndexOf('\t');
			assertTrue(inputLines.contains(line.substring(0, tab)));
			assertTrue(Double.parseDouble(line.substring(tab + 1)) > 0);
		}
	}

	@Test
	public void reportAndGcDetailsTimeEveryProcessedLine() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		File out = new File(folder.getRoot(), "out.txt");
		// With a final argument of "0", one line of the records file gets no timing line. The
		// printed summary reports 8 records.
		String printed = SampleIB.output(() -> Report.main(new String[] { ib.enc, SampleIB.RECORDS, out.getPath(), ib.sym, ib.priv, ib.iv, "0" }));
		checkTimedLines(out, SampleIB.RECORDS, 1);
		assertTrue(printed.contains("Total time took on processing 8 records is"));
		// With a final argument of "1", every line of the URL list is timed.
		Report.main(new String[] { ib.enc, "examples/urls.txt", out.getPath(), ib.sym, ib.priv, ib.iv, "1" });
		checkTimedLines(out, "examples/urls.txt", 0);
		printed = SampleIB.output(() -> GcDetails.main(new String[] { ib.enc, SampleIB.RECORDS, out.getPath(), ib.sym, ib.priv, ib.iv, "0" }));
		checkTimedLines(out, SampleIB.RECORDS, 1);
		assertTrue(printed.contains("# Total Garbage Collections: "));
		GcDetails.main(new String[] { ib.enc, "examples/urls.txt", out.getPath(), ib.sym, ib.priv, ib.iv, "1" });
		checkTimedLines(out, "examples/urls.txt", 0);
	}

	@Test
	public void reportPrintsItsUsageForAnotherArgumentCount() throws Exception {
		// A single argument is not the count Report expects, so it prints its usage instead of
		// running.
		assertTrue(SampleIB.output(() -> Report.main(new String[] { "ib" })).startsWith("Usage:\njava Report ibFile"));
	}
}
