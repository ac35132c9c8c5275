/*
 * Runs Main and MultithreadedMain on the same IB and input and requires the same output lines and
 * printed totals, ignoring order and Main's timing line. A second test inserts a record whose last
 * field is not a number and checks that it is echoed while the good records are still written.
 */
package com.welmerix.main;

import static org.junit.Assert.assertEquals;

import com.welmerix.SampleIB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultithreadedMainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both outputs are sorted before comparing, so line order between the two runs doesn't matter.
	 */
	private static List<String> sorted(List<String> lines) {
		List<String> copy = new ArrayList<String>(lines);
		Collections.sort(copy);
		return copy;
	}

	/**
	 * The timeout fails the test if the worker threads never finish.
	 */
	@Test(timeout = 60000)
	public void sameLinesAndTotalsAsMain() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		List<String> records = new ArrayList<String>();
		// 400 copies of the sample file give 3200 written lines, 8 per copy.
		for (int i = 0; i < 400; i++)
			records.addAll(Files.readAllLines(Paths.get(SampleIB.RECORDS)));
		File input = folder.newFile();
		Files.write(input.toPath(), records);
		File single = new File(folder.getRoot(), "single.txt"), multi = new File(folder.getRoot(), "multi.txt");
		String printedSingle = SampleIB.output(() -> Main.main(new String[] { ib.enc, input.getPath(), single.getPath(), ib.sym, ib.priv, ib.iv }));
		String printedMulti = SampleIB.output(() -> MultithreadedMain.main(new String[] { ib.enc, input.getPath(), multi.getPath(), ib.sym, ib.priv, ib.iv }));
		assertEquals(3200, Files.readAllLines(multi.toPath()).size());
		assertEquals(sorted(Files.readAllLines(single.toPath())), sorted(Files.readAllLines(multi.toPath())));
		List<String> expected = new ArrayList<String>(Arrays.asList(printedSingle.split("\n")));
		List<String> got = new ArrayList<String>(Arrays.asList(printedMulti.split("\n")));
		// Only Main's output is checked for the timing line. The echoed "short." lines are dropped
		// from both and counted separately.
		expected.removeIf(line -> line.startsWith("Processing ") || line.startsWith("short."));
		got.removeIf(line -> line.startsWith("short."));
		assertEquals(sorted(expected), sorted(got));
		// Split lengths compare how many times "short." appears in each output.
		assertEquals(printedSingle.split("short.").length, printedMulti.split("short.").length);
	}

	@Test(timeout = 60000)
	public void badLinesAreEchoedAndTheRunEnds() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		List<String> records = new ArrayList<String>(Files.readAllLines(Paths.get(SampleIB.RECORDS)));
		// The bad record goes in at index 1, with "many" where the last field normally holds a
		// number.
		records.add(1, "bad.example.com\t-\thttp://bad.example.com/\t-\ttext/html\tMozilla/5.0\t-\tmany");
		File input = folder.newFile();
		Files.write(input.toPath(), records);
		File out = new File(folder.getRoot(), "out.txt");
		String printed = SampleIB.output(() -> MultithreadedMain.main(new String[] { ib.enc, input.getPath(), out.getPath(), ib.sym, ib.priv, ib.iv }));
		// All eight good records are still written, despite the bad line.
		assertEquals(8, Files.readAllLines(out.toPath()).size());
		assertEquals(true, printed.contains("\tMozilla/5.0\t-\tmany\n") && printed.contains("short.example.com\t-\thttp://short.example.com/\ttext/html\n"));
	}
}
