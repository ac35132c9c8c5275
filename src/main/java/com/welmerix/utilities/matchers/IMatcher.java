package com.welmerix.utilities.matchers;

import java.util.SortedSet;

/**
 * A matcher interface to return closest match based on a distance metric
 *
 */
public interface IMatcher {

	 /**
	  * Initializes the Matcher object with a list of candidate strings to be matched with
	  * 
	  * @param candidates the list of string candidates to be used for matching
	  */
	 public void initializeMatcher(SortedSet<String> candidates); 
	
	 /**
	  * Function to return closest match of a string (needle) from a list of candidate strings
	  *
	  * @param needle The string input to be matched
	  * @param candidates The list of candidate strings
	  * @param tolerance The max approximation/tolerance/distance in order to consider a match 
	  * @return The closest matching string, null if no close match is found
	  */
	 public String match(String needle, SortedSet<String> candidates, int tolerance);	
}
