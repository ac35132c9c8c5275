package com.welmerix.utilities.naivetrie;

import java.util.HashMap;
import java.util.HashSet;

/**
 * One trie node: key is the character leading to it (null for the root), value is the set stored
 * there, and children are indexed by the next character.
 */
public class TrieNode<T> {
	
	private Character key;	// denotes the character associated with this node
	private HashSet<T> value;	// denotes the value associated with a key
	private HashMap<Character, TrieNode<T>> children; // denotes list of child nodes
	
	/**
	 * <p>Creates a node with no value and no key
	 */
	public TrieNode() 
	{	
		value = null;
		
		children = new HashMap<Character, TrieNode<T>>();
	}
	
	/**
	 * <p>Create node with given key and value associated with the key
	 * @param key
	 * @param value
	 */
	public TrieNode(Character key, T value) 
	{
		this.key = key;
		// A null value still yields a set containing null. That placeholder marks nodes made for
		// non-final characters.
		this.value = new HashSet<T>();
		
		this.value.add(value);
		this.children = new HashMap<Character, TrieNode<T>>();
	}

	/**
	 * <p>Inserts the given child node to map containing all the children of current node..<br>
	 * <p> Behavior on given child node:<br><ul>
	 * <li>1. If the node map contains of mapping of the given node with its key, we get the child using the provided key
	 * <li>2. If the key has no value associated with it, we set the value provided by user.
	 * <li>3. If the key has some value associated with it, we return 'curr'
	 * <li>4. If the key has no mapping in the map, we insert the given node into the map and return the provided node
	 * </ul><br>
	 * @param givenNode
	 * @return the child node stored for the given key
	 */
	public TrieNode<T> insert(TrieNode<T> givenNode)
		{
		TrieNode<T> curr = null;

		// An existing child is kept along with its subtree, and givenNode is dropped.
		if(this.children.containsKey(givenNode.key))
		{
			curr = this.children.get(givenNode.key);
		
			// intermediate nodes only hold a null placeholder
			if(curr.value != null)
				curr.value.remove(null);
			// Only an empty set takes the new values, so the first value inserted for a key is
			// kept. An intermediate givenNode adds its null placeholder back here.
			if(curr.value == null || curr.value.isEmpty())
			{	
				curr.value.addAll(givenNode.value);
			}
			return curr;
		}
		
		// givenNode itself becomes the child, not a copy.
		this.children.put(givenNode.key, givenNode);
		return givenNode;
	}
	
	/**
	 * <p>Checks if the given key is present in the children nodes..If yes, we return the correspnding childnode.<br>
	 * <p> If not, we return the current node in response to signal that lookup failed
	 * @param key
	 * @return
	 */
	public TrieNode<T> lookup(Character key)
	{
		TrieNode<T> child = null;
		
		if(this.children.containsKey(key))
		{
			child = this.children.get(key);
			return child;
		}
		
		// Returning this instead of null is the miss signal that NaiveTrie.lookup tests by
		// identity.
		return this;
	}
	
	public HashSet<T> getValue()
	{
		return value;
	}
	
	public HashMap<Character, TrieNode<T>> getChildren()
	{
		return children;
	}
	
	/**
	 * Unlike lookup, a miss here returns null.
	 */
	public TrieNode<T> getChildren(Character c)
	{
		if(children.containsKey(c))
			return children.get(c);
		return null;
	}
	
	
	
}
