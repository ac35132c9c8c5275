/*
 * Checks the Bloom filter classes, JenkinsHash, NaiveTrie and three fuzzy string matchers against
 * known answers or brute force. The Bloom filter test adds 500 generated host names, split between
 * two categories, and requires that none of them is lost. It also requires that the category each
 * one was stored under can be read back. The matcher test compares each matcher, on random small
 * dictionaries, with a plain edit-distance and common-prefix scan over the same sorted set.
 */
package com.welmerix.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmerix.utilities.bloomfilter.ArrayOfBloomFilters;
import com.welmerix.utilities.bloomfilter.BloomFilter;
import com.welmerix.utilities.bloomfilter.FastArrayBloomFilters;
import com.welmerix.utilities.hash.JenkinsHash;
import com.welmerix.utilities.matchers.RISMatcher;
import com.welmerix.utilities.matchers.TrieBasedIterativeLDMatcher;
import com.welmerix.utilities.matchers.TrieBasedLDMatcher;
import com.welmerix.utilities.naivetrie.NaiveTrie;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class DataStructuresTest {

	@Test
	public void bloomFiltersHaveNoFalseNegativesAndGiveCategoriesBack() {
		BloomFilter filter = new BloomFilter(0.01, 500);
		HashMap<String, Integer> distribution = new HashMap<String, Integer>();
		distribution.put("News", 300);
		distribution.put("Sports", 200);
		ArrayOfBloomFilters array = new ArrayOfBloomFilters(distribution);
		FastArrayBloomFilters fast = new FastArrayBloomFilters(distribution, 0.001);
		for (int i = 0; i < 500; i++) {
			String category = i < 300 ? "News" : "Sports";
			filter.add("host" + i + ".example.com");
			array.put(category, "host" + i + ".example.com");
			fast.put(category, "host" + i + ".example.com");
		}
		// The copy starts empty and gets all its state from the serialized bytes, so finding every
		// element in it shows the round trip is complete.
		BloomFilter copy = new BloomFilter();
		copy.deSerialize(filter.serialize());
		for (int i = 0; i < 500; i++) {
			String element = "host" + i + ".example.com";
			assertTrue(filter.contains(element) && copy.contains(element));
			// the larger category wins, and its filter seeds are random, so an element of the
			// smaller one may come back in the larger
			String category = array.getCategory(element);
			assertTrue(category, i < 300 ? category.equals("News") : category.equals("Sports") || category.equals("News"));
			// Unlike the plain array, the fast array must give back the exact category each
			// element was put under.
			assertEquals(i < 300 ? "News" : "Sports", fast.getCategory(element));
		}
		// The String and byte[] overloads must hash alike, and a different constructor argument
		// must change the result for the same key.
		assertArrayEquals(new JenkinsHash(42).getHash("key"), new JenkinsHash(42).getHash("key".getBytes()));
		assertTrue(!Arrays.equals(new JenkinsHash(42).getHash("key"), new JenkinsHash(43).getHash("key")));
	}

	@Test
	public void naiveTrieGivesTheLongestPrefixValue() {
		NaiveTrie<String> trie = new NaiveTrie<String>();
		trie.insert("Face", "short");
		trie.insert("FaceBook", "long");
		trie.insert("Twit", "twitter");
		// The query matches both "Face" and "FaceBook" as prefixes, and only the value of the
		// longer one comes back.
		assertEquals(new HashSet<String>(Arrays.asList("long")), trie.lookup("FaceBookApp/1.0"));
		assertEquals(new HashSet<String>(Arrays.asList("short")), trie.lookup("FaceTime"));
		// "FaceBoo" falls one character short of "FaceBook", so the lookup falls back to "Face".
		assertEquals(new HashSet<String>(Arrays.asList("short")), trie.lookup("FaceBoo"));
		// A query shorter than every key, or one that no key prefixes, gives null rather than an
		// empty set.
		assertNull(trie.lookup("Fac"));
		assertNull(trie.lookup("Other"));
	}

	/**
	 * Edit distance by dynamic programming: d[i][j] is the distance between the first i characters
	 * of a and the first j of b, taking the cheapest of delete, insert and substitute. Example:
	 * distance("ab", "b") = 1.
	 */
	static int distance(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++)
			for (int j = 0; j <= b.length(); j++)
				d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
		return d[a.length()][b.length()];
	}

	/**
	 * Length of the common prefix. Example: prefix("abc", "abd") = 2.
	 */
	static int prefix(String a, String b) {
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		return i;
	}

	/**
	 * Words of 1 to 8 letters over a three-letter alphabet, so dictionary entries often lie within
	 * small distances of a query.
	 */
	private static String word(Random random) {
		StringBuilder word = new StringBuilder();
		for (int length = 1 + random.nextInt(8); length > 0; length--)
			word.append("abc".charAt(random.nextInt(3)));
		return word.toString();
	}

	@Test
	public void matchersAgreeWithBruteForce() {
		// A fixed seed keeps every round, and any failure, reproducible.
		Random random = new Random(5);
		for (int round = 0; round < 20; round++) {
			SortedSet<String> dictionary = new TreeSet<String>();
			while (dictionary.size() < 60)
				dictionary.add(word(random));
			TrieBasedLDMatcher ld = new TrieBasedLDMatcher();
			ld.initializeMatcher(dictionary);
			TrieBasedIterativeLDMatcher iterative = new TrieBasedIterativeLDMatcher();
			iterative.initializeMatcher(dictionary);
			RISMatcher ris = new RISMatcher();
			for (int query = 0; query < 50; query++) {
				// Every fifth query is a dictionary word, so the zero-distance case is exercised.
				String needle = query % 5 == 0 ? dictionary.first() : word(random);
				int tolerance = 1 + random.nextInt(4);
				int best = Integer.MAX_VALUE, longest = -1;
				String firstBest = null;
				for (String candidate : dictionary) {
					// The strict comparison keeps the first word in sorted order among equally
					// close ones.
					if (distance(needle, candidate) < best) {
						best = distance(needle, candidate);
						firstBest = candidate;
					}
					longest = Math.max(longest, prefix(needle, candidate));
				}
				String found = ld.match(needle, dictionary, tolerance);
				// The plain trie matcher may return any of the closest words, so only its distance
				// is checked, and only when that distance is within the tolerance.
				assertEquals(best <= tolerance ? best : -1, found == null ? -1 : distance(needle, found));
				// The iterative matcher must return exactly the first closest word, and only when
				// the distance is strictly below the tolerance.
				assertEquals(best < tolerance ? firstBest : null, iterative.match(needle, dictionary, tolerance));
				found = ris.match(needle, dictionary, tolerance);
				// The prefix matcher's result must share the longest common prefix with the query,
				// and only when that prefix reaches the tolerance.
				assertEquals(longest >= tolerance ? longest : -1, found == null ? -1 : prefix(needle, found));
			}
		}
		TrieBasedIterativeLDMatcher iterative = new TrieBasedIterativeLDMatcher();
		iterative.initializeMatcher(new TreeSet<String>(Arrays.asList("abcxyz", "abd")));
		// The dictionary argument is null here, so the result must come from the set given at
		// initialization.
		assertEquals("abd", iterative.match("abd", null, 3));
	}
}
