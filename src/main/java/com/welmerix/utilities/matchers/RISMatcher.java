package com.welmerix.utilities.matchers;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;

/**
 *  An implementation of a matcher with approximate match on  Longest Common Prefix Length distance(LCPL)
 *  This matcher uses binary search in a list of Sorted strings to look for match
 * 
 */
public class RISMatcher implements IMatcher {

	/**
	 * An iterative implementation of prefix length. Counts the leading characters that are equal in both strings.
	 * 
	 * @param t1
	 * 			first string
	 * @param t2
	 * 			second string
	 * @return
	 * 			the length of the common prefix
	 */
	private static int longestCommonPrefixLength(String t1, String t2) {
		
		int count, minLength;

		minLength = (t1.length() < t2.length()) ? t1.length() : t2.length();
		// Empty loop body; it stops at the shorter length or the first mismatch, e.g. "abc" and
		// "abd" give 2.
		for (count = 0; count < minLength && t1.charAt(count) == t2.charAt(count); count++);
		return count;	
	}
	
	public void initializeMatcher(SortedSet<String> candidates)
	{
	}
	
	/**
	 * Matcher based on the Longest commmon prefix algorithm.
	 * 
	 * @param needle
	 * 			The userAgent given to us
	 * @param candidates
	 * 			List of userAgents to choose from
	 * @param tolerance
	 * 			The minimum common prefix length needed for a match
	 * @return
	 * 			The best match for the userAgent.
	 * 			If the maximum common prefix(LCPL) < tolerance then
	 * 			return NULL as the result
	 */
	public String match(String needle, SortedSet<String> candidates, int tolerance) {
		String match = null; //The best match for the needle(input) from the list of candidates
		
		int needleLength = needle.length();
		
		// The binary search uses compareTo, so the set must be ordered by String natural order.
		// The list is copied on every call.
		List<String> candidatesList = new ArrayList<String>(candidates);


		int bestMatchIndex = -1;
		// -1 lets the first probe always win; with no candidates nothing is probed and the result
		// is null for any tolerance of 0 or more.
		int bestDistance = -1;

		int low = 0, high = candidatesList.size() - 1;
		// Stops early once a candidate contains the whole needle as its prefix.
		while (low <= high && bestDistance < needleLength) {
			
			// Keep track of the best match, if a contest of "best" must be made

			int mid = (low + high) / 2; // binary search
			String midCandidate = candidatesList.get(mid);
			

			int distance = longestCommonPrefixLength(needle, midCandidate);
			// Strict comparison keeps the earliest probe among equal prefix lengths.
			if (distance > bestDistance) {
				bestMatchIndex = mid;
				bestDistance = distance;
			}

			// Standard binary search bounds-update code
			int cmp = midCandidate.compareTo(needle);
			if (cmp < 0) {
				
				low = mid + 1;
			} else if (cmp > 0) {
				
				high = mid - 1;
			} else {
				
				break;
			}
		}

		// Tolerance is an inclusive minimum prefix length.
		if (bestDistance >= tolerance) {
			// Pick the first candidate out of the ties
			match = firstOfBestMatches(needle, candidatesList, bestMatchIndex, bestDistance);
		}

		return match;
	}
	
	/**
	 * Returns the first best match from the binary search. 
	 * 
	 * @param needle
	 * 			The userAgent which needs to be matched
	 * @param candidatesList
	 * 			The list of candidates to find a closes match from
	 * @param bestMatchIndex
	 * 			Index of the best match found by the binary search
	 * @param bestDistance
	 * 			Common prefix length of the best match
	 * @return
	 * 			The first candidate with the same common prefix length
	 */
	private String firstOfBestMatches( String needle, List<String> candidatesList, int bestMatchIndex, int bestDistance) {
		int longestCommonPrefixLength = bestDistance;

		ListIterator<String> candidatesIterator = candidatesList
				.listIterator(bestMatchIndex);

		// Walks back while the prefix length stays equal, stopping at the first candidate that
		// differs. E.g. needle "abx", list [ab1, ab2, abz], best at ab2 with 2, gives ab1.
		while (candidatesIterator.hasPrevious()
				&& longestCommonPrefixLength == bestDistance) {

			String candidate = candidatesIterator.previous();
			longestCommonPrefixLength = longestCommonPrefixLength(needle,
					candidate);

			if (longestCommonPrefixLength == bestDistance) {
				bestMatchIndex--;
			}
		}

		String match = candidatesList.get(bestMatchIndex);
		return match;
	}	
}
