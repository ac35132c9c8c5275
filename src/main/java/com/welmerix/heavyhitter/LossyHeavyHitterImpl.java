package com.welmerix.heavyhitter;

import com.welmerix.dmr.sampler.HHIdentifier;
import com.welmerix.dmr.sampler.NaiveLossyCounter;

import java.util.Map;

/**
 * Keeps two lossy counters per object type, one fed a weight of 1 per item (hits) and one fed the
 * item's tonnage, plus exact running totals of items and tonnage per type. For example,
 * add("URL","a",500), add("URL","a",-3) and add("URL","",0) give totalUrlsSeen 3 and
 * totalTonnageForUrl 500. The URL hits counter gets "a" twice and "EMPTY_STRING" once, and the URL
 * tonnage counter gets only "a" with 500.
 */
public class LossyHeavyHitterImpl implements IHeavyHitter
{

	/**
	 * These flags only decide whether add feeds the lossy counters; the exact totals are counted
	 * for every type either way.
	 */
	private boolean uaEnabled;
	private boolean urlEnabled;
	private boolean tacEnabled;
	private boolean mimeEnabled;
	private boolean spEnabled;
	private boolean deviceEnabled;
	private boolean mobileAppEnabled;
	//-- These are HH counters/NaiveLossy Counters for URLs.
	private HHIdentifier<String> urlHitsWise;
	private HHIdentifier<String> urlTonnageWise;

	//--These are HH counters/NaiveLossy Counters for UAs.
	private HHIdentifier<String> uaHitsWise;
	private HHIdentifier<String> uaTonnageWise;

	//--These are HH counters/NaiveLossy Counters for TACs.
	private HHIdentifier<String> tacHitsWise;
	private HHIdentifier<String> tacTonnageWise;

	//--These are HH counters/NaiveLossy Counters for MIMEs.
	private HHIdentifier<String> mimeHitsWise;
	private HHIdentifier<String> mimeTonnageWise;

	//--These are HH counters/NaiveLossy Counters for SPs.
	private HHIdentifier<String> spHitsWise;
	private HHIdentifier<String> spTonnageWise;

	//--These are HH counters/NaiveLossy Counters for DEVICE.
	private HHIdentifier<String> deviceHitsWise;
	private HHIdentifier<String> deviceTonnageWise;

	//--These are HH counters/NaiveLossy Counters for MOBILEAPP.
	private HHIdentifier<String> mobileAppHitsWise;
	private HHIdentifier<String> mobileAppTonnageWise;

	// Holds the totals seen and the total tonnage per object type.
	private long totalUrlsSeen;
	private long totalUAsSeen;
	private long totalTACsSeen;
	private long totalMimeSeen;
	private long totalTonnageForUrl;
	private long totalTonnageForUA;
	private long totalTonnageForTac;
	private long totalTonnageForMime;
	private long totalSPsSeen;
	private long totalTonnageForSP;
	private long totalDevicesSeen;
	private long totalTonnageForDevice;
	private long totalMobileAppsSeen;
	private long totalTonnageForMobileApp;

	//Holds constants for object types.
	private static final String URL_IDENTIFIER = "URL";
	private static final String UA_IDENTIFIER = "UA";
	private static final String TAC_IDENTIFIER = "TAC";
	private static final String SP_IDENTIFIER = "ServiceProvider";
	private static final String DEVICE_IDENTIFIER = "Device";
	private static final String MOBILE_APP_IDENTIFIER = "MobileApp";
	/**
	 * Items of this type go to the mime counters and totals, so callers must pass this exact
	 * string, not "MIME". All type strings are matched case-sensitively with equals.
	 */
	private static final String UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER = "UncategorizedContent";

	//Default constructor
	public LossyHeavyHitterImpl() {
		urlHitsWise = new NaiveLossyCounter<String>();
		urlTonnageWise = new NaiveLossyCounter<String>();

		uaHitsWise = new NaiveLossyCounter<String>();
		uaTonnageWise = new NaiveLossyCounter<String>();

		tacHitsWise = new NaiveLossyCounter<String>();
		tacTonnageWise = new NaiveLossyCounter<String>();
		
		mimeHitsWise = new NaiveLossyCounter<String>();
		mimeTonnageWise = new NaiveLossyCounter<String>();
		
		spHitsWise = new NaiveLossyCounter<String>();
		spTonnageWise = new NaiveLossyCounter<String>();
		
		deviceHitsWise = new NaiveLossyCounter<String>();
		deviceTonnageWise = new NaiveLossyCounter<String>();
		
		mobileAppHitsWise = new NaiveLossyCounter<String>();
		mobileAppTonnageWise = new NaiveLossyCounter<String>();
		urlEnabled = true; 
		uaEnabled = true; 
		tacEnabled = true; 
		mimeEnabled = true; 
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}

	/*
	 * Uses the given support for the URL, UA, TAC and MIME counters;
	 * the SP, device and mobile app counters use the default.
	 */
	public LossyHeavyHitterImpl(double support) {
		urlHitsWise = new NaiveLossyCounter<String>(support);
		urlTonnageWise = new NaiveLossyCounter<String>(support);

		uaHitsWise = new NaiveLossyCounter<String>(support);
		uaTonnageWise = new NaiveLossyCounter<String>(support);

		tacHitsWise = new NaiveLossyCounter<String>(support);
		tacTonnageWise = new NaiveLossyCounter<String>(support);
		
		mimeHitsWise = new NaiveLossyCounter<String>(support);
		mimeTonnageWise = new NaiveLossyCounter<String>(support);
		
		// These three pairs always start with the counter's default support, and reset keeps
		// whatever support each counter already has. A support passed to a constructor therefore
		// never reaches them.
		spHitsWise = new NaiveLossyCounter<String>();
		spTonnageWise = new NaiveLossyCounter<String>();
		
		deviceHitsWise = new NaiveLossyCounter<String>();
		deviceTonnageWise = new NaiveLossyCounter<String>();
		
		mobileAppHitsWise = new NaiveLossyCounter<String>();
		mobileAppTonnageWise = new NaiveLossyCounter<String>();
		
		urlEnabled = true; 
		uaEnabled = true; 
		tacEnabled = true; 
		mimeEnabled = true; 
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}
	
	/*
	 * Same as above, and enables or disables the URL, UA and TAC counters.
	 */
	public LossyHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac) {
		urlHitsWise = new NaiveLossyCounter<String>(support);
		urlTonnageWise = new NaiveLossyCounter<String>(support);

		uaHitsWise = new NaiveLossyCounter<String>(support);
		uaTonnageWise = new NaiveLossyCounter<String>(support);

		tacHitsWise = new NaiveLossyCounter<String>(support);
		tacTonnageWise = new NaiveLossyCounter<String>(support);
		
		mimeHitsWise = new NaiveLossyCounter<String>(support);
		mimeTonnageWise = new NaiveLossyCounter<String>(support);
		
		spHitsWise = new NaiveLossyCounter<String>();
		spTonnageWise = new NaiveLossyCounter<String>();
		
		deviceHitsWise = new NaiveLossyCounter<String>();
		deviceTonnageWise = new NaiveLossyCounter<String>();
		
		mobileAppHitsWise = new NaiveLossyCounter<String>();
		mobileAppTonnageWise = new NaiveLossyCounter<String>();
		
		urlEnabled = enableUrl; 
		uaEnabled = enableUa; 
		tacEnabled = enableTac; 
		// No constructor can disable the mime counters.
		mimeEnabled = true; 
		spEnabled = true;
		deviceEnabled = true;
		mobileAppEnabled = true;
	}

	/*
	 * Same as above but in addition to that will control the SP, device and mobile app counters.
	 */
	public LossyHeavyHitterImpl(double support, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp) {
		urlHitsWise = new NaiveLossyCounter<String>(support);
		urlTonnageWise = new NaiveLossyCounter<String>(support);

		uaHitsWise = new NaiveLossyCounter<String>(support);
		uaTonnageWise = new NaiveLossyCounter<String>(support);

		tacHitsWise = new NaiveLossyCounter<String>(support);
		tacTonnageWise = new NaiveLossyCounter<String>(support);
		
		mimeHitsWise = new NaiveLossyCounter<String>(support);
		mimeTonnageWise = new NaiveLossyCounter<String>(support);
		
		spHitsWise = new NaiveLossyCounter<String>();
		spTonnageWise = new NaiveLossyCounter<String>();
		
		deviceHitsWise = new NaiveLossyCounter<String>();
		deviceTonnageWise = new NaiveLossyCounter<String>();
		
		mobileAppHitsWise = new NaiveLossyCounter<String>();
		mobileAppTonnageWise = new NaiveLossyCounter<String>();
		urlEnabled = enableUrl; 
		uaEnabled = enableUa; 
		tacEnabled = enableTac; 
		mimeEnabled = true; 
		spEnabled = enableSP;
		deviceEnabled = enableDevice;
		mobileAppEnabled = enableMobileApp;
	}
	/**
	 * This adds the corresponding item to heavy hitter counters
	 * @param type Type of object (URL/UA/UncategorizedContent/TAC/ServiceProvider/Device/MobileApp), whose tonnage has been passed
	 * @param item object to be added to the corresponding counter
	 * @param itemValue tonnage associated with the item
	 */
	public void add(String type, String item, long itemValue) {
		// An empty item is counted under the key "EMPTY_STRING", so it shares a count with a real
		// item of that text. A null item passes through unchanged. A null type throws
		// NullPointerException at the first type check, before anything is counted.
		if ("".equals(item)){
			item = "EMPTY_STRING";
		}
		//If less than zero, will assign tonnage 0
		itemValue = itemValue < 0 ? 0 : itemValue;

		//If it is a URL, pass it to the HH counters of URls
		if (type.equals(URL_IDENTIFIER)) {
			// This is a URL
			totalUrlsSeen++;
			// Totals are updated before the enable check, so they include items the disabled
			// counters never see. The long sums have no overflow check.
			totalTonnageForUrl +=itemValue;
			if (urlEnabled) {
				urlHitsWise.addWeightedObject(item, 1L);
				// Zero tonnage, including tonnage clamped from a negative value, is kept out of
				// the tonnage counter but still counts as a hit. The hits and tonnage maps can
				// therefore hold different items.
				if (itemValue != 0L)
					urlTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(UA_IDENTIFIER)){
			// This is a UA
			totalUAsSeen ++;
			totalTonnageForUA += itemValue;	
			if(uaEnabled) {
				uaHitsWise.addWeightedObject(item, 1L);
				if (itemValue != 0L) 
					uaTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)){
			//This is an uncategorizedcontent type
			totalMimeSeen ++;
			totalTonnageForMime += itemValue;	
			if (mimeEnabled) {
				mimeHitsWise.addWeightedObject(item, 1L);
				if (itemValue !=0L)
					mimeTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(TAC_IDENTIFIER)){
			//This is an TAC 
			totalTACsSeen ++;
			totalTonnageForTac += itemValue; 
			if (tacEnabled) {
				tacHitsWise.addWeightedObject(item, 1L);
				if(itemValue != 0L)
					tacTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(SP_IDENTIFIER)){
			//This is an SP 
			totalSPsSeen ++;
			totalTonnageForSP += itemValue;
			if (spEnabled) {
				spHitsWise.addWeightedObject(item, 1L);
				if(itemValue != 0L)
					spTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(DEVICE_IDENTIFIER)){
			//This is an DEVICE 
			totalDevicesSeen ++;
			totalTonnageForDevice += itemValue;
			if (deviceEnabled) {
				deviceHitsWise.addWeightedObject(item, 1L);
				if(itemValue != 0L)
					deviceTonnageWise.addWeightedObject(item, itemValue);
			}
		} else if (type.equals(MOBILE_APP_IDENTIFIER)){
			//This is an MOBILEAPP 
			totalMobileAppsSeen ++;
			totalTonnageForMobileApp += itemValue;
			if (mobileAppEnabled) {
				mobileAppHitsWise.addWeightedObject(item, 1L);
				if(itemValue != 0L)
					mobileAppTonnageWise.addWeightedObject(item, itemValue);
			}
		}else {
			//Unknown type
			throw new RuntimeException("Trying to add " + item + " of type " + type);
		}
	}

	/**
	 *	Returns the Heavy Hitters in URL by their tonnage
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInUrl() {
		// Returns an empty result only if the counter reports none. A disabled type's counter
		// never receives items, so its heavy hitters stay as the counter was built.
		return urlTonnageWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in URL by their hits
	 */
	public Map<String, Long> getTotalUncategorizedHitsInUrl() {
		return urlHitsWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in mime by their tonnage
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInMime() {
		return mimeTonnageWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in mime by their hits
	 */
	public Map<String, Long> getTotalUncategorizedHitsInMime() {
		return mimeHitsWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in UA by their tonnage
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInUA() {
		return uaTonnageWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in UA by their hits
	 */
	public Map<String, Long> getTotalUncategorizedHitsInUA() {
		return uaHitsWise.getHeavyHitters();
	}

	/**
	 *	Returns the Heavy Hitters in TAC by their tonnage
	 */
	public Map<String, Long> getTotalUncategorizedTonnageInTac() {
		return tacTonnageWise.getHeavyHitters();

	}

	/**
	 *	Returns the Heavy Hitters in TAC by their hits
	 */
	public Map<String, Long> getTotalUncategorizedHitsInTac() {
		return tacHitsWise.getHeavyHitters();
	}

	/**
	 * Unlike the URL, UA, TAC and mime getters, these read counters whose support is always the
	 * counter default.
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
	 *	Returns the number of the total URLs processed by the Heavy Hitter counters
	 */
	public long getTotalNumberOfUncategorizedUrlsProcessed()
	{
		return totalUrlsSeen;
	}
	
	/**
	 *	Returns the total tonnage processed by Heavy Hitter for URLs
	 */
	public long getTotalTonnageOfUncategorizedUrls()
	{
		return totalTonnageForUrl;
	}

	/**
	 *	Returns the number of the total MIME processed by the Heavy Hitter counters
	 */
	public long getTotalNumberOfUncategorizedMimeProcessed()
	{
		return totalMimeSeen;
	}
	
	/**
	 *	Returns the total tonnage processed by Heavy Hitter for MIMEs
	 */
	public long getTotalTonnageOfUncategorizedMime()
	{
		return totalTonnageForMime;
	}

	/**
	 *	Returns the number of the total UAs processed by the Heavy Hitter counters
	 */
	public long getTotalNumberOfUncategorizedUAProcessed()
	{
		return totalUAsSeen;
	}

	/**
	 *	Returns the total tonnage processed by Heavy Hitter for UAs
	 */
	public long getTotalTonnageOfUncategorizedUAs()
	{
		return totalTonnageForUA;
	}

	/**
	 *	Returns the number of the total TACs processed by the Heavy Hitter counters
	 */
	public long getTotalNumberOfUncategorizedTACProcessed()
	{
		return totalTACsSeen;
	}

	/**
	 *	Returns the total tonnage processed by Heavy Hitter for TACs
	 */
	public long getTotalTonnageOfUncategorizedTACs()
	{
		return totalTonnageForTac;
	}

	/**
	 *	This function re-instantiates the enabled HH Counters and resets all totals, for a new round
	 */
	public void reset() {

		// Only enabled counters are rebuilt. Disabled counters never receive items in add, so
		// skipping them leaves them as constructed.
		if (urlEnabled) {
			// The support is read from the hits counter and applied to both new counters. This
			// relies on every constructor building each hits/tonnage pair with the same support.
			double support = urlHitsWise.getSupport();
			urlHitsWise = null;
			urlTonnageWise = null;
			urlHitsWise = new NaiveLossyCounter<String>(support);
			urlTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if (uaEnabled) {
			double support = uaHitsWise.getSupport();
			uaHitsWise = null;
			uaTonnageWise = null;
			uaHitsWise = new NaiveLossyCounter<String>(support);
			uaTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if(mimeEnabled) {
			double support = mimeHitsWise.getSupport();
			mimeHitsWise = null;
			mimeTonnageWise = null;
			mimeHitsWise = new NaiveLossyCounter<String>(support);
			mimeTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if (tacEnabled){
			double support = tacHitsWise.getSupport();
			tacHitsWise = null;
			tacTonnageWise = null;
			tacHitsWise = new NaiveLossyCounter<String>(support);
			tacTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if (spEnabled){
			double support = spHitsWise.getSupport();
			spHitsWise = null;
			spTonnageWise = null;
			spHitsWise = new NaiveLossyCounter<String>(support);
			spTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if (deviceEnabled){
			double support = deviceHitsWise.getSupport();
			deviceHitsWise = null;
			deviceTonnageWise = null;
			deviceHitsWise = new NaiveLossyCounter<String>(support);
			deviceTonnageWise = new NaiveLossyCounter<String>(support);
		}

		if (mobileAppEnabled){
			double support = mobileAppHitsWise.getSupport();
			mobileAppHitsWise = null;
			mobileAppTonnageWise = null;
			mobileAppHitsWise = new NaiveLossyCounter<String>(support);
			mobileAppTonnageWise = new NaiveLossyCounter<String>(support);
		}
		
		// All totals are cleared regardless of the enable flags, so item counts and tonnage
		// restart together for the new round.
		totalUrlsSeen = 0;
		totalUAsSeen = 0;
		totalTACsSeen = 0;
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
	}

}
