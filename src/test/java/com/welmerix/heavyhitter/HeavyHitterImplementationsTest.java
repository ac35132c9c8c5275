/*
 * Feeds one eight-item stream to four IHeavyHitter implementations and checks their per-key hits,
 * item count and tonnage. Another test starts the private tonnage counter at Integer.MAX_VALUE to
 * check that sampling continues past it. A third checks that MinCountHeavyHitterImpl with k = 2
 * keeps only the two largest keys.
 */
package com.welmerix.heavyhitter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HeavyHitterImplementationsTest {

	private static final String[] STREAM = { "x", "x", "x", "x", "y", "z", "z", "z" };

	private static IHeavyHitter feed(IHeavyHitter heavyHitter) {
		// Each item is added under "URL" with size 10, so the stream's tonnage is 8 × 10 = 80.
		for (String item : STREAM)
			heavyHitter.add("URL", item, 10);
		return heavyHitter;
	}

	/**
	 * Takes alternating key and Integer count pairs, e.g. "x", 4 gives x=4.
	 */
	private static Map<String, Long> counts(Object... keysAndCounts) {
		Map<String, Long> map = new HashMap<String, Long>();
		for (int i = 0; i < keysAndCounts.length; i += 2)
			map.put((String) keysAndCounts[i], ((Integer) keysAndCounts[i + 1]).longValue());
		return map;
	}

	@Test
	public void everyImplementationCountsASmallStream() {
		for (IHeavyHitter heavyHitter : new IHeavyHitter[] { new LossyButEfficientHeavyHitterImpl(), new LossyHeavyHitterImpl(),
				new HeavyHitterImpl(), new MinCountHeavyHitterImpl(5, 0.01) }) {
			feed(heavyHitter);
			assertEquals(heavyHitter.getClass().getSimpleName(), counts("x", 4, "y", 1, "z", 3), heavyHitter.getTotalUncategorizedHitsInUrl());
			assertEquals(8, heavyHitter.getTotalNumberOfUncategorizedUrlsProcessed());
			assertEquals(80, heavyHitter.getTotalTonnageOfUncategorizedUrls());
		}
	}

	@Test
	public void tonnageSamplingGoesOnPastTwoBillionQuanta() throws Exception {
		HeavyHitterImpl heavyHitter = new HeavyHitterImpl(1);
		// the quanta count of terabytes of traffic, which adding them one by one would take minutes to reach
		Field quanta = HeavyHitterImpl.class.getDeclaredField("totalSizeForUrl");
		quanta.setAccessible(true);
		quanta.setLong(heavyHitter, Integer.MAX_VALUE);
		heavyHitter.add("URL", "a", 1000);
		heavyHitter.add("URL", "b", 1000);
		assertEquals(1, heavyHitter.getTotalUncategorizedTonnageInUrl().size());
	}

	@Test
	public void topKKeepsTheRunningEstimateOfTheKLargest() {
		// y, with a count of 1, is the key dropped.
		assertEquals(counts("x", 4, "z", 3), feed(new MinCountHeavyHitterImpl(2, 0.01)).getTotalUncategorizedHitsInUrl());
	}
}
