/*
 * Maps keywords to categories and categorizes a URL by the first keyword the URL contains.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeywordStore extends RecordParser {
	private Map<String, String> records;
	private final int RECORD_LENGTH =4;
	public KeywordStore(){
		records = new HashMap<String, String>();
	}
	@Override
	public void addRecord(String line) throws InvalidRecordFormatException {
		String [] tokens = line.split(SPLIT_MARKER);
		if (tokens.length <RECORD_LENGTH)
			throw new InvalidRecordFormatException("Invalid Keyword record:"+line);
		else{
			// Token 1 is the keyword and token 3 its category; token 2 is not used, and a repeated
			// keyword keeps its latest category.
			records.put(tokens[1], tokens[3]);
		}
	}

	public String getCategory(String url)
	{
		if(url==null)
			return null;
		Set<String> keywordList = records.keySet();
		// HashMap iteration order decides which category wins when a URL contains several
		// keywords, so that choice is not fixed.
		for (String keyword : keywordList) {
			if(url.contains(keyword))
				return records.get(keyword);
		}
		return null;
	}
	
}
