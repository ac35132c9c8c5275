/*
 * Declares a keyed store that adds and searches lists of strings.
 */
package com.welmerix.categorization;

import java.util.List;

public interface ITrie {

	void add(String key, List<String> value);

	List<String> search(String key);
	
}
