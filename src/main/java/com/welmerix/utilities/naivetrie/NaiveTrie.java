package com.welmerix.utilities.naivetrie;

import java.util.HashSet;

/**
 *	<p>Simple character trie mapping string keys to sets of values.
 *	Lookups return the values of the longest matching prefix.<p>
 *
 * @param <T>
 */
public class NaiveTrie<T> 
{
	private TrieNode<T> root;
	
	public NaiveTrie()
	{
		this.root = new TrieNode<T>();
	}
	
	/**
	 * <p>Inserts the key in trie..
	 * Each character of the key becomes a node; the node of the last character
	 * holds the given value. If that node already holds a value, the existing value is kept.
	 * @param key
	 * @param value
	 */
	public void insert(String key, T value)
	{
		TrieNode<T> placeToInsert = root;
		
		// An empty key inserts nothing. Only the last character's node gets the value. Nodes for
		// earlier characters carry a set holding only null, which lookup and TrieNode.insert
		// strip.
		for(int i=0; i < key.length(); i++)
		{
			Character currCharacter = key.charAt(i);
			TrieNode<T> currTrieNode = null;
			
			if(i == key.length()-1)
			{
				currTrieNode = new TrieNode<T>(currCharacter,value);
				
			}
			else
			{
				currTrieNode = new TrieNode<T>(currCharacter, null);
			}
			// If a child for this character is already stored, it is returned, so shared prefixes
			// reuse existing nodes.
			placeToInsert = placeToInsert.insert(currTrieNode);
		}
	}
	
	/**
	 * <p>Walks the trie along the key and returns the value set of the longest prefix
	 * that has a value, or null if none has. Synchronized, since it changes the node sets.
	 * @param key
	 * @return
	 */
	public synchronized HashSet<T> lookup(String key)
	{
		TrieNode<T> placeToLook = root;
		TrieNode<T> newPlaceToLook = root;
		HashSet<T> longestMatchingPrefixValue = null;
		
		for(int i=0; i < key.length(); i++)
		{
			Character currCharacter = key.charAt(i);

			newPlaceToLook = placeToLook.lookup(currCharacter);

			// Removing the null placeholder changes the stored set, so an intermediate node reads
			// as having no value.
			if(newPlaceToLook.getValue() != null)
				newPlaceToLook.getValue().remove(null);
			if((newPlaceToLook.getValue() != null) && (!newPlaceToLook.getValue().isEmpty()))
				longestMatchingPrefixValue = newPlaceToLook.getValue();
			
			// TrieNode.lookup returns the same node when no child matches, so identity here means
			// the walk has ended.
			if(placeToLook == newPlaceToLook)
			{
				return longestMatchingPrefixValue;
			}
			else
			{
				placeToLook = newPlaceToLook;
			}
		}
		
		// The set returned is the node's own, not a copy.
		return longestMatchingPrefixValue;
	}

	public TrieNode<T> getRoot() {
		return root;
	}
}
