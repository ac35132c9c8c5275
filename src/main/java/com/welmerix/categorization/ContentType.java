/*
 * Maps MIME type strings to two content labels: a level-1 label keyed by the text before the
 * slash, and a level-2 label keyed by the subtype, which also carries a level-1 label of its own.
 * addRecord fills two maps from delimited lines, and the single-value getters read those maps
 * directly. getBothContentTypes answers through a 100-entry Guava cache whose loader repeats the
 * steps of lookupContentTypes. addRecord does not clear the cache, so an entry keeps the answer
 * computed from the records present when it was loaded; records are therefore loaded before
 * lookups. Cache keys are the raw mimeType, so variants that differ only in case take separate
 * entries.
 */
package com.welmerix.categorization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 
 * This class is a data store containing the annotations for mobile application
 * and identified based on content type used by it. It also has a size-bounded
 * input cache holding the results of recent lookups.
 * 
 */
public class ContentType extends RecordParser {
	/**
	 * A record needs at least five fields: index 1 is the kind (TypeI or TypeII), index 2 is the
	 * key, and indexes 3 and 4 are the labels.
	 */
	private final int RECORD_LENGTH = 5;
	// Data members representing mapping of columns with annotation.
	private final int TYPE_POS = 1;
	/**
	 * Positions inside a level-2 value list: 0 holds the level-2 label, and 1 holds the level-1
	 * label that replaces the level-1 result when a subtype matches.
	 */
	private final int CONTENT_POS = 0;
	private final int CONTENT_AUX_POS = 1;
	/**
	 * Level-1 key (the text before the slash) mapped to its label; filled only by TypeI records.
	 */
	private final Map<String, String> contentStore;
	/**
	 * Subtype key mapped to a two-element list [level-2 label, level-1 label]; filled only by
	 * TypeII records.
	 */
	private final Map<String, List<String>> contentLevel2Store;
	private final String UNKNOWN = "UNKNOWN";
	private LoadingCache<String, List<String>> cache;

	/**
	 * Uncached form of the cache loader, used when the cache fails; returns [level-1 label,
	 * level-2 label], each UNKNOWN when nothing matches. Example with contentStore {image: Image}
	 * and contentLevel2Store {png: [PNG, Picture]}: IMAGE/PNG lowercases to image/png, and image
	 * gives Image; png then gives PNG and replaces Image with Picture, so the result is [Picture,
	 * PNG].
	 */
	private List<String> lookupContentTypes(String mimeType) {
		List<String> result = new ArrayList<String>();
		String contentType = UNKNOWN;
		String contentType2 = UNKNOWN;
		if (mimeType == null) {
			result.add(contentType);
			result.add(contentType2);
			return result;
		}

		String lowerCaseMime = mimeType.toLowerCase();
		String mimeTokenForLevel1 = "";
		// A leading slash leaves the token empty, so the exact lookup uses the empty key.
		// Otherwise the token is the text before the first slash, or the whole string when there
		// is no slash.
		if (!lowerCaseMime.startsWith("/"))
			mimeTokenForLevel1 = lowerCaseMime.split("/")[0];

		// getting matching level1 content type
		if (contentStore.containsKey(mimeTokenForLevel1))
			contentType = contentStore.get(mimeTokenForLevel1);
		else {
			// Fallback scan: the first key found anywhere in the string wins, and HashMap
			// iteration order decides which one when several keys match.
			for (String key : contentStore.keySet()) {
				if (lowerCaseMime.contains(key)) {
					contentType = contentStore.get(key);
					break;
				}
			}
		}

		// The subtype token is taken only when a slash is present and is not the last character,
		// so split yields at least two parts and index 1 exists.
		String mimeTokenLevel2;
		// if mime is well formated and we have level2 data
		if (lowerCaseMime.contains("/") && !lowerCaseMime.endsWith("/")) {
			mimeTokenLevel2 = lowerCaseMime.split("/")[1];
			// check whether this token is present or not
			if (contentLevel2Store.containsKey(mimeTokenLevel2)) {
				// get data corresponding to this token
				contentType2 = contentLevel2Store.get(mimeTokenLevel2)
						.get(CONTENT_POS);
				// A subtype match overrides any level-1 label found by the steps above.
				contentType = contentLevel2Store.get(mimeTokenLevel2).get(
						CONTENT_AUX_POS);
			} else {
				for (String key : contentLevel2Store.keySet()) {
					if (lowerCaseMime.contains(key)) {
						contentType2 = contentLevel2Store.get(key).get(
								CONTENT_POS);
						contentType = contentLevel2Store.get(key).get(
								CONTENT_AUX_POS);
						break;
					}
				}
			}

		}

		// if we didn't get match for level2 format
		if (contentType2.equals(UNKNOWN)) {
			// Covers input without a usable subtype, such as text with no slash or a trailing
			// slash, by searching the whole string for every level-2 key.
			for (String key : contentLevel2Store.keySet()) {
				if (lowerCaseMime.contains(key)) {
					contentType2 = contentLevel2Store.get(key).get(CONTENT_POS);
					contentType = contentLevel2Store.get(key).get(
							CONTENT_AUX_POS);
					break;
				}
			}
		}
		result.add(contentType);
		result.add(contentType2);
		return result;

	}

	public ContentType() {
		contentStore = new HashMap<String, String>();
		contentLevel2Store = new HashMap<String, List<String>>();
		cache = CacheBuilder.newBuilder()
		                    .maximumSize(100)
		                    .build(new CacheLoader<String, List<String>>() {
			                    // Same steps as lookupContentTypes. The null branch is not reached
			                    // through getBothContentTypes, which answers null before calling
			                    // the cache.
			                    public List<String> load(String mimeType) {
				                    List<String> result = new ArrayList<String>();
				                    String contentType = UNKNOWN;
				                    String contentType2 = UNKNOWN;
				                    if (mimeType == null) {
					                    result.add(contentType);
					                    result.add(contentType2);
					                    return result;
				                    }

				                    String lowerCaseMime = mimeType.toLowerCase();
				                    String mimeTokenForLevel1 = "";
				                    if (!lowerCaseMime.startsWith("/"))
					                    mimeTokenForLevel1 = lowerCaseMime
					                            .split("/")[0];

				                    // getting matching level1 content type
				                    if (contentStore.containsKey(mimeTokenForLevel1))
					                    contentType = contentStore.get(mimeTokenForLevel1);
				                    else {
					                    for (String key : contentStore.keySet()) {
						                    if (lowerCaseMime.contains(key)) {
							                    contentType = contentStore.get(key);
							                    break;
						                    }
					                    }
				                    }

				                    String mimeTokenLevel2;
				                    // if mime is well formated and we have level2 data
				                    if (lowerCaseMime.contains("/")
				                            && !lowerCaseMime.endsWith("/")) {
					                    mimeTokenLevel2 = lowerCaseMime.split("/")[1];
					                    // check whether this token is present or not
					                    if (contentLevel2Store.containsKey(mimeTokenLevel2)) {
						                    // get data corresponding to this token
						                    contentType2 = contentLevel2Store.get(
						                            mimeTokenLevel2).get(CONTENT_POS);
						                    contentType = contentLevel2Store.get(
						                            mimeTokenLevel2).get(CONTENT_AUX_POS);
					                    } else {
						                    for (String key : contentLevel2Store.keySet()) {
							                    if (lowerCaseMime.contains(key)) {
								                    contentType2 = contentLevel2Store.get(
								                            key).get(CONTENT_POS);
								                    contentType = contentLevel2Store.get(key)
								                                                    .get(CONTENT_AUX_POS);
								                    break;
							                    }
						                    }
					                    }

				                    }

				                    // if we didn't get match for level2 format
				                    if (contentType2.equals(UNKNOWN)) {
					                    for (String key : contentLevel2Store.keySet()) {
						                    if (lowerCaseMime.contains(key)) {
							                    contentType2 = contentLevel2Store.get(key)
							                                                     .get(CONTENT_POS);
							                    contentType = contentLevel2Store.get(key)
							                                                    .get(CONTENT_AUX_POS);
							                    break;
						                    }
					                    }
				                    }
				                    result.add(contentType);
				                    result.add(contentType2);
				                    return result;
			                    }
		                    });
	}

	/**
	 * Lines with fewer than five fields are rejected. Kinds other than TypeI and TypeII are
	 * accepted but stored nowhere, and a repeated key replaces the earlier value.
	 */
	public void addRecord(String line) throws InvalidRecordFormatException {
		String[] tokens = line.split(SPLIT_MARKER);
		if (tokens.length >= RECORD_LENGTH) {
			List<String> annotations = new ArrayList<String>();
			// Labels start at field 3, so annotations.get(0) is field 3 and annotations.get(1) is
			// field 4.
			for (int i = 3; i < tokens.length; i++)
				annotations.add(tokens[i]);
			if (tokens[TYPE_POS].equals("TypeI"))
				contentStore.put(tokens[TYPE_POS + 1], annotations.get(0));
			else if (tokens[TYPE_POS].equals("TypeII")) {
				List<String> contentAnnotations = new ArrayList<String>();
				contentAnnotations.add(annotations.get(0));
				contentAnnotations.add(annotations.get(CONTENT_AUX_POS));
				contentLevel2Store.put(tokens[TYPE_POS + 1],
				        contentAnnotations);
			}
		} else {
			throw new InvalidRecordFormatException(
					"Invalid App Store record:" + line);
		}
	}

	/**
	 * 
	 * @param mimeType
	 *            takes the content type to be searched in data store.
	 * @return the content type of a mimeType
	 */
	public String getContentType(String mimeType) {
		// Returns only the level-1 label and never consults the subtype map. It can therefore
		// differ from the first element of getBothContentTypes, where a subtype match overrides
		// it.
		String contentType = UNKNOWN;
		if (mimeType != null) {
			String lowerCaseMime = mimeType.toLowerCase();
			String mimeToken = lowerCaseMime.startsWith("/") ? "" : lowerCaseMime.split("/")[0];
			if (contentStore.containsKey(mimeToken))
				contentType = contentStore.get(mimeToken);
			else {
				// Unlike lookupContentTypes, this scan does not stop at the first hit, so the last
				// matching key in iteration order wins.
				for (String key : contentStore.keySet()) {
					if (lowerCaseMime.contains(key)) {
						contentType = contentStore.get(key);
					}
				}
			}
		}
		return contentType;
	}

	/**
	 * 
	 * @param mimeType
	 *            takes the content type Level 2 to be searched in data store.
	 * @return the content type level 2 of a mimeType
	 */
	public String getContentTypeLevel2(String mimeType) {
		// Returns only the level-2 label. It tries an exact subtype match first, then a substring
		// scan, then a whole-string scan if the result is still UNKNOWN; each scan keeps the last
		// match it finds.
		String contentType = UNKNOWN;
		if (mimeType != null) {
			String lowerCaseMime = mimeType.toLowerCase();
			if (lowerCaseMime.contains("/") && !lowerCaseMime.endsWith("/")) {
				String mimeToken = lowerCaseMime.split("/")[1];
				if (contentLevel2Store.containsKey(mimeToken))
					contentType = contentLevel2Store.get(mimeToken).get(
							CONTENT_POS);
				else {
					for (String key : contentLevel2Store.keySet()) {
						if (lowerCaseMime.contains(key)) {
							contentType = contentLevel2Store.get(key).get(
									CONTENT_POS);
						}
					}
				}
			}
			if (contentType.equals(UNKNOWN)) {
				for (String key : contentLevel2Store.keySet()) {
					if (lowerCaseMime.contains(key)) {
						contentType = contentLevel2Store.get(key).get(
								CONTENT_POS);
					}
				}
			}
		}
		return contentType;
	}

	/**
	 * 
	 * @param mimeType
	 *            takes the mime type to be searched in data store
	 * @return all the content attributes associated with the input
	 */
	public List<String> getBothContentTypes(String mimeType) {
		List<String> result = new ArrayList<String>();
		// Null is answered here because a Guava LoadingCache rejects null keys.
		if (mimeType == null) {
			result.add(UNKNOWN);
			result.add(UNKNOWN);
			return result;
		}
		try {
			// The cached list itself is returned, so a caller that changes it also changes later
			// answers for the same key.
			result = cache.get(mimeType);
			return result;
		} catch (ExecutionException e) {
			// When the loader fails, the result is computed directly and is not cached.
			result = lookupContentTypes(mimeType);
			return result;
		}
	}
}
