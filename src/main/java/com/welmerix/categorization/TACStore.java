/*
 * Loads device records keyed by TAC into a Trie and answers manufacturer, model and group lookups
 * for an IMEI, while collecting every manufacturer, model and group name seen. The per-field
 * getters search the trie with the whole IMEI. getAllDetails instead cuts the IMEI to at most
 * eight characters and goes through a size-bounded Guava cache. All records should be added before
 * lookups start, because cached entries, misses included, are not refreshed by later addRecord
 * calls.
 */
package com.welmerix.categorization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welmerix.exceptions.InvalidRecordFormatException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class TACStore extends RecordParser {
	
	private Trie tacStore;	
	
	/**
	 * Five fields guarantee that tokens[4], the group read by addRecord, exists.
	 */
	private final int RECORD_LENGTH = 5;
	
	/**
	 * These positions index the stored annotation list, which begins at tokens[1], so in a raw
	 * line each value sits one field later; hence the +1 in addRecord.
	 */
	private final int MANUFACTURER_POS = 1;
	private final int MODEL_POS = 2;
	private final int GROUP_POS = 3;
	
	private final String BLANK = " ";
	
	private final int MIN_TAC_LENGTH = 5;
	private final int MAX_TAC_LENGTH = 8;
	
	private Set<String> deviceModelNames;
	private Set<String> deviceManufacturerNames;
	private Set<String> deviceGroupNames;
	/**
	 * Keyed by the truncated TAC. Misses are cached as a one-element "NULL" list because a Guava
	 * CacheLoader may not return null.
	 */
	private LoadingCache <String,List<String>> cache;
		
	public TACStore() {
		this.tacStore = new Trie();
		this.deviceManufacturerNames = new HashSet<String>();
		this.deviceModelNames = new HashSet<String>();
		this.deviceGroupNames = new HashSet<String>();
		this.cache = CacheBuilder.newBuilder()
		        .maximumSize(100)
		        .build(new CacheLoader<String,List<String>>() {
		            //the loader loads using this method using the corresponding keys
		        	@Override
		            public List<String> load(String input) {
		            	List<String> result = tacStore.search(input);
		        		if(result==null)
		        		{
		        			result = new ArrayList<String>();
		        			result.add("NULL");
		        		}
		        		return result;
		            }
		        });
	}
	
	public TACStore(int cacheSize) {
		this.tacStore = new Trie();
		this.deviceManufacturerNames = new HashSet<String>();
		this.deviceModelNames = new HashSet<String>();
		this.deviceGroupNames = new HashSet<String>();
		this.cache = CacheBuilder.newBuilder()
		        .maximumSize(cacheSize)
		        .build(new CacheLoader<String,List<String>>() {
		            //the loader loads using this method using the corresponding keys
		        	@Override
		            public List<String> load(String input) {
		            	List<String> result = tacStore.search(input);
		        		if(result==null)
		        		{
		        			result = new ArrayList<String>();
		        			result.add("NULL");
		        		}
		        		return result;
		            }
		        });
	}

	/**
	 * For a line "x\t35123456\tMaker\tModelA\tGroupB", the key is 35123456 and the stored list is
	 * [35123456, Maker, ModelA, GroupB]; field 0 is ignored.
	 */
	public void addRecord(String line) throws InvalidRecordFormatException {
		String[] tokens = line.split(SPLIT_MARKER);
		if(tokens.length >= RECORD_LENGTH) {
			deviceManufacturerNames.add(tokens[MANUFACTURER_POS+1]);
			deviceModelNames.add(tokens[MODEL_POS+1]);
			deviceGroupNames.add(tokens[GROUP_POS+1]);
			List<String> annotations = new ArrayList<String>();
			for (int i = MANUFACTURER_POS; i < tokens.length; i++) {
				annotations.add(tokens[i]);
			}		
			tacStore.add(tokens[1],annotations);
		} else {
			throw new InvalidRecordFormatException("Invalid TAC Store record:" + line);
		}
	}
	
	/**
	 * Returns null for a null IMEI, one shorter than five characters, or no single trie match. All
	 * three per-field getters share this pattern and bypass the cache.
	 */
	public String getDeviceManufacturer(String imei) {
		if(imei != null && imei.length() >= MIN_TAC_LENGTH) {
			List<String> annotations = tacStore.search(imei);
			if(annotations != null) {
				return annotations.get(MANUFACTURER_POS);
			} else {
				return null;
			}
		} else {
			return null;
		}		
	}
	
	public String getDeviceModel(String imei) {
		if(imei != null && imei.length() >= MIN_TAC_LENGTH) {
			List<String> annotations = tacStore.search(imei);
			if(annotations != null) {
				return annotations.get(MODEL_POS);
			} else {
				return null;
			}
		} else {
			return null;
		}	
	}
	
	public String getDeviceGroup(String imei) {
		if(imei != null && imei.length() >= MIN_TAC_LENGTH) {
			List<String> annotations = tacStore.search(imei);
			if(annotations != null) {			
				return annotations.get(GROUP_POS);
			} else {
				return null;
			}
		} else {
			return null;
		}		
	}
	
  public List<String> getAllDetails(String imei) {
		
		if(imei != null && imei.length() >= MIN_TAC_LENGTH) {
			String tacPortion = imei;
			// A 15-character IMEI is cut to its first eight characters, so IMEIs sharing those
			// characters share one cache entry.
			if(imei.length()>MAX_TAC_LENGTH)
			{
				tacPortion = imei.substring(0,MAX_TAC_LENGTH);
			}
			try {
				List<String> result = cache.get(tacPortion);
				// Stored lists always hold at least four elements, so a one-element "NULL" list
				// can only be the loader's miss marker.
				if(result.size()==1 && result.get(0).equals("NULL"))
					return null;
				else
					return result;
			} catch (ExecutionException e) {
				// Falls back to an uncached search with the full, untruncated IMEI.
				return tacStore.search(imei);
			}
		} else {
			return null;
		}	
	
	}
	
	/**
	 * Returns the live set, so later addRecord calls show through to the caller.
	 */
	public Set<String> getManufacturerNames() {
		return deviceManufacturerNames;
	}
	
	public Set<String> getModelNames() {
		return deviceModelNames;
	}
	
	public Set<String> getDeviceGroupNames() {
		return deviceGroupNames;
	}
	
}
