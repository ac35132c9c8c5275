package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BrowserStore extends RecordParser {
	private List<String> browserList;
	private Map<String, String> browserNameMap;
	private Set<String> overridableBrowser; // Browsers whose match may be overridden
	private final int RECORD_LENGTH = 4;

	public BrowserStore() {
		browserList = new ArrayList<String>();
		browserNameMap = new HashMap<String, String>();
		overridableBrowser = new TreeSet<String>();
	}

	/**
	 * Column 1 is the substring looked for in user agents and column 2 the reported name. Column 3
	 * marks the match overridable when it equals "overridable" in any case. A repeated column 1
	 * adds a second list entry, while the name map keeps the last name.
	 */
	public void addRecord(String line) throws InvalidRecordFormatException {
		String[] tokens = line.split(SPLIT_MARKER);
		if (tokens.length >= RECORD_LENGTH) {
			browserList.add(tokens[1]);
			browserNameMap.put(tokens[1], tokens[2]);
			if(tokens[3].equalsIgnoreCase("overridable")){
				overridableBrowser.add(tokens[1]);
			}
		} else {
			throw new InvalidRecordFormatException("Invalid Browser record:"
					+ line);
		}
	}

	/**
	 * Returns specifies whether a user agent is a Browser by matching with the
	 * data store. If a matched Browser is found, sets the mark that it can be
	 * overridden there after. An empty or missing user agent counts as an
	 * overridable "UNKNOWN" browser.
	 * 
	 * @param userAgent
	 *            takes UserAgent that is to be identified as browser
	 * @param defaultBrowser
	 *            receives the name of the matched browser
	 * @param overridable
	 *            first element is set to whether the match can be overridden
	 * @return Boolean true if a matched Browser is found.
	 */
	public boolean isBrowser(String userAgent, StringBuilder defaultBrowser,
			boolean overridable[]) { 
		// The flag is cleared first because the caller's array may carry an earlier result.
		// defaultBrowser is only appended to, never cleared.
		overridable[0]=false;
		if(userAgent == null || userAgent.equals("") || userAgent.equals("-")){
			defaultBrowser.append("UNKNOWN");
			overridable[0] = true;
			return true;
		}
		if(browserList==null||browserList.isEmpty()){
			overridable[0] = true;
			return false;
		}
		// Patterns are tried in load order and the first substring hit wins, so more specific
		// patterns must be loaded before generic ones.
		for (String signature : browserList) {
			if (userAgent.contains(signature)) {
				if (overridableBrowser.contains(signature)) {
					overridable[0] = true;
				}
				defaultBrowser.append(browserNameMap.get(signature));
				return true;
			}
		}
		 return false;
	}
}
