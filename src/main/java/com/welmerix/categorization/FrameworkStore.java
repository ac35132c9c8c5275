/*
 * Records each framework signature with its browser name and answers whether a name is a known
 * signature and which browser it maps to.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FrameworkStore extends RecordParser {
	
	private final int RECORD_LENGTH = 3;
	private final int BROWSER_NAME_POS = 2;
	private final int FRAMEWORK_SIGNATURE_POS = 1;
	private Map<String, String> frameworkMap;
	public FrameworkStore(){
		frameworkMap = new HashMap<String, String>();
	}
	@Override
	public void addRecord(String line) throws InvalidRecordFormatException {
		
		
		
		String [] tokens = line.split(SPLIT_MARKER);
		if (tokens.length <RECORD_LENGTH)
			throw new InvalidRecordFormatException("Invalid Framework Store record:"+line);
		else{
			// A repeated signature keeps the browser name from its latest record.
			frameworkMap.put(tokens[FRAMEWORK_SIGNATURE_POS], tokens[BROWSER_NAME_POS]);
		}
	}
	
	/**
	 * Scans the keys for an exact, case-sensitive match, which gives the same answer as
	 * containsKey; a null name throws.
	 */
	public boolean isFramework(String applicationName){
		boolean isFramework = false;
		Set<String> set = frameworkMap.keySet();
		for (String it : set) {
			if(applicationName.equals(it)){
				isFramework = true;
				break;
			}
		}
		
		return isFramework;
	}
	/**
	 * Returns null when no signature matches exactly.
	 */
	public String getBrowserName(String applicationName){
		Set<String> set = this.frameworkMap.keySet();
		for (String key : set) {
			if(applicationName.equals(key)){
				return this.frameworkMap.get(key);
			}
		}
		
		return null;
	}
}
