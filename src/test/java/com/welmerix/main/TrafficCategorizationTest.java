/*
 * Drives TrafficCategorization directly. It checks that version details need init first, and that
 * the encrypted and plaintext IB load the same data. It also covers the heavy-hitter tallies of
 * uncategorized traffic, every init overload, separate categories per instance, and rejection of a
 * domain record without fields.
 */
package com.welmerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welmerix.SampleIB;
import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.OutputRecord;
import com.welmerix.exceptions.InitFailureException;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.heavyhitter.IHeavyHitter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrafficCategorizationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Null key and IV streams with a plaintext reader load the IB without decryption.
	 */
	static TrafficCategorization plain(String ib) throws Exception {
		TrafficCategorization categorization = new TrafficCategorization();
		categorization.init(new BufferedReader(new StringReader(ib)), null, null, null);
		return categorization;
	}

	static String sampleIB() throws Exception {
		return new String(Files.readAllBytes(Paths.get(SampleIB.IB)));
	}

	/**
	 * Parses the line with Main.getInputRecord, then fills a fresh OutputRecord through process.
	 */
	static OutputRecord categorize(TrafficCategorization categorization, String line) {
		OutputRecord output = new OutputRecord();
		categorization.process(Main.getInputRecord(line), output);
		return output;
	}

	/**
	 * Entry strings take the form key=value, so comparing sets ignores map order.
	 */
	static Set<String> entries(Map<String, Long> map) {
		Set<String> entries = new HashSet<String>();
		for (Map.Entry<String, Long> e : map.entrySet())
			entries.add(e.toString());
		return entries;
	}

	/**
	 * Eight tab fields. The seventh ("-") and the last (10) show up as the entry -=10 in TAC
	 * tonnage.
	 */
	static final String NEWS = "news.example.com\t-\thttp://news.example.com/today\t-\ttext/html\tMozilla/5.0\t-\t10";

	@Test
	public void versionDetailsNeedInit() {
		try {
			// Reaching the next line means init was not enforced, so the test fails.
			new TrafficCategorization().getIBandJarVersionDetails();
			throw new AssertionError("no InitFailureException");
		} catch (InitFailureException expected) {
		}
	}

	@Test
	public void loadsThePlaintextAndTheEncryptedIB() throws Exception {
		SampleIB ib = new SampleIB(folder.getRoot());
		TrafficCategorization encrypted = new TrafficCategorization(50);
		// init reports true once the encrypted IB is read with its key and IV streams.
		assertTrue(encrypted.init(new BufferedReader(new FileReader(ib.enc)), new BufferedInputStream(new FileInputStream(ib.sym)),
				new BufferedInputStream(new FileInputStream(ib.priv)), new BufferedInputStream(new FileInputStream(ib.iv))));
		for (TrafficCategorization categorization : new TrafficCategorization[] { encrypted, plain(sampleIB()) }) {
			assertTrue(categorization.getIBandJarVersionDetails().endsWith("IB Version:8.1\nJar and IB compatible"));
			assertEquals("News", categorize(categorization, NEWS).getUrlCategory());
			// a dotted host in no store falls back to the URL's keyword
			assertEquals("Sports", categorize(categorization, "scores.example.biz\t-\thttp://scores.example.biz/cricket\t-\ttext/html\tMozilla/5.0\t-\t10").getUrlCategory());
			// Names come from the sample IB's device entries, one set per field, with no
			// duplicates.
			assertEquals(new HashSet<String>(Arrays.asList("Apple", "Samsung")), categorization.getDeviceManufactuerNames());
			assertEquals(new HashSet<String>(Arrays.asList("iPhone", "iPad", "GT-I9300", "iPhone 5s", "Galaxy S III")), categorization.getDeviceModelNames());
			assertEquals(new HashSet<String>(Arrays.asList("Smartphone")), categorization.getDeviceGroupNames());
			assertEquals(new HashSet<String>(Arrays.asList("iOS", "Android")), categorization.getDeviceOSNames());
		}
	}

	@Test
	public void heavyHitterOverloadCollectsTheUncategorized() throws Exception {
		// Both the constructor's four 10s and init's 0.01, seven trues and 100 enable every
		// heavy-hitter tally.
		TrafficCategorization categorization = new TrafficCategorization(10, 10, 10, 10);
		categorization.init(new BufferedReader(new StringReader(sampleIB())), null, null, null, 0.01, true, true, true, true, true, true, true, 100);
		for (String line : Files.readAllLines(Paths.get(SampleIB.RECORDS)))
			if (line.split("\t").length == 8)
				categorize(categorization, line);
		IHeavyHitter heavyHitter = categorization.getHeavyHitter();
		// Reading twice must give the same maps, so a read doesn't reset the tallies.
		for (int read = 0; read < 2; read++) {
			assertEquals("{intranet=780}", heavyHitter.getTotalUncategorizedTonnageInUrl().toString());
			assertEquals(new HashSet<String>(Arrays.asList("UnknownAgent/1.0=1", "Mozilla/5.0 (X11; Linux x86_64) Gecko/20100101 Firefox/30.0=1")),
					entries(heavyHitter.getTotalUncategorizedHitsInUA()));
			assertEquals(new HashSet<String>(Arrays.asList("01234500=780", "99887766=300", "-=64")), entries(heavyHitter.getTotalUncategorizedTonnageInTac()));
			assertEquals(new HashSet<String>(Arrays.asList("application/json=1", "image/webp=1", "text/plain=1")), entries(heavyHitter.getTotalUncategorizedHitsInMime()));
			assertEquals(Long.valueOf(3), heavyHitter.getTotalCategorizedHitsInDevice().get("Galaxy S III"));
		}
		// These totals come from the categorization's getters, not from the heavy hitter.
		assertEquals(Long.valueOf(1), categorization.getTotalUncategorizedHitsInUrl());
		assertEquals(Long.valueOf(364), categorization.getTotalUncategorizedTonnageInUA());
		assertEquals(Long.valueOf(3), categorization.getTotalUncategorizedHitsInTac());
		assertEquals(Long.valueOf(924), categorization.getTotalUncategorizedTonnageInMime());
	}

	@Test
	public void everyInitOverloadLoadsTheIB() throws Exception {
		// The seven init overloads take 4, 5, 8, 11, 12 and 13 arguments, two of them 12 with a
		// final int or a final boolean. Each must still categorize and record TAC tonnage.
		for (int overload = 0; overload < 7; overload++) {
			TrafficCategorization categorization = new TrafficCategorization();
			BufferedReader ib = new BufferedReader(new StringReader(sampleIB()));
			switch (overload) {
			case 0: categorization.init(ib, null, null, null); break;
			case 1: categorization.init(ib, null, null, null, 0.05); break;
			case 2: categorization.init(ib, null, null, null, 0.05, true, true, true); break;
			case 3: categorization.init(ib, null, null, null, 0.05, true, true, true, true, true, true); break;
			case 4: categorization.init(ib, null, null, null, 0.05, true, true, true, true, true, true, 50); break;
			case 5: categorization.init(ib, null, null, null, 0.05, true, true, true, true, true, true, true); break;
			default: categorization.init(ib, null, null, null, 0.05, true, true, true, true, true, true, true, 50);
			}
			assertEquals("News", categorize(categorization, NEWS).getUrlCategory());
			assertEquals("{-=10}", categorization.getHeavyHitter().getTotalUncategorizedTonnageInTac().toString());
		}
	}

	@Test
	public void twoInstancesKeepTheirOwnCategories() throws Exception {
		TrafficCategorization first = plain(sampleIB());
		// Only the second IB maps news.example.com to Weather, so a shared category table would
		// break one of the two asserts.
		TrafficCategorization second = plain(sampleIB().replace("news.example.com\tNews", "news.example.com\tWeather"));
		assertEquals("News", categorize(first, NEWS).getUrlCategory());
		assertEquals("Weather", categorize(second, NEWS).getUrlCategory());
	}

	@Test
	public void aDomainRecordWithoutFieldsIsAnInvalidRecord() {
		// A line of just "Audited", with no tab fields, makes init throw.
		assertThrows(InvalidRecordFormatException.class, () -> plain(sampleIB() + "Audited\n"));
	}
}
