/*
 * Runs Main on the files SampleIB produces. Four arguments print the jar and IB versions. Six
 * arguments categorize the sample records into an output file, whose selected columns are compared
 * line by line, and the printed summary is checked for echoed records, timing and uncategorized
 * totals.
 */
package com.welmerix.main;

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

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Columns 0 to 13 and 19 to 22 of each output line of the sample records: what the sample IB
	 * defines for them.
	 */
	static final String[] EXPECTED = {
		"Browser|News|Current Events|Example News Corp|news.example.com|Safari|English|Safari|Browser|Apple|iPhone 5s|iOS|iOS 7.0.4|Smartphone|Text|HTML|01326300|1200",
		"Browser|Shopping|Retail|Example Shop|shop.example.net|Android Webkit|English|Android Webkit|Browser|Samsung|Galaxy S III|Android|Android 4.1.2|Smartphone|Text|HTML|35332510|3400",
		"Non Browser|Social Networking|UNKNOWN|Example Social|graph.example.com|NOT_APPLICABLE|English|Facebook|Social|Samsung|Galaxy S III|UNKNOWN|UNKNOWN|Smartphone|Application|UNKNOWN|35332510|560",
		"Non Browser|Entertainment|UNKNOWN|ExampleTube Inc|ExampleTube Inc|NOT_APPLICABLE|English|ExampleTube|Video Streaming|Apple|iPhone 5s|iOS|iOS 7.0.4|Smartphone|Video|MP4|01326300|98000",
		"Browser|Sports|UNKNOWN|UNKNOWN|intranet|Safari|English|Safari|Browser|Apple|iPad|iOS|iOS 7.0.4|UNKNOWN|Text|HTML|01234500|780",
		"Browser|Technology|Hosting|Example Hosting|192.0.2.10|Mozilla|English|Mozilla|Browser|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|Text|UNKNOWN|NULL|64",
		"Non Browser|Shopping|Retail|Example Store|store.example.net|NOT_APPLICABLE|English|Store App|Shopping|Samsung|Galaxy S III|UNKNOWN|UNKNOWN|Smartphone|Text|HTML|35332510|2100",
		"Non Browser|UNKNOWN|UNKNOWN|www.nowhere.example.biz|www.nowhere.example.biz|NOT_APPLICABLE|English|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|UNKNOWN|99887766|300",
	};

	/**
	 * Keeps fields 0 to 13 and 19 to 22 joined by '|', 18 in all. A line with fewer than 23 tab
	 * fields throws.
	 */
	static String columns(String line) {
		List<String> fields = Arrays.asList(line.split("\t"));
		return String.join("|", fields.subList(0, 14)) + "|" + String.join("|", fields.subList(19, 23));
	}

	@Test
	public void fourArgumentsPrintTheVersions() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		// The four-argument order is encrypted IB, symmetric key, private key, then IV.
		String printed = SampleIB.output(() -> Main.main(new String[] { ib.enc, ib.sym, ib.priv, ib.iv }));
		assertEquals("Jar Version:8.0.0\nIB Version:8.1\nJar and IB compatible\n", printed);
	}

	@Test
	public void sixArgumentsCategorizeTheSampleRecords() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		File out = new File(folder.getRoot(), "out.txt");
		// The six-argument order is encrypted IB, records, output file, symmetric key, private
		// key, then IV.
		String printed = SampleIB.output(() -> Main.main(new String[] { ib.enc, SampleIB.RECORDS, out.getPath(), ib.sym, ib.priv, ib.iv }));
		List<String> lines = Files.readAllLines(out.toPath());
		// One output line per categorized record, and the echoed short record is not among them.
		assertEquals(EXPECTED.length, lines.size());
		for (int i = 0; i < EXPECTED.length; i++)
			assertEquals(EXPECTED[i], columns(lines.get(i)));
		// The record with only four tab fields is printed to standard output, not written to the
		// file.
		assertTrue(printed.contains("short.example.com\t-\thttp://short.example.com/\ttext/html\n"));
		// The run's time must print as under one second.
		assertTrue(printed.matches("(?s).*Processing 8 records took:0\\.\\d+ seconds\\..*"));
		assertTrue(printed.contains("Total Number of Uncategorized Urls=1\nTotal Tonnage of Uncategorized Urls=780\n"));
		// The three TAC tonnages of this run add up to 1144.
		assertTrue(printed.contains("Total Number of Uncategorized Tacs=3\nTotal Tonnage of Uncategorized Tacs=1144\n"));
		assertTrue(printed.contains("Mime Map Size:3,"));
	}
}
