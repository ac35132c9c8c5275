/*
 * Declares fourteen getters returning maps keyed by item string with Long values, eight getters
 * returning long totals, and the add and reset operations that HeavyHitterImpl implements.
 */
package com.welmerix.heavyhitter;

import java.util.Map;

public interface IHeavyHitter {
	/**
	 * HeavyHitterImpl returns its live maps here; they hold only the items its sampling kept.
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInUrl();
	public Map<String, Long> getTotalUncategorizedHitsInUrl();
	public Map<String, Long> getTotalUncategorizedTonnageInMime();
	public Map<String, Long> getTotalUncategorizedHitsInMime();
	public Map<String, Long> getTotalUncategorizedTonnageInUA();
	public Map<String, Long> getTotalUncategorizedHitsInUA();
	public Map<String, Long> getTotalUncategorizedTonnageInTac();
	public Map<String, Long> getTotalUncategorizedHitsInTac();
	public Map<String, Long> getTotalCategorizedTonnageInSP();
	public Map<String, Long> getTotalCategorizedHitsInSP();
	public Map<String, Long> getTotalCategorizedTonnageInDevice();
	public Map<String, Long> getTotalCategorizedHitsInDevice();
	public Map<String, Long> getTotalCategorizedTonnageInMobileApp();
	public Map<String, Long> getTotalCategorizedHitsInMobileApp();
	
	/**
	 * In HeavyHitterImpl these are exact totals, never sampled.
	 */
	public long getTotalNumberOfUncategorizedUrlsProcessed();
	public long getTotalTonnageOfUncategorizedUrls();
	public long getTotalNumberOfUncategorizedUAProcessed();
	public long getTotalTonnageOfUncategorizedUAs();
	public long getTotalNumberOfUncategorizedMimeProcessed();
	public long getTotalTonnageOfUncategorizedMime();
	public long getTotalNumberOfUncategorizedTACProcessed();
	public long getTotalTonnageOfUncategorizedTACs();
	
	/**
	 * HeavyHitterImpl throws an unchecked exception for an unknown type, maps null or empty items
	 * to one key and treats negative values as 0.
	 */
	public void add(String type, String item, long itemValue);
	public void reset();
}
