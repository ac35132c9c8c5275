/*
 * Compares LossyCounting with exact counts over random streams and checks that reported weights
 * stay within the ε bound and that frequent keys are not lost. A second test checks that stale
 * keys are pruned so a capped counter still counts. Further tests check the printed output of
 * LossyCounting.main and Benchmark.main on example files. The last checks ordering in
 * BruteForceHHCounter and LCDataStruct and what TopK keeps.
 */
package com.welmerix.dmr.sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerix.SampleIB;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class LossyCountingTest {

	/**
	 * Every reported frequency is at most εN below the true one and never above it, and every key
	 * of true frequency at least sN is reported.
	 */
	private static void checkBound(Map<String, Long> reported, Map<String, Long> exact, long n, double support, double epsilon) {
		for (Map.Entry<String, Long> e : reported.entrySet()) {
			// Unboxing fails if a reported key was never added, so a reported key must come from
			// the stream.
			long truth = exact.get(e.getKey());
			// For example, with ε = 0.005 and N = 1000 a reported count must lie between truth − 5
			// and truth.
			assertTrue(e + " true " + truth, e.getValue() <= truth && e.getValue() >= truth - epsilon * n);
		}
		// For example, with s = 0.02 and N = 5000, every key seen 100 times or more must be
		// present.
		for (Map.Entry<String, Long> e : exact.entrySet())
			if (e.getValue() >= support * n)
				assertTrue(e + " of " + n + " not reported", reported.containsKey(e.getKey()));
	}

	@Test
	public void countsStayWithinTheBoundAcrossBucketsAndReads() {
		// The fixed seed makes all 40 runs repeat exactly.
		Random random = new Random(7);
		for (int run = 0; run < 40; run++) {
			double support = 0.02, epsilon = 0.005;
			// The fourth argument ranges from 10 to 209 across runs. The third is left at
			// Integer.MAX_VALUE here, whereas the pruning test passes 30.
			LossyCounting counter = new LossyCounting(support, epsilon, Integer.MAX_VALUE, 10 + random.nextInt(200));
			Map<String, Long> exact = new HashMap<String, Long>();
			long n = 0;
			for (int i = 0; i < 5000; i++) {
				// a few frequent keys among many rare ones
				String key = "k" + (random.nextBoolean() ? random.nextInt(5) : random.nextInt(2000));
				// Even runs use unit weights and odd runs use weights from 1 to 20, so both adding
				// paths are checked.
				long weight = run % 2 == 0 ? 1 : 1 + random.nextInt(20);
				counter.addWeightedObject(key, weight);
				exact.merge(key, weight, Long::sum);
				n += weight;
				// About once per 400 additions, the counter is read twice mid-stream, and the
				// second read must still meet the bound after the first.
				if (random.nextInt(400) == 0) {
					checkBound(counter.getHeavyHitters(), exact, n, support, epsilon);
					checkBound(counter.getHeavyHitters(), exact, n, support, epsilon);
				}
			}
			checkBound(counter.getHeavyHitters(), exact, n, support, epsilon);
			// getListOfHeavyHitters must hold exactly the keys and weights of the map form.
			Map<String, Long> list = new HashMap<String, Long>();
			for (LossyCounting.Data d : counter.getListOfHeavyHitters())
				list.put(d.key, d.weight);
			assertEquals(counter.getHeavyHitters(), list);
		}
	}

	@Test
	public void staleKeysBeforeAndAfterTheArrivalsArePrunedSoABoundedListKeepsCounting() {
		for (boolean rising : new boolean[] { true, false }) {
			LossyCounting counter = new LossyCounting(0.2, 0.1, 30, 10);
			Map<String, Long> exact = new HashMap<String, Long>();
			for (int i = 0; i < 600; i++) {
				// rare keys twice each in rising or falling order, then a frequent key that sorts among them
				String key = i < 200 ? String.format("k%03d", rising ? i / 2 : 99 - i / 2) : "k050";
				counter.addObject(key);
				exact.merge(key, 1L, Long::sum);
			}
			// k050 must be reported with a weight between 342 and 402.
			checkBound(counter.getHeavyHitters(), exact, 600, 0.2, 0.1);
		}
	}

	@Test
	public void programPrintsHeavyHittersByDescendingFrequency() throws Exception {
		InputStream in = System.in;
		// Standard input is redirected to the example file, and the finally block restores it for
		// later tests.
		System.setIn(new FileInputStream("examples/lossycounting.txt"));
		try {
			assertEquals("a.com\t130\nb.com\t70\nc.com\t5\n", SampleIB.output(() -> LossyCounting.main(new String[0])));
		} finally {
			System.setIn(in);
		}
	}

	@Test
	public void benchmarkPrintsTheExactWeightsOfASmallFile() throws Exception {
		for (String algorithm : new String[] { "bfcounter", "lossycounter" }) {
			// Lines are compared as sets, so the order in which either algorithm prints them
			// doesn't matter.
			String printed = SampleIB.output(() -> Benchmark.main(new String[] { algorithm, "0", "1", "examples/benchmark.txt" }));
			assertEquals(algorithm, new HashSet<String>(Arrays.asList("a.com,130", "b.com,70", "c.com,5")), new HashSet<String>(Arrays.asList(printed.split("\n"))));
		}
	}

	@Test
	public void streamCountersSortAnyLongWeightsAndTopKOfOneKeepsTheLargest() {
		BruteForceHHCounter<String> counter = new BruteForceHHCounter<String>();
		counter.addWeightedObject("six", 6);
		// The weight exceeds Integer.MAX_VALUE, so the expected descending order holds only if
		// weights are compared as longs.
		counter.addWeightedObject("big", 3000000000L);
		counter.add("one");
		assertArrayEquals(new String[] { "big", "six", "one" }, counter.getHeavyHittersOnly(new String[0]));
		assertArrayEquals(new long[] { 3000000000L, 6, 1 }, counter.getWeightsOnly());

		List<LCDataStruct<String>> entries = Arrays.asList(new LCDataStruct<String>("six", 6, 0),
				new LCDataStruct<String>("big", 3000000000L, 0), new LCDataStruct<String>("one", 1, 0));
		// FreqComparator orders by descending weight, including the weight above the int range.
		Collections.sort(entries, new LCDataStruct.FreqComparator<String>());
		assertEquals(Arrays.asList("big", "six", "one"), Arrays.asList(entries.get(0).getName(), entries.get(1).getName(), entries.get(2).getName()));

		// With k = 1 after a, b, a, only a with count 2 remains.
		TopK topK = new TopK(1, 0.01, 0.01);
		for (String item : new String[] { "a", "b", "a" })
			topK.addElement(item);
		assertEquals(Collections.singletonMap("a", 2L), topK.getHeavyHitters());
	}
}
