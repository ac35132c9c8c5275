/*
 * Finds the dictionary string closest to an input by Levenshtein distance, walking a trie built
 * from the candidates. initializeMatcher inserts each candidate with itself as value and sets
 * inited, so match builds the trie on its first call and ignores its candidate set afterwards.
 * match starts from the distance row for the empty prefix and calls matchRecursive for each root
 * child. Each call computes the next row for its letter, records the node's values within
 * tolerance, and descends further. match then returns the recorded string with the smallest
 * distance, or null if none.
 */
package com.welmerix.utilities.matchers;

import com.welmerix.utilities.naivetrie.NaiveTrie;
import com.welmerix.utilities.naivetrie.TrieNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

/**
 * A recursive implementation using the Levenshtein distance to calculate the error between the dictionary and the user input. 
 * 
 *
 */
public class TrieBasedLDMatcher implements IMatcher{

	private boolean inited;
	
	NaiveTrie<String> trie = new NaiveTrie<String>();
		
	public TrieBasedLDMatcher(){
		 inited= false;
	}

	public void initializeMatcher(SortedSet<String> candidates)
	{
		String s;
		//generate the trie on calling match
		Iterator<String> iter = candidates.iterator();
		while(iter.hasNext()){	
			s=iter.next();	
			trie.insert(s, s);
		}		
		inited = true;
	}
	
	public String match(String userAgent, SortedSet<String> userAgentSet, int tolerance) {

		Map<String,Integer> result = new HashMap<String,Integer>();
		
		if (!inited)
			initializeMatcher(userAgentSet);

		
		// Row for the empty prefix: matching the first i input chars against nothing costs i
		// edits.
		int[] currentRow = new int[userAgent.length() + 1];
		for (int i = 0; i < currentRow.length; i++) {
			currentRow[i] = i;
		}
		Iterator<Character> iter = trie.getRoot().getChildren().keySet().iterator();
		while(iter.hasNext()){
			Character letter = iter.next();
			matchRecursive(trie.getRoot().getChildren(letter),letter, userAgent, currentRow, result, tolerance);
		}
		
		
	    String returnValue = null;
	    int minDistance = -1;
	    boolean first = true;
		Iterator<String> resultIter = result.keySet().iterator();
		while(resultIter.hasNext()){
			String key = resultIter.next();
			if (first){
				minDistance = result.get(key);
				returnValue = key;
				first = false;
			} else{
				// The strict comparison keeps the first of equal distances in the HashMap's
				// iteration order, which need not follow dictionary order.
				if( minDistance > result.get(key)){
					minDistance = result.get(key);
					returnValue = key;
				}
			}
		}
		return returnValue;
	}

	public void matchRecursive(TrieNode<String> trieNode, Character letter, String word, int[] previousRow, Map<String,Integer> result, int tolerance){
		int columns = word.length() + 1;
		int[] currentRow = new int[columns];
		// The first cell equals the node's depth, the cost of deleting every letter of the prefix
		// so far.
		currentRow[0] = previousRow[0]+1;
		int insertCost = 0, deleteCost = 0, replaceCost = 0;
		int minCurrentRow = currentRow[0];
		for (int column = 1; column < columns; column++) {
			insertCost = currentRow[column - 1] + 1;
			deleteCost = previousRow[column] + 1;
			if (word.charAt(column - 1)!= letter) {
				replaceCost = previousRow[column - 1] + 1;
			} else {
				replaceCost = previousRow[column - 1];
			}			 
			// Takes the minimum of the three costs; for example, input "ab" with previous row
			// [0,1,2] and letter 'a' gives [1,0,1].
			currentRow[column] = (insertCost < deleteCost) ? ((insertCost < replaceCost) ? insertCost : replaceCost) : ((deleteCost < replaceCost) ? deleteCost : replaceCost);
			if( currentRow[column] < minCurrentRow ){
				minCurrentRow = currentRow[column];
			}
		}		
		// Tolerance is inclusive here, so a word at exactly tolerance edits is recorded.
		if( currentRow[columns -1] <= tolerance && trieNode.getValue() != null && !trieNode.getValue().isEmpty() ){
			HashSet<String> candidates = trieNode.getValue();
			Iterator<String> cIt = candidates.iterator();
			while( cIt.hasNext() ){
				String value = cIt.next();
				if( value != null ){
					result.put(value,currentRow[columns-1]);
				}
			}
		}
		// descend only while some prefix alignment is still within tolerance
		if (minCurrentRow <= tolerance){
			// Passing currentRow down lets every child build its row from this one, so rows for a
			// shared prefix are computed once.
			Iterator<Character> iter = trieNode.getChildren().keySet().iterator();
			while(iter.hasNext()){
				Character newletter = iter.next();
				matchRecursive( trieNode.getChildren(newletter), newletter, word, currentRow, result, tolerance);
			}
		}
	}
	
}
