package com.welmerix.categorization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 
 * This class is a data store containing the annotations for mobile application
 * and identified based on URLs used by it. It has a size-bounded input cache
 * holding the results of recent lookups.
 * 
 */
public class AppStore extends RecordParser {
	private Trie appStore;
	/**
	 * At least six tab-separated columns: column 1 is the URL key and columns 2 onward become the
	 * annotation list. Every stored list therefore has at least four entries, enough for
	 * SERVICE_PROVIDER at index 3.
	 */
	private final int RECORD_LENGTH = 6;
	// Data members representing mapping of columns with annotation.
	private final int APP_NAME = 0;
	private final int APP_CATEGORY = 1;
	private final int IAB_CATEGORY = 2;
	private final int SERVICE_PROVIDER = 3;
	/**
	 * Guava caches cannot hold null, so the loaders store a one-element list holding "NULL" for a
	 * miss, and getAllDetails turns it back into null. No real record can look like that marker,
	 * because stored lists have at least four entries.
	 */
	LoadingCache<String, List<String>> cache;

	public AppStore() {
		appStore = new Trie();
		cache = CacheBuilder.newBuilder()
		                    .maximumSize(100)
		                    .build(new CacheLoader<String, List<String>>() {
			                    public List<String> load(String input) {
				                    List<String> result = appStore.search(input);

				                    if (result == null) {
					                    result = new ArrayList<String>();
					                    result.add("NULL");
				                    }

				                    return result;
			                    }
		                    });
	}

	/**
	 * Same as the no-argument constructor, but the caller chooses the cache bound instead of 100.
	 */
	public AppStore(int cacheSize) {
		appStore = new Trie();
		cache = CacheBuilder.newBuilder()
		                    .maximumSize(cacheSize)
		                    .build(new CacheLoader<String, List<String>>() {
			                    public List<String> load(String input) {
				                    List<String> result = appStore.search(input);

				                    if (result == null) {
					                    result = new ArrayList<String>();
					                    result.add("NULL");
				                    }

				                    return result;
			                    }
		                    });
	}

	public void addRecord(String line) throws InvalidRecordFormatException {
		// String.split drops trailing empty fields, so a line whose last columns are empty can
		// fall short of the length check.
		String[] tokens = line.split(SPLIT_MARKER);
		if (tokens.length >= RECORD_LENGTH) {
			List<String> annotations = new ArrayList<String>();
			for (int i = 2; i < tokens.length; i++)
				annotations.add(tokens[i]);
			appStore.add(tokens[1], annotations);
		} else {
			throw new InvalidRecordFormatException(
					"Invalid App Store record:" + line);
		}
	}

	/**
	 * 
	 * @param input
	 *            takes the URL to be searched in data store
	 * @return name of application if a match found else null.
	 */
	public String getApplicationName(String input) {
		// The single-field getters search the trie directly and never use the cache.
		List<String> annotations = appStore.search(input);
		if (annotations != null)
			return annotations.get(APP_NAME);
		else
			return null;
	}

	/**
	 * 
	 * @param input
	 *            takes the URL to be searched in data store
	 * @return Category of application if a match found else null.
	 */
	public String getApplicationCategory(String input) {
		List<String> annotations = appStore.search(input);
		if (annotations != null)
			return annotations.get(APP_CATEGORY);
		else
			return null;
	}

	/**
	 * 
	 * @param input
	 *            takes the URL to be searched in data store
	 * @return IAB Category of application if a match found else null.
	 */
	public String getIABCategory(String input) {
		List<String> annotations = appStore.search(input);
		if (annotations != null)
			return annotations.get(IAB_CATEGORY);
		else
			return null;
	}

	/**
	 * 
	 * @param input
	 *            takes the URL to be searched in data store
	 * @return Service Provider if a match found else null.
	 */
	public String getServiceProvider(String input) {
		List<String> annotations = appStore.search(input);
		if (annotations != null)
			return annotations.get(SERVICE_PROVIDER);
		else
			return null;
	}

	/**
	 * 
	 * @param input
	 *            takes the URL to be searched in data store
	 * @return all the attributes associated with the input
	 */
	public List<String> getAllDetails(String input) {
		try {
			// An input already in the cache keeps its earlier result until it is evicted, even if
			// records added later would match it.
			List<String> result = cache.get(input);
			if (result.size() != 1 || !result.get(0).equals("NULL"))
				return result;
			return null;
		} catch (ExecutionException e) {
			// If loading fails, the trie is searched directly, and this path can return null for a
			// miss.
			return appStore.search(input);
		}
	}
}
