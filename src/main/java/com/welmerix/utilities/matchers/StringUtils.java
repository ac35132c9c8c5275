package com.welmerix.utilities.matchers;

import com.welmerix.utilities.normalizer.specific.MaemoBrowserNormalizer;

/**
 * Case-sensitive string helpers for the device families and the categorization code. The
 * "OrLength" methods give the string's length instead of -1, so their result can serve as a
 * tolerance or as the end of a substring.
 */
public class StringUtils {

	public static boolean containsAnyOf(String s, String[] needles) {
		for (String needle : needles) {
			if (s.contains(needle))
				return true;
		}
		return false;
	}

	public static boolean containsAllOf(String s, String[] needles) {
		for (String needle : needles) {
			if (!s.contains(needle))
				return false;
		}
		return true;
	}

	public static boolean startsWithAnyOf(String s, String[] needles) {
		for (String needle : needles) {
			if (s.startsWith(needle))
				return true;
		}
		return false;
	}

	public static int indexOfOrLength(String s, String needle) {
		return indexOfOrLength(s, needle, 0);
	}

	/**
	 * A negative start position is read as 0.
	 */
	public static int indexOfOrLength(String s, String needle, int from) {
		int index = s.indexOf(needle, Math.max(from, 0));
		return index == -1 ? s.length() : index;
	}

	/**
	 * The smallest index at or after from of any needle.
	 */
	public static int indexOfAnyOrLength(String s, String[] needles, int from) {
		int min = s.length();
		for (String needle : needles) {
			min = Math.min(min, indexOfOrLength(s, needle, from));
		}
		return min;
	}

	/**
	 * The index of the n-th occurrence of needle, counted from 1.
	 */
	public static int ordinalIndexOfOrLength(String s, String needle, int n) {
		int index = -1;
		for (int i = 0; i < n; i++) {
			index = s.indexOf(needle, index + 1);
			if (index == -1)
				return s.length();
		}
		return index;
	}

	public static int firstSlash(String s) {
		return indexOfOrLength(s, "/");
	}

	public static int secondSlash(String s) {
		return ordinalIndexOfOrLength(s, "/", 2);
	}

	public static int firstSemiColon(String s) {
		return indexOfOrLength(s, ";");
	}

	/**
	 * Drops what stands before the first needle and keeps the needle itself.
	 */
	public static String removeSubstringBefore(String s, String needle) {
		return MaemoBrowserNormalizer.removeSubstringBefore(s, needle);
	}

	/**
	 * Returns s up to the first needle found at or after from, or the whole of s when none is.
	 */
	public static String truncateTillFirstOccurance(String s, int from, String[] needles) {
		return s.substring(0, indexOfAnyOrLength(s, needles, from));
	}
}
