/*
 * Builds the MPH class from generated key-value pairs and checks that every key gets its value
 * back. The checks run on the built table and again after a hex-string round trip and a
 * byte-buffer round trip. They also bound how often absent keys are reported found, and check that
 * a repeated pair is refused. insert calls come first, then compress, then lookUp.
 */
package com.welmerix.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerix.utilities.mph.MPH;

import org.junit.Test;

public class MPHTest {

	private static MPH build(int size) {
		MPH mph = new MPH();
		for (int i = 0; i < size; i++)
			mph.insert("key" + i, "value" + (i % 7) + "-" + i);
		mph.compress();
		return mph;
	}

	private static void checkEveryKey(MPH mph, int size) {
		for (int i = 0; i < size; i++)
			assertEquals("value" + (i % 7) + "-" + i, mph.lookUp("key" + i));
	}

	@Test(timeout = 120000)
	public void everyKeyLooksUpItsValueAfterARoundTrip() {
		for (int size : new int[] { 10, 1000 }) {
			MPH mph = build(size);
			checkEveryKey(mph, size);
			MPH fromHex = new MPH();
			fromHex.fromHexString(mph.toHexString());
			checkEveryKey(fromHex, size);
			MPH fromBuffer = new MPH();
			fromBuffer.fromByteBuffer(mph.toByteBuffer());
			checkEveryKey(fromBuffer, size);
			// The Bloom filter lets about 1% of absent keys through, so no single key can be
			// asserted absent.
			int passed = 0;
			for (int i = 0; i < 100; i++)
				if (fromBuffer.lookUp("absent" + i) != null)
					passed++;
			// About one absent key in a hundred is expected to pass, so fewer than ten leaves a
			// wide margin.
			assertTrue(passed + " of 100 absent keys found", passed < 10);
		}
	}

	@Test(timeout = 120000)
	public void smallBuildsEndAndAreCorrect() {
		// Every size from 2 to 50 is built three times. The timeout makes a build that never
		// finishes fail the test.
		for (int round = 0; round < 3; round++)
			for (int size = 2; size <= 50; size++)
				checkEveryKey(build(size), size);
	}

	@Test
	public void theSamePairTwiceIsRefused() {
		MPH mph = new MPH();
		// Ten keys share one value and all are accepted, so only a repeated key and value pair
		// counts as a duplicate.
		for (int i = 0; i < 10; i++)
			mph.insert("key" + i, "value");
		for (int i = 0; i < 10; i++) {
			try {
				mph.insert("key" + i, "value");
				// AssertionError is not a RuntimeException, so the catch below does not hide it.
				throw new AssertionError("key" + i + " accepted twice");
			} catch (RuntimeException expected) {
				assertEquals("Key value pair already inserted", expected.getMessage());
			}
		}
	}
}
