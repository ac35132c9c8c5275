/*
 * Maps each service provider in a record to its application name, application category, URL
 * category and URL tier-2 category, in that list order, and returns that list on lookup.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameworkAppStore extends RecordParser {
	//framework_app	ServiceProvider	Appl_Name	App_Category	Url_Category 	url_tier_2_category
	private final int RECORD_LENGTH = 6;
	private final int SERVICE_PROVIDER_POS = 1;
	private final int APPLICATION_NAME_POS = 2;
	private final int APPLICATION_CATEGORY_POS = 3;
	private final int URL_CATEGORY_POS = 4;
	private final int URL_TIER2_CATEGORY_POS = 5;
	private Map<String, List<String>> serviceProviderToApplicationMap;
	public FrameworkAppStore(){
		serviceProviderToApplicationMap = new HashMap<String, List<String>>();
	}
	@Override
	public void addRecord(String line) throws InvalidRecordFormatException {
		
		String [] tokens = line.split(SPLIT_MARKER);
		// A record needs at least six tokens; token 0 is the line type and is not stored.
		if (tokens.length <RECORD_LENGTH)
			throw new InvalidRecordFormatException("Invalid Framework App Store record:"+line);
		else{
			List<String> tokensList = new ArrayList<String>();
			tokensList.add(tokens[APPLICATION_NAME_POS]);
			tokensList.add(tokens[APPLICATION_CATEGORY_POS]);
			tokensList.add(tokens[URL_CATEGORY_POS]);
			tokensList.add(tokens[URL_TIER2_CATEGORY_POS]);
			// A later record for the same provider replaces the earlier list.
			serviceProviderToApplicationMap.put(tokens[SERVICE_PROVIDER_POS], tokensList);
		}
	}
	
	/**
	 * Returns null for an unknown provider, as HashMap.get does.
	 */
	public List<String> getAllDetails(String serviceProvider)
	{
		return this.serviceProviderToApplicationMap.get(serviceProvider);
	}
}
