/*
 * Tracks the most frequent and the heaviest items in seven categories (URL, UA, TAC, uncategorized
 * content type, service provider, device, mobile app) using approximate LossyCounting sketches.
 * Each category has one sketch counting occurrences and one summing a per-item value, plus exact
 * running totals of calls and of value. Callers pass items to add with a type string equal to one
 * of the identifier constants. The getters then read heavy-hitter maps or totals. reset clears the
 * data while keeping each sketch's support and size limit, and the enable flags set at
 * construction decide which categories' sketches receive items.
 */
package com.welmerix.heavyhitter;

import com.welmerix.dmr.sampler.LossyCounting;

import java.util.Map;

public class LossyButEfficientHeavyHitterImpl implements IHeavyHitter{
	
	/**
	 * These flags are set once by the constructors. They decide whether add feeds a category's two
	 * sketches and, for most categories, its tonnage total. They never stop the per-category call
	 * count from growing.
	 */
	private boolean uaEnabled, urlEnabled, tacEnabled, mimeEnabled, spEnabled, deviceEnabled, mobileAppEnabled;

	/**
	 * Each category has two sketches. The HitsWise one gets weight 1 per add call, so it ranks
	 * items by how often they occur. The TonnageWise one gets the item's value, so it ranks items
	 * by summed value.
	 */
	private LossyCounting urlHitsWise, urlTonnageWise, uaHitsWise, uaTonnageWise, tacHitsWise, tacTonnageWise, mimeHitsWise, mimeTonnageWise;
	private LossyCounting spHitsWise, spTonnageWise, deviceHitsWise, deviceTonnageWise, mobileAppHitsWise, mobileAppTonnageWise;
	/**
	 * These are exact running totals kept beside the approximate sketches. For URL and TAC the
	 * tonnage total grows even while the category is disabled; for the other categories it grows
	 * only while enabled.
	 */
	private long totalUrlsSeen, totalUAsSeen, totalTACsSeen, totalMimeSeen, totalTonnageForUrl, totalTonnageForUA, totalTonnageForTac, totalTonnageForMime;
	private long totalSPsSeen, totalTonnageForSP, totalDevicesSeen, totalTonnageForDevice, totalMobileAppsSeen, totalTonnageForMobileApp;

	/**
	 * add compares the type argument to these strings with equals, so matching is exact and
	 * case-sensitive, and any other string makes add throw.
	 */
	private final static String URL_IDENTIFIER = "URL";
	private final static String UA_IDENTIFIER = "UA";
	private final static String TAC_IDENTIFIER = "TAC";
	private final static String SP_IDENTIFIER = "ServiceProvider";
	private final static String DEVICE_IDENTIFIER = "Device";
	private final static String MOBILE_APP_IDENTIFIER = "MobileApp";
	/**
	 * add routes items of this type into the mime counters and sketches.
	 */
	private final static String UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER = "UncategorizedContent";

	/**
	 * Every constructor builds all fourteen sketches, even for disabled categories, so the getters
	 * and reset never meet a null sketch. This one uses LossyCounting's own defaults and enables
	 * every category.
	 */
	public LossyButEfficientHeavyHitterImpl(){
		urlHitsWise = new LossyCounting();
		urlTonnageWise = new LossyCounting();
		uaHitsWise = new LossyCounting();
		uaTonnageWise = new LossyCounting();
		tacHitsWise = new LossyCounting();
		tacTonnageWise = new LossyCounting();
		mimeHitsWise = new LossyCounting();
		mimeTonnageWise = new LossyCounting();
		spHitsWise = new LossyCounting();
		spTonnageWise = new LossyCounting();
		deviceHitsWise = new LossyCounting();
		deviceTonnageWise = new LossyCounting();
		mobileAppHitsWise = new LossyCounting();
		mobileAppTonnageWise = new LossyCounting();
		
		urlEnabled = true;
		uaEnabled = true;
		tacEnabled = true;
		mimeEnabled = true;
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}
	
	/**
	 * All sketches share one support threshold, and every category is enabled.
	 */
	public LossyButEfficientHeavyHitterImpl(double support){
		urlHitsWise = new LossyCounting(support);
		urlTonnageWise = new LossyCounting(support);
		uaHitsWise = new LossyCounting(support);
		uaTonnageWise = new LossyCounting(support);
		tacHitsWise = new LossyCounting(support);
		tacTonnageWise = new LossyCounting(support);
		mimeHitsWise = new LossyCounting(support);
		mimeTonnageWise = new LossyCounting(support);
		spHitsWise = new LossyCounting(support);
		spTonnageWise = new LossyCounting(support);
		deviceHitsWise = new LossyCounting(support);
		deviceTonnageWise = new LossyCounting(support);
		mobileAppHitsWise = new LossyCounting(support);
		mobileAppTonnageWise = new LossyCounting(support);
		
		urlEnabled = true;
		uaEnabled = true;
		tacEnabled = true;
		mimeEnabled = true;
		spEnabled = true;
		mobileAppEnabled = true;
		deviceEnabled = true;
	}

	/**
	 * Only URL, UA and TAC can be configured here; mime, SP, device and mobile app stay enabled.
	 */
	public LossyButEfficientHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac){
		urlHitsWise = new LossyCounting(support);
		urlTonnageWise = new LossyCounting(support);
		uaHitsWise = new LossyCounting(support);
		uaTonnageWise = new LossyCounting(support);
		tacHitsWise = new LossyCounting(support);
		tacTonnageWise = new LossyCounting(support);
		mimeHitsWise = new LossyCounting(support);
		mimeTonnageWise = new LossyCounting(support);
		spHitsWise = new LossyCounting(support);
		spTonnageWise = new LossyCounting(support);
		deviceHitsWise = new LossyCounting(support);
		deviceTonnageWise = new LossyCounting(support);
		mobileAppHitsWise = new LossyCounting(support);
		mobileAppTonnageWise = new LossyCounting(support);
	
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = true;
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}

	/**
	 * Mime tracking stays on whatever the other flags are.
	 */
	public LossyButEfficientHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp){
		urlHitsWise = new LossyCounting(support);
		urlTonnageWise = new LossyCounting(support);
		uaHitsWise = new LossyCounting(support);
		uaTonnageWise = new LossyCounting(support);
		tacHitsWise = new LossyCounting(support);
		tacTonnageWise = new LossyCounting(support);
		mimeHitsWise = new LossyCounting(support);
		mimeTonnageWise = new LossyCounting(support);
		spHitsWise = new LossyCounting(support);
		spTonnageWise = new LossyCounting(support);
		deviceHitsWise = new LossyCounting(support);
		deviceTonnageWise = new LossyCounting(support);
		mobileAppHitsWise = new LossyCounting(support);
		mobileAppTonnageWise = new LossyCounting(support);
	
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = true;
		spEnabled = enableSP;
		deviceEnabled = enableDevice;
		mobileAppEnabled = enableMobileApp;
	}

	/**
	 * Same as the previous constructor, with mime also configurable.
	 */
	public LossyButEfficientHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp, boolean enableMime){
		urlHitsWise = new LossyCounting(support);
		urlTonnageWise = new LossyCounting(support);
		uaHitsWise = new LossyCounting(support);
		uaTonnageWise = new LossyCounting(support);
		tacHitsWise = new LossyCounting(support);
		tacTonnageWise = new LossyCounting(support);
		mimeHitsWise = new LossyCounting(support);
		mimeTonnageWise = new LossyCounting(support);
		spHitsWise = new LossyCounting(support);
		spTonnageWise = new LossyCounting(support);
		deviceHitsWise = new LossyCounting(support);
		deviceTonnageWise = new LossyCounting(support);
		mobileAppHitsWise = new LossyCounting(support);
		mobileAppTonnageWise = new LossyCounting(support);
	
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = enableMime;
		spEnabled = enableSP;
		deviceEnabled = enableDevice;
		mobileAppEnabled = enableMobileApp;
	}

	/**
	 * The error bound passed to each sketch is a tenth of the support, and each sketch is capped
	 * at maxSize; for support 0.01 the error passed is 0.001. Mime stays enabled.
	 */
	public LossyButEfficientHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp, int maxSize){
		urlHitsWise = new LossyCounting(support, support/10, maxSize);
		urlTonnageWise = new LossyCounting(support, support/10, maxSize);
		uaHitsWise = new LossyCounting(support, support/10, maxSize);
		uaTonnageWise = new LossyCounting(support, support/10, maxSize);
		tacHitsWise = new LossyCounting(support, support/10, maxSize);
		tacTonnageWise = new LossyCounting(support, support/10, maxSize);
		mimeHitsWise = new LossyCounting(support, support/10, maxSize);
		mimeTonnageWise = new LossyCounting(support, support/10, maxSize);
		spHitsWise = new LossyCounting(support, support/10, maxSize);
		spTonnageWise = new LossyCounting(support, support/10, maxSize);
		deviceHitsWise = new LossyCounting(support, support/10, maxSize);
		deviceTonnageWise = new LossyCounting(support, support/10, maxSize);
		mobileAppHitsWise = new LossyCounting(support, support/10, maxSize);
		mobileAppTonnageWise = new LossyCounting(support, support/10, maxSize);
			
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = true;
		spEnabled = enableSP;
		deviceEnabled = enableDevice;
		mobileAppEnabled = enableMobileApp;
	}


	/**
	 * Same as the previous constructor, with mime also configurable.
	 */
	public LossyButEfficientHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp, boolean enableMime, int maxSize){
		urlHitsWise = new LossyCounting(support, support/10, maxSize);
		urlTonnageWise = new LossyCounting(support, support/10, maxSize);
		uaHitsWise = new LossyCounting(support, support/10, maxSize);
		uaTonnageWise = new LossyCounting(support, support/10, maxSize);
		tacHitsWise = new LossyCounting(support, support/10, maxSize);
		tacTonnageWise = new LossyCounting(support, support/10, maxSize);
		mimeHitsWise = new LossyCounting(support, support/10, maxSize);
		mimeTonnageWise = new LossyCounting(support, support/10, maxSize);
		spHitsWise = new LossyCounting(support, support/10, maxSize);
		spTonnageWise = new LossyCounting(support, support/10, maxSize);
		deviceHitsWise = new LossyCounting(support, support/10, maxSize);
		deviceTonnageWise = new LossyCounting(support, support/10, maxSize);
		mobileAppHitsWise = new LossyCounting(support, support/10, maxSize);
		mobileAppTonnageWise = new LossyCounting(support, support/10, maxSize);
			
		urlEnabled = enableUrl;
		uaEnabled = enableUa;
		tacEnabled = enableTac;
		mimeEnabled = enableMime;
		spEnabled = enableSP;
		deviceEnabled = enableDevice;
		mobileAppEnabled = enableMobileApp;
	}


	/**
	 * Routes one item of the given category into its totals and sketches. type must be one of the
	 * identifier constants. A null type throws NullPointerException at the first equals call.
	 * Synchronized, since the workers of MultithreadedMain share one instance.
	 */
	public synchronized void add(String type, String item, long itemValue){
		// Null and empty items share the key EMPTY_STRING, so both are counted as one item. The
		// substituted name also appears in the exception message at the end.
		if(item == null || item.equals("")){
			item = "EMPTY_STRING";
		}
		
		// Negative values are clamped to 0, so they add nothing to the tonnage totals and are
		// skipped by the tonnage sketch.
		if(itemValue < 0)
			itemValue = 0;
		
		// The branches are checked in order, and each one first increments its category's call
		// count whether or not the category is enabled.
		if(type.equals(URL_IDENTIFIER)){ 
			totalUrlsSeen++;
			totalTonnageForUrl += itemValue;
			if(urlEnabled){
				urlHitsWise.addWeightedObject(item, 1);
				// Zero values are never passed to the tonnage sketch, so an item seen only with
				// value 0 can appear among hit heavy hitters but never among tonnage ones. For
				// example, calling add("URL", "x", 0) twice gives x a hit weight of 2 and no
				// tonnage entry.
				if(itemValue != 0)
					urlTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(UA_IDENTIFIER)){ 
			totalUAsSeen++;
			if(uaEnabled){
				// Unlike URL and TAC, the UA tonnage total grows only while UA tracking is
				// enabled.
				totalTonnageForUA += itemValue;
				uaHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					uaTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)){ 
			totalMimeSeen++;
			// Mime follows the UA rule: its tonnage total and sketches change only while mime
			// tracking is enabled.
			if(mimeEnabled){
				totalTonnageForMime += itemValue;
				mimeHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					mimeTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(TAC_IDENTIFIER)){ 
			totalTACsSeen++;
			// As with URL, the TAC tonnage total grows even when TAC tracking is off.
			totalTonnageForTac += itemValue;
			if(tacEnabled){
				tacHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					tacTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(SP_IDENTIFIER)){ 
			totalSPsSeen++;
			if(spEnabled){
				totalTonnageForSP += itemValue;
				spHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					spTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(DEVICE_IDENTIFIER)){ 
			totalDevicesSeen++;
			if(deviceEnabled){
				totalTonnageForDevice += itemValue;
				deviceHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					deviceTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else if(type.equals(MOBILE_APP_IDENTIFIER)){ 
			totalMobileAppsSeen++;
			if(mobileAppEnabled){
				totalTonnageForMobileApp += itemValue;
				mobileAppHitsWise.addWeightedObject(item, 1);
				if(itemValue != 0)
					mobileAppTonnageWise.addWeightedObject(item, itemValue);
			}
		}
		else{
			// This is reached for an unknown type. No counter has changed by this point, so the
			// instance is left as it was.
			throw new RuntimeException("Trying to add "+item+" of type "+type);
		}
	}

	/**
	 * The map comes straight from the sketch. While URL tracking is disabled, add never passes
	 * items to this sketch.
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInUrl() {
		return urlTonnageWise.getHeavyHitters();
	}

	public Map<String, Long> getTotalUncategorizedHitsInUrl() {
		return urlHitsWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedTonnageInMime() {
		return mimeTonnageWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedHitsInMime() {
		return mimeHitsWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedTonnageInUA() {
		return uaTonnageWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedHitsInUA() {
		return uaHitsWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedTonnageInTac() {
		return tacTonnageWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalUncategorizedHitsInTac() {
		return tacHitsWise.getHeavyHitters();
	}
	
	/**
	 * The SP, device and mobile-app getters return empty sketch results unless their category was
	 * enabled when items were added.
	 */
	public Map<String, Long> getTotalCategorizedTonnageInSP() {
		return spTonnageWise.getHeavyHitters();
	}

	public Map<String, Long> getTotalCategorizedHitsInSP() {
		return spHitsWise.getHeavyHitters();
	}
	
	public Map<String, Long> getTotalCategorizedTonnageInDevice() {
		return deviceTonnageWise.getHeavyHitters();
	}

	public Map<String, Long> getTotalCategorizedHitsInDevice() {
		return deviceHitsWise.getHeavyHitters();
	}

	public Map<String, Long> getTotalCategorizedTonnageInMobileApp() {
		return mobileAppTonnageWise.getHeavyHitters();
	}

	public Map<String, Long> getTotalCategorizedHitsInMobileApp() {
		return mobileAppHitsWise.getHeavyHitters();
	}

	/**
	 * Counts every URL add call, including calls made while URL tracking is disabled.
	 */
	public long getTotalNumberOfUncategorizedUrlsProcessed() {
		return totalUrlsSeen;
	}

	/**
	 * Includes values from URL calls made while URL tracking was disabled.
	 */
	public long getTotalTonnageOfUncategorizedUrls() {
		return totalTonnageForUrl;
	}
	
	public long getTotalNumberOfUncategorizedMimeProcessed() {
		return totalMimeSeen;
	}

	/**
	 * Sums only values added while mime tracking was enabled, whereas the mime count covers every
	 * call.
	 */
	public long getTotalTonnageOfUncategorizedMime() {
		return totalTonnageForMime;
	}

	public long getTotalNumberOfUncategorizedUAProcessed() {
		return totalUAsSeen;
	}

	/**
	 * Follows the same rule as mime: it grows only while UA tracking is enabled.
	 */
	public long getTotalTonnageOfUncategorizedUAs() {
		return totalTonnageForUA;
	}

	public long getTotalNumberOfUncategorizedTACProcessed() {
		return totalTACsSeen;
	}

	/**
	 * Like URL, includes values added while TAC tracking was disabled.
	 */
	public long getTotalTonnageOfUncategorizedTACs() {
		return totalTonnageForTac;
	}

	/**
	 * Clears each enabled category by replacing its two sketches with fresh ones of the same
	 * support and size limit, then zeroes every total. Disabled categories keep their old
	 * sketches, but add never feeds those, so they stay empty anyway.
	 */
	public void reset() {
		if(urlEnabled) {
			// Support and maxSize are read from the hits sketch before it is replaced. They are
			// reused for the tonnage sketch too, because every constructor builds both sketches
			// with the same arguments.
			double support = urlHitsWise.getSupport(); 
			int maxSize = urlHitsWise.getMaxSize();
			urlHitsWise = null;
			urlTonnageWise = null;
			// The sketches are rebuilt with the three-argument constructor, so the error becomes
			// support/10 whichever constructor made the instance; for example, support 0.05 gives
			// error 0.005.
			urlHitsWise = new LossyCounting(support, support/10, maxSize);
			urlTonnageWise = new LossyCounting(support, support/10, maxSize);
		}

		if(uaEnabled) {
			double support = uaHitsWise.getSupport(); 
			int maxSize = uaHitsWise.getMaxSize();
			uaHitsWise = null;
			uaTonnageWise = null;
			uaHitsWise = new LossyCounting(support, support/10, maxSize);
			uaTonnageWise = new LossyCounting(support, support/10, maxSize);
		}

		if(mimeEnabled) {
			double support = mimeHitsWise.getSupport(); 
			int maxSize = mimeHitsWise.getMaxSize();
			mimeHitsWise = null;
			mimeTonnageWise = null;
			mimeHitsWise = new LossyCounting(support, support/10, maxSize);
			mimeTonnageWise = new LossyCounting(support, support/10, maxSize);
		}

		if(tacEnabled) {
			double support = tacHitsWise.getSupport(); 
			int maxSize = tacHitsWise.getMaxSize();
			tacHitsWise = null;
			tacTonnageWise = null;
			tacHitsWise = new LossyCounting(support, support/10, maxSize);
			tacTonnageWise = new LossyCounting(support, support/10, maxSize);
		}
		if(spEnabled) {
			double support = spHitsWise.getSupport(); 
			int maxSize = spHitsWise.getMaxSize();
			spHitsWise = null;
			spTonnageWise = null;
			spHitsWise = new LossyCounting(support, support/10, maxSize);
			spTonnageWise = new LossyCounting(support, support/10, maxSize);
		}
		if(deviceEnabled) {
			double support = deviceHitsWise.getSupport(); 
			int maxSize = deviceHitsWise.getMaxSize();
			deviceHitsWise = null;
			deviceTonnageWise = null;
			deviceHitsWise = new LossyCounting(support, support/10, maxSize);
			deviceTonnageWise = new LossyCounting(support, support/10, maxSize);
		}
		if(mobileAppEnabled) {
			double support = mobileAppHitsWise.getSupport(); 
			int maxSize = mobileAppHitsWise.getMaxSize();
			mobileAppHitsWise = null;
			mobileAppTonnageWise = null;
			mobileAppHitsWise = new LossyCounting(support, support/10, maxSize);
			mobileAppTonnageWise = new LossyCounting(support, support/10, maxSize);
		}
		
		// Counts and tonnage totals are zeroed for all categories, enabled or not.
		totalUrlsSeen = totalUAsSeen = totalTACsSeen = totalMimeSeen= totalSPsSeen = totalDevicesSeen = totalMobileAppsSeen = 0;
		totalTonnageForUrl = totalTonnageForUA = totalTonnageForTac = totalTonnageForMime = totalTonnageForSP = totalTonnageForDevice = totalTonnageForMobileApp = 0;
	}
}
