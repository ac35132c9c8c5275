package com.welmerix.utilities.matchers;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * An iterative implementation of matcher using Levenshtein distance
 * 
 * The sorted dictionary is treated as a depth first walk of a trie via the arrays dictionary and common,
 * so rows of the distance matrix shared with the previous word are reused.
 * 
 */
public class TrieBasedIterativeLDMatcher implements IMatcher {
	
	private String[] dictionary;
	//Have to be generated before hand with the dictionary as they are associated with the elements
	//common[i] is one more than the length of the prefix shared with the previous string
	private int[] common; 
	private int largest;
	/**
	 * Initialization happens once; later calls ignore the set passed to match and keep the first
	 * non-empty dictionary.
	 */
	private boolean inited = false;

	
	public TrieBasedIterativeLDMatcher() {
		largest = -1;
	}

	/**
	 * Generates the array of shared values.
	 * Requires sorted dictionary
	 */
	private void generateCommonLengths() {
		// The first word has nothing to reuse, so it starts at row 1.
		common[0] = 1;
		for (int i = 1; i < dictionary.length; i++) {
			int j = 0;
			int smaller = dictionary[i - 1].length();  
			if (smaller > dictionary[i].length())
				smaller = dictionary[i].length();
			while (j < smaller && dictionary[i].charAt(j) == dictionary[i - 1]
					.charAt(j)) {
				j++;
			}
			// E.g. "abd" then "abc": j is 2, so rows 1 and 2 are reused and computation starts at
			// row 3.
			common[i] = j + 1; // first row of the matrix that differs from the previous word
		}
	}


	public void initializeMatcher(SortedSet<String> candidates)
	{
		int size = candidates.size();
		// An empty set leaves inited false, so match returns null and retries initialization on
		// the next call.
		if (size > 0) {
			dictionary = new String[size];
			common = new int[size];
			Iterator<String> it = candidates.iterator();
			int i = 0;
			while (it.hasNext()) {
				dictionary[i] = it.next();

				if (dictionary[i].length() > largest)
					largest = dictionary[i].length();
				i++;
			}
			generateCommonLengths();
			inited = true;
		}
	}
	
	/**
	 * @param userAgent
	 * @param userAgentSet
	 * @param tolerance is used as an exclusive upper limit to the LD
	 * @return the closest word from the dictionary, null if none is closer than tolerance
	 */
	public String match(String userAgent, SortedSet<String> userAgentSet, int tolerance) {		 	

		if (!inited)
			initializeMatcher(userAgentSet);
		if (!inited)
			return null;

		// Only distances strictly below tolerance, and then below the best so far, are accepted.
		int minLD =tolerance;
		int n = userAgent.length();
		int size = dictionary.length;
												

		// One row per character of the longest word, allocated on each call.
		int[][] d = new int[largest + 1][n + 1];

		for (int i = 0; i <= largest; i++)
			d[i][0] = i;
		for (int i = 0; i <= n; i++)
			d[0][i] = i;

		
		int pos = -1;
		int i = 0;
		while (i < size) {
			
			int m = dictionary[i].length();
			int current = common[i];
			
			int j=current;

			for (; j <= m; j++) {
				d[j][0] = j;

				int min = Integer.MAX_VALUE; //picks min at end as lower bound estimate
				
				
				for (int k = 1; k <= n; k++) {
					
					if (d[j-1][k] < d[j][k-1])
					{
						if (d[j-1][k]< d[j-1][k-1])
						{
							d[j][k] = d[j-1][k]+1;
						}
						else
						{
							if (userAgent.charAt(k-1)== dictionary[i].charAt(j-1))
								d[j][k] = d[j-1][k-1];
							else
								d[j][k] = d[j-1][k-1]+1;
						}
							
					}	
					else
					{
						if (d[j][k-1]< d[j-1][k-1])
						{
							d[j][k] = d[j][k-1]+1;
						}
						else
						{
							if (userAgent.charAt(k-1)== dictionary[i].charAt(j-1))
								d[j][k] = d[j-1][k-1];
							else
								d[j][k] = d[j-1][k-1]+1;
						}
							
					}
					
					if (min > d[j][k])
						min = d[j][k];
									
				}
				// A row's minimum never falls in later rows, so once it reaches minLD no word with
				// this prefix can do better.
				if (min >= minLD) 
					break;
			}
			// Skipping stops at the first word whose common is no greater than the break row j, so
			// the rows that word reuses are still valid.
			if (j < m) {
				//no better LD possible for this prefix, so skip the words sharing it
				while ((++i != size) && common[i] > j);
			}
			else {
				current = d[m][n];
				// An exact match returns at once.
				if (current == 0) {
					return dictionary[i];
				}
				// Strict comparison keeps the earliest word in sorted order among equal distances.
				if (current < minLD) {
					pos = i;
					minLD = current;
				}
				i++;
			}
		}

		if (pos ==-1)
			return null;
		else
			return dictionary[pos];
	}
}
