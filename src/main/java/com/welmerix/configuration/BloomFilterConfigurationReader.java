/*
 * Reads configuration records one at a time into three category-to-count maps, picking the map
 * from a group name in each record. Each map starts empty, only addRecord fills it, and the
 * getters return the live maps.
 */
package com.welmerix.configuration;

import com.welmerix.categorization.RecordParser;
import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.HashMap;
import java.util.Map;

public class BloomFilterConfigurationReader extends RecordParser {

	private Map<String, Integer> auditedConfiguration;
	private Map<String, Integer> unauditedConfiguration;
	private Map<String, Integer> ipAddressConfiguration;
	private final String AUDITED = "Audited";
	private final String UNAUDITED = "UnAudited";
	private final String IPADDRESS = "IpAddressHostname";
	private final int RECORD_LENGTH = 4;
	private final int GROUP_POSITION =1;
	private final int CATEGORY_POSITION =2;
	private final int COUNT_POSITION =3;
	
	public BloomFilterConfigurationReader() {
		this.auditedConfiguration = new HashMap<String, Integer>();
		this.unauditedConfiguration = new HashMap<String, Integer>();
		this.ipAddressConfiguration = new HashMap<String, Integer>();
	}

	
	/**
	 * Splits on the inherited SPLIT_MARKER, which String.split reads as a regular expression;
	 * trailing empty tokens are dropped. A record must yield exactly four tokens, and the first is
	 * ignored. Example: tokens x, AUDITED, News:Current and 4484 put News:Current→4484 into the
	 * audited map. A group that matches none of the three names is skipped silently, and a
	 * repeated category overwrites its earlier count.
	 */
	@Override
	public void addRecord(String record)
			throws InvalidRecordFormatException {
		String[] tokens = record.split(SPLIT_MARKER);
		
		if(tokens.length!=RECORD_LENGTH)
			throw new InvalidRecordFormatException("Invalid Configuration Record:" + record);
		
		// A count that is not numeric or does not fit in an int throws NumberFormatException,
		// which is rethrown as InvalidRecordFormatException.
		try {
		if(tokens[GROUP_POSITION].equalsIgnoreCase(AUDITED)) {
			this.auditedConfiguration.put(tokens[CATEGORY_POSITION],Integer.parseInt(tokens[COUNT_POSITION]));
		} else if(tokens[GROUP_POSITION].equalsIgnoreCase(UNAUDITED)) {
			this.unauditedConfiguration.put(tokens[CATEGORY_POSITION],Integer.parseInt(tokens[COUNT_POSITION]));
		} else if(tokens[GROUP_POSITION].equalsIgnoreCase(IPADDRESS)) {
			this.ipAddressConfiguration.put(tokens[CATEGORY_POSITION],Integer.parseInt(tokens[COUNT_POSITION]));
		}
		} catch(Exception ex) {
			throw new InvalidRecordFormatException("Invalid Configuration Record:" + record);
		}
	}
	
	public Map<String,Integer> getAuditedConfiguration() {
		return auditedConfiguration;
	}
	
	public Map<String,Integer> getUnauditedConfiguration() {
		return unauditedConfiguration;
	}
	
	public Map<String,Integer> getIPAddressConfiguration() {
		return ipAddressConfiguration;
	}

}
