/*
 * Keeps a hostname-keyed table of service details loaded from tab-separated lines. Unknown names
 * that start with "VS - " or "VSS - " are answered with a request for further processing of the
 * bare host.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceNamesStore extends RecordParser {

	private Map<String, List<String>> serviceStore;
	
	private final int RECORD_LENGTH = 8;
	
	private final String FURTHER_PROCESS = "FURTHER_PROCESS";
	
	private final String VS_MARKER = "VS - ";
	private final String VSS_MARKER = "VSS - ";
	
	public ServiceNamesStore() {
		this.serviceStore = new HashMap<String, List<String>>();
	}
	
	/**
	 * Needs at least eight fields: field 1 becomes the key and fields 2 to 7 the six stored
	 * values, while field 0 and any extra fields are dropped. A repeated key replaces the earlier
	 * entry.
	 */
	public void addRecord(String line) throws InvalidRecordFormatException {
		String[] tokens = line.split(SPLIT_MARKER);
		if(tokens.length >= RECORD_LENGTH) {		
			List<String> recordAttributeList = new ArrayList<String>();
			recordAttributeList.add(tokens[2]);
			recordAttributeList.add(tokens[3]);
			recordAttributeList.add(tokens[4]);
			recordAttributeList.add(tokens[5]);
			recordAttributeList.add(tokens[6]);
			recordAttributeList.add(tokens[7]);
			serviceStore.put(tokens[1], recordAttributeList);		
		} else {
			throw new InvalidRecordFormatException("Invalid ServiceNames record:" + line);
		}
	}
	
	/**
	 * Null input gives an empty list, and a stored hostname gives the stored list itself. A miss
	 * such as "VS - example.com" yields ["FURTHER_PROCESS", "example.com"], and any other miss
	 * gives an empty list.
	 */
	public List<String> getDetails(String hostname) {
		List<String> returnValue = new ArrayList<String>();
		if(hostname != null) {
			returnValue = serviceStore.get(hostname);
			if(returnValue != null) {
				return returnValue;
			} else {
				returnValue = new ArrayList<String>();
				if(hostname.startsWith(VSS_MARKER)) {
					String host = hostname.substring(VSS_MARKER.length());
					returnValue.add(FURTHER_PROCESS);
					returnValue.add(host);
				} else if(hostname.startsWith(VS_MARKER)) {
					String host = hostname.substring(VS_MARKER.length());
					returnValue.add(FURTHER_PROCESS);
					returnValue.add(host);
				}
			}
		}
		
		return returnValue;		
	}
}
