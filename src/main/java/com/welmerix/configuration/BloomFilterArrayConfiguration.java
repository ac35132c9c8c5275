/*
 * Builds three fixed lookup tables that map the same twenty-seven "Group:Subcategory" strings to
 * integer values, one table each for the audited, IP address/hostname and unaudited sets. The key
 * strings and each set's values are held in instance constants. The constructor allocates the
 * three HashMaps and then runs one init method per map, which copies the matching constants in
 * with put. After construction the getters hand out the maps themselves, so a change made through
 * one caller is seen by every other holder of this instance.
 */
package com.welmerix.configuration;

import java.util.HashMap;
import java.util.Map;

public class BloomFilterArrayConfiguration {

	/**
	 * Keyed by the category strings below, filled once by initAudited, and returned as is by
	 * getAuditedConfiguration.
	 */
	private Map<String, Integer> auditedConfiguration;
	/**
	 * Uses the same keys as the audited map and is filled by initIPAddressHostname.
	 */
	private Map<String, Integer> ipAddressHostnameConfiguration;
	/**
	 * Uses the same keys as the audited map and is filled by initUnaudited.
	 */
	private Map<String, Integer> unauditedConfiguration;
	
	/**
	 * Key strings shared by all three maps; each joins a top-level group and a subcategory with a
	 * colon. Keys that share a suffix, such as the two ending in ":Phishing" or the two ending in
	 * ":Books", are still distinct because the whole string is the key, so each map ends up with
	 * 27 entries.
	 */
	private final String HEALTH = "Health and Fitness:Family";
	private final String FOOD =	"Food and Drink:Resturants";
	private final String MALICIOUS = "Malicious Content:Phishing";
	private final String AUTOMOBILE = "Automobile:Cars";
	private final String TRAVEL = "Travel:Africa";
	private final String TECH = "Technology and Computing:Email Servers";
	private final String FINANCE = "Personal Finance:Investing";
	private final String PETS = "Pets:Dogs";
	private final String ARTS = "Arts and Entertainment:Movies";
	private final String CAREER = "Careers:Jobs";
	private final String UNCATEGORIZED = "Uncategorized:Uncategorized";
	private final String SHOPPING = "Shopping:Books";
	private final String BUSINESS = "Business:Products";
	private final String HOME = "Home and Garden:Tents";
	private final String FAMILY = "Family and Parenting:Kids";
	private final String NEWS = "News:Current";
	private final String LAW = "Law, Gov't, Politics:Legal"; 
	private final String SCIENCE = "Science:Physics";
	private final String FASHION = "Style and Fashion:Latest Trends";
	private final String RELIGION = "Religion and Spirituality:Godly";
	private final String SPORTS = "Sports:Hunting";
	private final String ADULT = "Adult Content:Pornography";
	private final String SOCIETY = "Society:Online Chatting";
	private final String HOBBIES = "Hobbies and Interests:Photography";
	private final String REAL_ESTATE = "Real Estate:Apartments";
	private final String ILLEGAL = "Illegal Content:Phishing";
	private final String EDUCATION = "Education:Books";	

	/**
	 * Values for the audited map, paired with the key constant whose name matches the part after
	 * "audited" (auditedNEWS goes with NEWS).
	 */
	private final Integer auditedHEALTH = 1780;
	private final Integer auditedFOOD =	36;
	private final Integer auditedMALICIOUS = 144;
	private final Integer auditedAUTOMOBILE = 1143;
	private final Integer auditedTRAVEL = 1127;
	private final Integer auditedTECH = 83311;
	private final Integer auditedFINANCE = 1073;
	private final Integer auditedPETS = 300;
	private final Integer auditedARTS = 21361;
	private final Integer auditedCAREER= 749;
	private final Integer auditedUNCATEGORIZED = 1888;
	private final Integer auditedSHOPPING = 9838;
	private final Integer auditedBUSINESS = 4515;
	private final Integer auditedHOME = 283;
	private final Integer auditedFAMILY = 166;
	private final Integer auditedNEWS = 4484;
	private final Integer auditedLAW = 760; 
	private final Integer auditedSCIENCE = 4;
	private final Integer auditedFASHION = 793;
	private final Integer auditedRELIGION = 617;
	private final Integer auditedSPORTS = 1801;
	private final Integer auditedADULT = 11492;
	private final Integer auditedSOCIETY = 15696;
	private final Integer auditedHOBBIES = 54124;
	private final Integer auditedREAL_ESTATE = 1297;
	private final Integer auditedILLEGAL = 93;
	private final Integer auditedEDUCATION = 6084;	
	
	/**
	 * Values for the IP address/hostname map; each one equals the audited value with the same
	 * suffix, but they are separate constants, so editing one set leaves the other unchanged.
	 */
	private final Integer ipHEALTH = 1780;
	private final Integer ipFOOD =	36;
	private final Integer ipMALICIOUS = 144;
	private final Integer ipAUTOMOBILE = 1143;
	private final Integer ipTRAVEL = 1127;
	private final Integer ipTECH = 83311;
	private final Integer ipFINANCE = 1073;
	private final Integer ipPETS = 300;
	private final Integer ipARTS = 21361;
	private final Integer ipCAREER= 749;
	private final Integer ipUNCATEGORIZED = 1888;
	private final Integer ipSHOPPING = 9838;
	private final Integer ipBUSINESS = 4515;
	private final Integer ipHOME = 283;
	private final Integer ipFAMILY = 166;
	private final Integer ipNEWS = 4484;
	private final Integer ipLAW = 760; 
	private final Integer ipSCIENCE = 4;
	private final Integer ipFASHION = 793;
	private final Integer ipRELIGION = 617;
	private final Integer ipSPORTS = 1801;
	private final Integer ipADULT = 11492;
	private final Integer ipSOCIETY = 15696;
	private final Integer ipHOBBIES = 54124;
	private final Integer ipREAL_ESTATE = 1297;
	private final Integer ipILLEGAL = 93;
	private final Integer ipEDUCATION = 6084;	
	
	/**
	 * Values for the unaudited map; for every key, the value here is larger than the audited one
	 * (for example, HEALTH is 57289 here against 1780).
	 */
	private final Integer unauditedHEALTH = 57289;
	private final Integer unauditedFOOD =	2309;
	private final Integer unauditedMALICIOUS = 5819;
	private final Integer unauditedAUTOMOBILE = 30861;
	private final Integer unauditedTRAVEL = 21499;
	private final Integer unauditedTECH = 147934;
	private final Integer unauditedFINANCE = 22304;
	private final Integer unauditedPETS = 6502;
	private final Integer unauditedARTS = 108581;
	private final Integer unauditedCAREER= 10354;
	private final Integer unauditedUNCATEGORIZED = 58732;
	private final Integer unauditedSHOPPING = 51491;
	private final Integer unauditedBUSINESS = 43851;
	private final Integer unauditedHOME = 3476;
	private final Integer unauditedFAMILY = 198;
	private final Integer unauditedNEWS = 20805;
	private final Integer unauditedLAW = 10760; 
	private final Integer unauditedSCIENCE = 104;
	private final Integer unauditedFASHION = 23056;
	private final Integer unauditedRELIGION = 16392;
	private final Integer unauditedSPORTS = 29827;
	private final Integer unauditedADULT = 217757;
	private final Integer unauditedSOCIETY = 46843;
	private final Integer unauditedHOBBIES = 136072;
	private final Integer unauditedREAL_ESTATE = 24933;
	private final Integer unauditedILLEGAL = 1663;
	private final Integer unauditedEDUCATION = 46139;	
	
	/**
	 * Needs auditedConfiguration to be allocated already, otherwise the first put throws
	 * NullPointerException. Running it again only rewrites the same 27 keys with the same values,
	 * because put replaces an existing mapping. A new category needs a key constant, a value in
	 * each of the three sets and a put in each init method, otherwise the three maps stop having
	 * the same keys.
	 */
	private void initAudited() {
		this.auditedConfiguration.put(HEALTH, auditedHEALTH);
		this.auditedConfiguration.put(FOOD, auditedFOOD);
		this.auditedConfiguration.put(MALICIOUS, auditedMALICIOUS);
		this.auditedConfiguration.put(AUTOMOBILE,auditedAUTOMOBILE);
		this.auditedConfiguration.put(TRAVEL, auditedTRAVEL);
		this.auditedConfiguration.put(TECH,auditedTECH);
		this.auditedConfiguration.put(FINANCE, auditedFINANCE);
		this.auditedConfiguration.put(PETS, auditedPETS);
		this.auditedConfiguration.put(ARTS, auditedARTS);
		this.auditedConfiguration.put(CAREER, auditedCAREER);
		this.auditedConfiguration.put(UNCATEGORIZED, auditedUNCATEGORIZED);
		this.auditedConfiguration.put(SHOPPING, auditedSHOPPING);
		this.auditedConfiguration.put(BUSINESS, auditedBUSINESS);
		this.auditedConfiguration.put(HOME, auditedHOME);
		this.auditedConfiguration.put(FAMILY, auditedFAMILY);
		this.auditedConfiguration.put(NEWS, auditedNEWS);
		this.auditedConfiguration.put(LAW,auditedLAW);
		this.auditedConfiguration.put(SCIENCE, auditedSCIENCE);
		this.auditedConfiguration.put(FASHION,auditedFASHION);
		this.auditedConfiguration.put(RELIGION, auditedRELIGION);
		this.auditedConfiguration.put(SPORTS, auditedSPORTS);
		this.auditedConfiguration.put(ADULT, auditedADULT);
		this.auditedConfiguration.put(SOCIETY, auditedSOCIETY);
		this.auditedConfiguration.put(HOBBIES, auditedHOBBIES);
		this.auditedConfiguration.put(REAL_ESTATE, auditedREAL_ESTATE);
		this.auditedConfiguration.put(ILLEGAL, auditedILLEGAL);
		this.auditedConfiguration.put(EDUCATION, auditedEDUCATION);
	}	
	
	/**
	 * Follows the same pattern and preconditions as initAudited, but uses the ip-prefixed values
	 * and writes into ipAddressHostnameConfiguration.
	 */
	private void initIPAddressHostname() {
		this.ipAddressHostnameConfiguration.put(HEALTH, ipHEALTH);
		this.ipAddressHostnameConfiguration.put(FOOD, ipFOOD);
		this.ipAddressHostnameConfiguration.put(MALICIOUS, ipMALICIOUS);
		this.ipAddressHostnameConfiguration.put(AUTOMOBILE,ipAUTOMOBILE);
		this.ipAddressHostnameConfiguration.put(TRAVEL, ipTRAVEL);
		this.ipAddressHostnameConfiguration.put(TECH,ipTECH);
		this.ipAddressHostnameConfiguration.put(FINANCE, ipFINANCE);
		this.ipAddressHostnameConfiguration.put(PETS, ipPETS);
		this.ipAddressHostnameConfiguration.put(ARTS, ipARTS);
		this.ipAddressHostnameConfiguration.put(CAREER, ipCAREER);
		this.ipAddressHostnameConfiguration.put(UNCATEGORIZED, ipUNCATEGORIZED);
		this.ipAddressHostnameConfiguration.put(SHOPPING, ipSHOPPING);
		this.ipAddressHostnameConfiguration.put(BUSINESS, ipBUSINESS);
		this.ipAddressHostnameConfiguration.put(HOME, ipHOME);
		this.ipAddressHostnameConfiguration.put(FAMILY, ipFAMILY);
		this.ipAddressHostnameConfiguration.put(NEWS, ipNEWS);
		this.ipAddressHostnameConfiguration.put(LAW,ipLAW);
		this.ipAddressHostnameConfiguration.put(SCIENCE, ipSCIENCE);
		this.ipAddressHostnameConfiguration.put(FASHION,ipFASHION);
		this.ipAddressHostnameConfiguration.put(RELIGION, ipRELIGION);
		this.ipAddressHostnameConfiguration.put(SPORTS, ipSPORTS);
		this.ipAddressHostnameConfiguration.put(ADULT, ipADULT);
		this.ipAddressHostnameConfiguration.put(SOCIETY, ipSOCIETY);
		this.ipAddressHostnameConfiguration.put(HOBBIES, ipHOBBIES);
		this.ipAddressHostnameConfiguration.put(REAL_ESTATE, ipREAL_ESTATE);
		this.ipAddressHostnameConfiguration.put(ILLEGAL, ipILLEGAL);
		this.ipAddressHostnameConfiguration.put(EDUCATION, ipEDUCATION);
	}		
	
	/**
	 * Follows the same pattern and preconditions as initAudited, but uses the unaudited-prefixed
	 * values and writes into unauditedConfiguration.
	 */
	private void initUnaudited() {
		this.unauditedConfiguration.put(HEALTH, unauditedHEALTH);
		this.unauditedConfiguration.put(FOOD, unauditedFOOD);
		this.unauditedConfiguration.put(MALICIOUS, unauditedMALICIOUS);
		this.unauditedConfiguration.put(AUTOMOBILE,unauditedAUTOMOBILE);		
		this.unauditedConfiguration.put(TRAVEL, unauditedTRAVEL);
		this.unauditedConfiguration.put(TECH,unauditedTECH);
		this.unauditedConfiguration.put(FINANCE, unauditedFINANCE);
		this.unauditedConfiguration.put(PETS, unauditedPETS);
		this.unauditedConfiguration.put(ARTS, unauditedARTS);
		this.unauditedConfiguration.put(CAREER, unauditedCAREER);
		this.unauditedConfiguration.put(UNCATEGORIZED, unauditedUNCATEGORIZED);
		this.unauditedConfiguration.put(SHOPPING, unauditedSHOPPING);
		this.unauditedConfiguration.put(BUSINESS, unauditedBUSINESS);
		this.unauditedConfiguration.put(HOME, unauditedHOME);
		this.unauditedConfiguration.put(FAMILY, unauditedFAMILY);
		this.unauditedConfiguration.put(NEWS, unauditedNEWS);
		this.unauditedConfiguration.put(LAW,unauditedLAW);
		this.unauditedConfiguration.put(SCIENCE, unauditedSCIENCE);
		this.unauditedConfiguration.put(FASHION,unauditedFASHION);
		this.unauditedConfiguration.put(RELIGION, unauditedRELIGION);
		this.unauditedConfiguration.put(SPORTS, unauditedSPORTS);
		this.unauditedConfiguration.put(ADULT, unauditedADULT);
		this.unauditedConfiguration.put(SOCIETY, unauditedSOCIETY);
		this.unauditedConfiguration.put(HOBBIES, unauditedHOBBIES);
		this.unauditedConfiguration.put(REAL_ESTATE, unauditedREAL_ESTATE);
		this.unauditedConfiguration.put(ILLEGAL, unauditedILLEGAL);
		this.unauditedConfiguration.put(EDUCATION, unauditedEDUCATION);
	}
	
	/**
	 * All three maps must exist before any init call, because each init method writes into its map
	 * without a null check. The three init calls touch separate maps, so their order among
	 * themselves has no effect. Iterating a HashMap does not follow the order of the puts.
	 */
	public BloomFilterArrayConfiguration() {
		this.auditedConfiguration = new HashMap<String, Integer>();
		this.unauditedConfiguration = new HashMap<String, Integer>();
		this.ipAddressHostnameConfiguration = new HashMap<String, Integer>();
		initAudited();
		initUnaudited();
		initIPAddressHostname();
	}
	
	/**
	 * Returns the field itself rather than a copy, so entries that a caller adds, removes or
	 * replaces show up in later calls on this instance.
	 */
	public Map<String, Integer> getAuditedConfiguration() {
		return auditedConfiguration;
	}

	/**
	 * Returns the live unaudited map, which a caller can change in the same way as the audited
	 * one.
	 */
	public Map<String, Integer> getUnauditedConfiguration() {
		return unauditedConfiguration;
	}

	/**
	 * Returns the live IP address/hostname map, which a caller can change in the same way as the
	 * audited one.
	 */
	public Map<String, Integer> getIPAddressHostnameConfiguration() {
		return ipAddressHostnameConfiguration;
	}
	
}
