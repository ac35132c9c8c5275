/*
 * Wraps a NaiveTrie of annotation lists, storing one list per key and returning a result only when
 * a lookup yields exactly one distinct list.
 */
package com.welmerix.categorization;

import com.welmerix.utilities.naivetrie.NaiveTrie;

import java.util.HashSet;
import java.util.List;

public class Trie implements ITrie {

	private NaiveTrie<List<String>> naiveTrie = null;

	public Trie() {
		naiveTrie = new NaiveTrie<List<String>>();
	}

	public void add(String application, List<String> annotations) {
		naiveTrie.insert(application, annotations);
	}

	/**
	 * A null, empty or multi-list lookup returns null.
	 */
	public List<String> search(String application) {
		HashSet<List<String>> returnVal = naiveTrie.lookup(application);
		if(returnVal!=null && !returnVal.isEmpty() && returnVal.size()==1)
			return returnVal.iterator().next();
		
		return null;
	}	
}
