/*
 * Keeps, for each of seven item categories, two bounded maps of per-item totals: one counts hits
 * and one sums a value ("tonnage"). Alongside them it keeps exact per-category call counts and
 * sums. Each add call routes by a type string and updates the counters first. It then feeds the
 * hits map and, for nonzero values, the tonnage map. Once a map holds maxNumberOfHeavyHitters
 * keys, an unseen item gets in only through a random draw that evicts a randomly chosen key, so
 * the maps hold a sampled subset of items. Counters, maps and one Random are shared instance state
 * that reset clears.
 */
package com.welmerix.heavyhitter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HeavyHitterImpl implements IHeavyHitter {
	
	/**
	 * Per-category switches; when one is off, add still updates that category's call count and
	 * sum, but its two maps and its quantum counter stay untouched.
	 */
	private boolean uaEnabled;
	private boolean urlEnabled;
	private boolean tacEnabled;
	private boolean mimeEnabled;
	private boolean spEnabled;
	private boolean deviceEnabled;
	private boolean mobileAppEnabled;
	
	/**
	 * Tonnage maps hold, per item key, the sum of values added while the key stayed in the map; an
	 * evicted key loses its sum, and a re-entering item starts from its current value alone.
	 */
	private Map<String, Long> urlTonnageWise ;
	/**
	 * Hits maps hold, per item key, the number of add calls since the key last entered, starting
	 * at 1.
	 */
	private Map<String, Long> urlHitsWise ;
	
	private Map<String, Long> uaTonnageWise ;
	private Map<String, Long> uaHitsWise;
	
	private Map<String, Long> tacTonnageWise ;
	private Map<String, Long> tacHitsWise ;
	
	private Map<String, Long> mimeTonnageWise ;
	private Map<String, Long> mimeHitsWise;
	
	private Map<String, Long> spTonnageWise;
	private Map<String, Long> spHitsWise;
	
	private Map<String, Long> deviceTonnageWise;
	private Map<String, Long> deviceHitsWise;
	
	private Map<String, Long> mobileAppTonnageWise;
	private Map<String, Long> mobileAppHitsWise;
	
	/**
	 * Cap on keys per map; it is also the threshold a random draw must not exceed to admit a new
	 * item, and it is cast to int when choosing an eviction index.
	 */
	private double maxNumberOfHeavyHitters;
	/**
	 * Shared by both sampling methods for the admission draws and the eviction indexes.
	 */
	private Random random = new Random();
	/**
	 * Number of add calls per category, zero-valued ones included; the hits path uses it as the
	 * bound of its admission draw.
	 */
	private long totalUrlsSeen;
	private long totalUAsSeen;
	private long totalTacsSeen;
	private long totalMimeSeen;
	private long totalSPsSeen;
	private long totalDevicesSeen;
	private long totalMobileAppsSeen;
	
	/**
	 * Sum per category of the values passed to add, after negative values are raised to 0.
	 */
	private long totalTonnageForUrl;
	private long totalTonnageForUA;
	private long totalTonnageForTac;
	private long totalTonnageForMime;
	private long totalTonnageForSP;
	private long totalTonnageForDevice;
	private long totalTonnageForMobileApp;
	
	/**
	 * Quantum count per category: the weighted path adds one per started 1000-unit slice of each
	 * nonzero value and uses the running count as its draw bound; it only advances while the
	 * category is enabled.
	 */
	private long totalSizeForUrl;
	private long totalSizeForUA;
	private long totalSizeForTac;
	private long totalSizeForMime;
	private long totalSizeForSP;
	private long totalSizeForDevice;
	private long totalSizeForMobileApp;
	
	private static final int DEFAULT_NUMBER_OF_HEAVY_HITTERS = 10000;
	/**
	 * Slice size for the weighted path: a value of 2500 counts as 3 quanta, while 1000 and 1 each
	 * count as 1.
	 */
	private static final int QUANTIZATION_VALUE = 1000;
	
	private static final String URL_IDENTIFIER = "URL";
	private static final String UA_IDENTIFIER = "UA";
	private static final String TAC_IDENTIFIER = "TAC";
	private static final String SP_IDENTIFIER = "ServiceProvider";
	private static final String DEVICE_IDENTIFIER = "Device"; 
	private static final String MOBILE_APP_IDENTIFIER = "MobileApp";
	/**
	 * This type string is routed to the mime maps and counters.
	 */
	private static final String UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER = "UncategorizedContent";
	
	/**
	 * Starts with every category enabled, empty maps and a cap chosen by the caller.
	 */
	public HeavyHitterImpl(double maxNumberOfHeavyHitters) {
		uaHitsWise = new HashMap<String, Long>();
		uaTonnageWise = new HashMap<String, Long>();
		
		urlHitsWise = new HashMap<String, Long>();
		urlTonnageWise = new HashMap<String, Long>();
		
		tacHitsWise = new HashMap<String, Long>();
		tacTonnageWise = new HashMap<String, Long>();
		
		mimeHitsWise = new HashMap<String, Long>();
		mimeTonnageWise = new HashMap<String, Long>();
		
		spHitsWise = new HashMap<String, Long>();
		spTonnageWise = new HashMap<String, Long>();
		
		deviceHitsWise = new HashMap<String, Long>();
		deviceTonnageWise = new HashMap<String, Long>();
		
		mobileAppHitsWise = new HashMap<String, Long>();
		mobileAppTonnageWise = new HashMap<String, Long>();
		
		
		this.maxNumberOfHeavyHitters = maxNumberOfHeavyHitters;
		urlEnabled = true;
		uaEnabled = true;
		tacEnabled = true;
		mimeEnabled = true;
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}
	
	/**
	 * Same as above, with a cap of 10000.
	 */
	public HeavyHitterImpl() {
		uaHitsWise = new HashMap<String, Long>();
		uaTonnageWise = new HashMap<String, Long>();
		
		urlHitsWise = new HashMap<String, Long>();
		urlTonnageWise = new HashMap<String, Long>();
		
		tacHitsWise = new HashMap<String, Long>();
		tacTonnageWise = new HashMap<String, Long>();
		
		mimeHitsWise = new HashMap<String, Long>();
		mimeTonnageWise = new HashMap<String, Long>();
		
		spHitsWise = new HashMap<String, Long>();
		spTonnageWise = new HashMap<String, Long>();
		
		deviceHitsWise = new HashMap<String, Long>();
		deviceTonnageWise = new HashMap<String, Long>();
		
		mobileAppHitsWise = new HashMap<String, Long>();
		mobileAppTonnageWise = new HashMap<String, Long>();
		
		
		this.maxNumberOfHeavyHitters = DEFAULT_NUMBER_OF_HEAVY_HITTERS;
		urlEnabled = true;
		uaEnabled = true;
		tacEnabled = true;
		mimeEnabled = true;
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}
	
	
	/**
	 * Only the URL, UA and TAC categories can be switched off here; the other four stay enabled
	 * and the cap is 10000.
	 */
	public HeavyHitterImpl(boolean enableUrl, boolean enableUa, boolean enableTac) {
		uaHitsWise = new HashMap<String, Long>();
		uaTonnageWise = new HashMap<String, Long>();
		urlHitsWise = new HashMap<String, Long>();
		urlTonnageWise = new HashMap<String, Long>();
		tacHitsWise = new HashMap<String, Long>();
		tacTonnageWise = new HashMap<String, Long>();
		mimeHitsWise = new HashMap<String, Long>();;
		mimeTonnageWise = new HashMap<String, Long>();
		
		spHitsWise = new HashMap<String, Long>();
		spTonnageWise = new HashMap<String, Long>();
		
		deviceHitsWise = new HashMap<String, Long>();
		deviceTonnageWise = new HashMap<String, Long>();
		
		mobileAppHitsWise = new HashMap<String, Long>();
		mobileAppTonnageWise = new HashMap<String, Long>();
		
		this.maxNumberOfHeavyHitters = DEFAULT_NUMBER_OF_HEAVY_HITTERS;
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = true;
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}
	
	/*
	 * Counts hits per item; once the map is full, a new item may replace
	 * a randomly chosen entry.
	 */
	
	private void addBasedOnProbability(String type, String item) {
		// The size and stream count are snapshots taken before this item is handled; add has
		// already counted the item, so the bound of the draw below is at least 1.
		int currentSize = 0;
		long currentSizeOfStream = 0;
		
		boolean proceed = true;
		Map<String, Long> currentMap = null;
		// Picks the hits map and call counter for the type; an unmatched type returns with nothing
		// changed.
		if (type.equals(URL_IDENTIFIER)) {
			currentSize = urlHitsWise.size();
			currentMap = urlHitsWise;
			currentSizeOfStream = totalUrlsSeen;
			if (!urlEnabled) {
				proceed = false;
			}
		} else if (type.equals(UA_IDENTIFIER)) {
			currentSize = uaHitsWise.size();
			currentMap = uaHitsWise;
			if (!uaEnabled) {
				proceed = false;
			}
			currentSizeOfStream = totalUAsSeen;
		} else if (type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)) {
			currentSize = mimeHitsWise.size();
			currentMap = mimeHitsWise;
			if (!mimeEnabled) {
				proceed = false;
			}
			currentSizeOfStream = totalMimeSeen;
		} else if (type.equals(TAC_IDENTIFIER)) {
			currentSize = tacHitsWise.size();
			currentMap = tacHitsWise;
			currentSizeOfStream = totalTacsSeen;
			if (!tacEnabled) {
				proceed = false;
			}
		} else if (type.equals(SP_IDENTIFIER)) {
			currentSize = spHitsWise.size();
			currentMap = spHitsWise;
			currentSizeOfStream = totalSPsSeen;
			if (!spEnabled) {
				proceed = false;
			}
		} else if (type.equals(DEVICE_IDENTIFIER)) {
			currentSize = deviceHitsWise.size();
			currentMap = deviceHitsWise;
			currentSizeOfStream = totalDevicesSeen;
			if (!deviceEnabled) {
				proceed = false;
			}
		} else if (type.equals(MOBILE_APP_IDENTIFIER)) {
			currentSize = mobileAppHitsWise.size();
			currentMap = mobileAppHitsWise;
			currentSizeOfStream = totalMobileAppsSeen;
			if (!mobileAppEnabled) {
				proceed = false;
			}
		} else {
			return;
		}
		
		if (proceed) {
			// A tracked item only gains one hit and is never evicted by its own arrival.
			if (currentMap.containsKey(item)) {
				Long currentItemValue = currentMap.get(item);
				currentItemValue = currentItemValue + 1;
				currentMap.put(item,currentItemValue);
			} else if (currentSize < maxNumberOfHeavyHitters) {
				Long currentItemValue = new Long(1);
				currentMap.put(item,currentItemValue);
			} else {
				// When the map is full, the draw is uniform from 0 to the stream count minus 1,
				// and the item enters when the draw is at most the cap. With a cap of 10000 after
				// 40000 hits, 10001 of 40000 outcomes win, about 25%, and the chance shrinks as
				// the stream grows.
				long probability = random.nextLong(currentSizeOfStream);
				if (probability <= maxNumberOfHeavyHitters) {
					// The index picks a victim from the key set's current iteration order; the
					// victim's count is discarded and the newcomer starts at 1, so the map size
					// stays at the cap.
					int position = random.nextInt((int)maxNumberOfHeavyHitters);
					String key = (String) currentMap.keySet().toArray()[position];
					currentMap.remove(key);
					Long currentItemValue = new Long(1);
					currentMap.put(item,currentItemValue);
				}
			}		
		}	
	}
	
	
		
	/*
	 * Accumulates tonnage per item; the value is split into quanta of
	 * QUANTIZATION_VALUE, each giving the item a chance to enter a full map.
	 */
	
	private void addBasedOnWeightedProbability(String type, String item, long itemValue) {
		// inserted ensures the item's value is applied at most once, however many quanta the value
		// spans.
		int currentSize = 0;
		long currentSizeOfStream = 0;
		Map<String,Long> currentMap = null; 
		boolean inserted = false;
		
		boolean proceed = true;
		
		// Picks the tonnage map and quantum counter for the type; currentSizeOfStream is a local
		// copy that is written back after the loop.
		if (type.equals(URL_IDENTIFIER)) {
			currentMap = urlTonnageWise;
			currentSize = urlTonnageWise.size();
			if (!urlEnabled) {
				proceed = false;
			}
			currentSizeOfStream = totalSizeForUrl;
		} else if (type.equals(UA_IDENTIFIER)) {
			currentMap = uaTonnageWise;
			currentSize = uaTonnageWise.size();
			currentSizeOfStream = totalSizeForUA;
			if (!uaEnabled) {
				proceed = false;
			}
		} else if (type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)) {
			currentMap = mimeTonnageWise;
			currentSize = mimeTonnageWise.size();
			currentSizeOfStream = totalSizeForMime;
			if (!mimeEnabled) {
				proceed = false;
			}
		} else if (type.equals(TAC_IDENTIFIER)){
			currentMap = tacTonnageWise;
			currentSize = tacTonnageWise.size();
			currentSizeOfStream = totalSizeForTac;
			if (!tacEnabled) {
				proceed = false;
			}
		} else if (type.equals(SP_IDENTIFIER)){
			currentMap = spTonnageWise;
			currentSize = spTonnageWise.size();
			currentSizeOfStream = totalSizeForSP;
			if (!spEnabled) {
				proceed = false;
			}
		} else if (type.equals(DEVICE_IDENTIFIER)){
			currentMap = deviceTonnageWise;
			currentSize = deviceTonnageWise.size();
			currentSizeOfStream = totalSizeForDevice;
			if (!deviceEnabled) {
				proceed = false;
			}
		} else if (type.equals(MOBILE_APP_IDENTIFIER)){
			currentMap = mobileAppTonnageWise;
			currentSize = mobileAppTonnageWise.size();
			currentSizeOfStream = totalSizeForMobileApp;
			if (!mobileAppEnabled) {
				proceed = false;
			}
		} else {
			return;
		}
		
		if (proceed) {
			// Floating division lets ceil round a partial slice up; with integer division, 2500
			// would give 2 quanta instead of 3.
			int quantizedValue = (int) Math.ceil(itemValue / (QUANTIZATION_VALUE * 1.0));
			
			// Each quantum is one more chance for a new item to enter a full map, so larger values
			// are more likely to be kept.
			for (int i = 0; i < quantizedValue; i++) {
				// The counter grows before any draw, so the bound passed to nextLong is at least 1
				// and includes the current quantum.
				currentSizeOfStream = currentSizeOfStream+1;
				
				// A tracked item takes its full value on the first quantum; later quanta only
				// advance the counter.
				if (currentMap.containsKey(item) && !inserted) {
					Long currentItemValue = currentMap.get(item);
					currentItemValue = currentItemValue + itemValue;
					currentMap.put(item,currentItemValue);
					inserted = true;
				} else if (currentSize < maxNumberOfHeavyHitters && !inserted){
					currentMap.put(item,itemValue);
					inserted = true;
				} else {
					// Once the item is inserted, the remaining quanta still draw here but change
					// nothing. Example: with a cap of 10000 and a counter of 19999, a 2500-value
					// item arriving at a full map draws with bounds 20000, 20001 and 20002. Each
					// draw wins about half the time, until one succeeds.
					long probability = random.nextLong(currentSizeOfStream);
					if (probability <= maxNumberOfHeavyHitters && !inserted) {
						// Evicts the key at a random index below the cap and stores this item's
						// whole value in its place.
						int position = random.nextInt((int)maxNumberOfHeavyHitters);
						String key = (String) currentMap.keySet().toArray()[position];
						currentMap.remove(key);
						currentMap.put(item,itemValue);
						inserted = true;
					}
				}
			}
			
			// Stores the advanced counter back, since the loop changed only the local copy;
			// without this, every call would draw against the same bound.
			if (type.equals(URL_IDENTIFIER)) {
				totalSizeForUrl = currentSizeOfStream;
			} else if (type.equals(UA_IDENTIFIER)) {
				totalSizeForUA = currentSizeOfStream;
			} else if (type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)) {
				totalSizeForMime = currentSizeOfStream;
			} else if (type.equals(TAC_IDENTIFIER)) {
				totalSizeForTac = currentSizeOfStream;
			} else if (type.equals(SP_IDENTIFIER)) {
				totalSizeForSP = currentSizeOfStream;
			} else if (type.equals(DEVICE_IDENTIFIER)) {
				totalSizeForDevice = currentSizeOfStream;
			} else if (type.equals(MOBILE_APP_IDENTIFIER)) {
				totalSizeForMobileApp = currentSizeOfStream;
			}
		}	
	}
	
	
	
	/**
	 * This is the entry point for all data. It cleans the input, updates the category's call count
	 * and sum, then samples the item into the hits map and, for nonzero values, the tonnage map.
	 */
	@Override
	public void add(String type, String item, long itemValue) {
		// Null and empty items share the key EMPTY_STRING, so they are counted rather than
		// rejected.
		if (item == null || item.equals("")) {
			item =  "EMPTY_STRING";
		}
		
		// Negative values count as 0, which also keeps them out of the tonnage path below.
		if (itemValue < 0) {
			itemValue = 0;
		}
		
		// Counters change before sampling because the hits path uses the call count as its draw
		// bound; a null type fails here with NullPointerException.
		if (type.equals(URL_IDENTIFIER)) {
			totalUrlsSeen++;
			totalTonnageForUrl += itemValue;
		} else if (type.equals(UA_IDENTIFIER)) {
			totalUAsSeen++;
			totalTonnageForUA += itemValue;
		} else if (type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)) {
			totalMimeSeen++;
			totalTonnageForMime += itemValue;
		} else if (type.equals(TAC_IDENTIFIER)) {
			totalTacsSeen++;
			totalTonnageForTac += itemValue;
		} else if (type.equals(SP_IDENTIFIER)) {
			totalSPsSeen++;
			totalTonnageForSP += itemValue;
		} else if (type.equals(DEVICE_IDENTIFIER)) {
			totalDevicesSeen++;
			totalTonnageForDevice += itemValue;
		} else if (type.equals(MOBILE_APP_IDENTIFIER)) {
			totalMobileAppsSeen++;
			totalTonnageForMobileApp += itemValue;
		}
		else {
			// An unrecognized type throws an unchecked exception with every counter and map
			// unchanged.
			throw new RuntimeException("Trying to add " + item + " of type " + type);
		}
		
		addBasedOnProbability(type, item);
				
		// A zero value would give 0 quanta and never insert, so the weighted path is skipped.
		if (itemValue != 0)
		{
			addBasedOnWeightedProbability(type, item,itemValue);
		}
		
	}

	/**
	 * Getters return the live internal maps, not copies. Changes a caller makes alter the tracked
	 * totals, and a reference taken before reset keeps the old contents, because reset installs
	 * new maps.
	 */
	@Override
	public Map<String, Long> getTotalUncategorizedTonnageInUrl() {
		return urlTonnageWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedHitsInUrl() {
		return urlHitsWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedTonnageInMime() {
		return mimeTonnageWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedHitsInMime() {
		return mimeHitsWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedTonnageInUA() {
		return uaTonnageWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedHitsInUA() {
		return uaHitsWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedTonnageInTac() {
		return tacTonnageWise;
	}
	
	@Override
	public Map<String, Long> getTotalUncategorizedHitsInTac() {
		return tacHitsWise;
	}

	@Override
	public Map<String, Long> getTotalCategorizedTonnageInSP() {
		return spTonnageWise;
	}

	@Override
	public Map<String, Long> getTotalCategorizedHitsInSP() {
		return spHitsWise;
	}

	@Override
	public Map<String, Long> getTotalCategorizedTonnageInDevice() {
		return deviceTonnageWise;
	}

	@Override
	public Map<String, Long> getTotalCategorizedHitsInDevice() {
		return deviceHitsWise;
	}
	
	@Override
	public Map<String, Long> getTotalCategorizedTonnageInMobileApp() {
		return mobileAppTonnageWise;
	}

	@Override
	public Map<String, Long> getTotalCategorizedHitsInMobileApp() {
		return mobileAppHitsWise;
	}
	
	/**
	 * The scalar getters report exact counts and sums, which, unlike the maps, are never sampled.
	 */
	@Override
	public long getTotalNumberOfUncategorizedUrlsProcessed() {	
		return totalUrlsSeen;
	}

	@Override
	public long getTotalTonnageOfUncategorizedUrls() {
		return totalTonnageForUrl;
	}
	
	@Override
	public long getTotalNumberOfUncategorizedMimeProcessed() {
		return totalMimeSeen;
	}
	
	@Override
	public long getTotalTonnageOfUncategorizedMime() {
		return totalTonnageForMime;
	}
	
	@Override
	public long getTotalNumberOfUncategorizedUAProcessed() {
		return totalUAsSeen;
	}
	
	@Override
	public long getTotalTonnageOfUncategorizedUAs() {
		return totalTonnageForUA;
	}

	@Override
	public long getTotalNumberOfUncategorizedTACProcessed() {
		return totalTacsSeen;
	}

	@Override
	public long getTotalTonnageOfUncategorizedTACs() {
		return totalTonnageForTac;		
	}

	/**
	 * Replaces the maps of enabled categories only; add never writes to disabled ones.
	 */
	@Override
	public void reset() {
		if (urlEnabled) {
			urlHitsWise = null;
			urlTonnageWise = null;
			urlHitsWise = new HashMap<String, Long>();
			urlTonnageWise = new HashMap<String, Long>();
		}
		
		if (uaEnabled) {
			uaHitsWise = null;
			uaTonnageWise = null;
			uaHitsWise = new HashMap<String, Long>();
			uaTonnageWise = new HashMap<String, Long>();
		}
		
		if (mimeEnabled) {
			mimeHitsWise = null;
			mimeTonnageWise = null;
			mimeHitsWise = new HashMap<String, Long>();
			mimeTonnageWise = new HashMap<String, Long>();
		}
		
		if (tacEnabled) {
			tacHitsWise = null;
			tacTonnageWise = null;
			tacHitsWise = new HashMap<String, Long>();
			tacTonnageWise = new HashMap<String, Long>();
		}
		
		if (spEnabled) {
			spHitsWise = null;
			spTonnageWise = null;
			spHitsWise = new HashMap<String, Long>();
			spTonnageWise = new HashMap<String, Long>();
		}
		
		if (deviceEnabled) {
			deviceHitsWise = null;
			deviceTonnageWise = null;
			deviceHitsWise = new HashMap<String, Long>();
			deviceTonnageWise = new HashMap<String, Long>();
		}
		
		if (mobileAppEnabled) {
			mobileAppHitsWise = null;
			mobileAppTonnageWise = null;
			mobileAppHitsWise = new HashMap<String, Long>();
			mobileAppTonnageWise = new HashMap<String, Long>();
		}
		
		// Every counter restarts at zero whatever the enable flags, so draw bounds and admission
		// chances start afresh.
		totalUrlsSeen = 0;
		totalUAsSeen = 0;
		totalTacsSeen = 0;
		totalMimeSeen = 0;
		totalSPsSeen = 0;
		totalDevicesSeen = 0;
		totalMobileAppsSeen = 0;
		
		totalTonnageForUrl = 0;
		totalTonnageForUA = 0;
		totalTonnageForTac = 0;
		totalTonnageForMime = 0;
		totalTonnageForSP = 0;
		totalTonnageForDevice = 0;
		totalTonnageForMobileApp = 0;
		
		totalSizeForUrl = 0;
		totalSizeForUA = 0;
		totalSizeForTac = 0;
		totalSizeForMime = 0;	
		totalSizeForSP = 0;
		totalSizeForDevice = 0;
		totalSizeForMobileApp = 0;
	}	
}
