package com.welmerix.main;

import com.welmerix.categorization.DomainStore;
import com.welmerix.categorization.IBParser;
import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.KeywordStore;
import com.welmerix.categorization.OutputRecord;
import com.welmerix.configuration.BloomFilterArrayConfiguration;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;
import com.welmerix.utilities.matchers.StringUtils;

import java.io.BufferedReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The main class which invokes the categorization function.
 */
public class BrowserTrafficCategorization{
	/*
	 * Flag which indicates whether the IB has been initialized or not.
	 */
	private boolean inited;
	
	/*
	 * BloomFilterArrayConfiguration will store the error rate and number of 
	 * records each type should have.
	 */
	private BloomFilterArrayConfiguration bloomFilterConfiguration;
	
	/*
	 * auditedStore will store all audited categorization records.
	 */
	private DomainStore auditedStore;
	
	/*
	 * unAuditedStore will store all non-audited categorization records.
	 */
	private DomainStore unAuditedStore;
	
	/*
	 * ipAddressHostnameStore will store all ip address categorization records.
	 */
	private DomainStore ipAddressHostnameStore;
	
	/*
	 * keywordStore will store all keyword categorization records.
	 */
	private KeywordStore keywordStore;
	
	/*
	 * Constant fields needed for initializing and detecting tags.
	 */
	private final String AUDITED = "Audited";
	private final String UNAUDITED = "UnAudited";
	private final String IPADDRESS = "IpAddressHostname";
	private final String KEYWORD = "Keyword";
	private final String BROWSER = "Browser";
	private final String UNKNOWN = "UNKNOWN";
	private final String EMPTY_INPUT = "";
	private final String DEFAULT_LANGUAGE = "English";
	
	private final int CATEGORY_POSITION = 0;
	private final int SERVICE_PROVIDER_POSITION = 1;
	private final int REDUCED_URL_POSITION = 2;
	private final int TIER2_CATEGORY_POSITION = 3;
	
	/**
	 * Holds the single separator handed to StringUtils.truncateTillFirstOccurance; both
	 * host-cutting steps pass this same array.
	 */
	private final String COLON[] = {":"};
	
	/**
	 * Utility function to get a simple domain name from a URL in a
	 * standard RFC based way
	 * @param urlString - URL string
	 * @return A simplified string in a generic way - Always lower-case
	 * @throws MalformedURLException
	 */
	
	public String getDomainNameRfcBased(String urlString) throws MalformedURLException {
		String domainName;
		URL aURL = new URL (urlString);
		domainName = aURL.getHost().toLowerCase();
		if(domainName.contains(":")) {
			domainName = StringUtils.truncateTillFirstOccurance(domainName, 0, COLON);
		}
		return domainName;
	}
	
	/**
	 * The stores start empty, sized from the default bloom filter configuration, and stay in use
	 * until one of the init methods replaces or fills them.
	 */
	public BrowserTrafficCategorization() {
		inited = false;
		
		bloomFilterConfiguration = new BloomFilterArrayConfiguration();
		
		auditedStore = new DomainStore(bloomFilterConfiguration.getAuditedConfiguration());
		unAuditedStore = new DomainStore(bloomFilterConfiguration.getUnauditedConfiguration());
		ipAddressHostnameStore = new DomainStore(bloomFilterConfiguration.getIPAddressHostnameConfiguration());
		keywordStore = new KeywordStore();
	}

	
	/**
	 * init() is the function which is first called after creating the object. 
	 * The function takes a stream to a file which has categorization data. Before it is called,
	 * none of the methods will succeed.
	 * @param ibReader - A stream can be obtained from a byte buffer or a file and then it is 
	 * passed as an argument to the init() function. 
	 * @return returns true on completion if the function has been run successfully
	 * @throws : InvalidRecordFormatException
	 * 			 RecordNotFoundException
	 * 	
	 */
	public boolean init(BufferedReader ibReader) throws InvalidRecordFormatException, RecordNotFoundException {
		// Only the first successful call loads data; later calls return true without reading
		// ibReader. If the parser throws, inited stays false and a later call may try again.
		if(inited  == false) {
			IBParser ibParser = new IBParser();
			
			ibParser.addType(AUDITED, auditedStore);
			ibParser.addType(UNAUDITED, unAuditedStore);
			ibParser.addType(IPADDRESS, ipAddressHostnameStore);
			ibParser.addType(KEYWORD, keywordStore);
			
			ibParser.init(ibReader,true);
			
			// Stores are read back from the parser rather than kept, so whatever object it holds
			// under each tag becomes the live store; each cast needs the tag to map to the same
			// store type that was registered.
			auditedStore = (DomainStore) ibParser.getType(AUDITED);
			unAuditedStore = (DomainStore) ibParser.getType(UNAUDITED);
			ipAddressHostnameStore = (DomainStore) ibParser.getType(IPADDRESS);
			keywordStore = (KeywordStore) ibParser.getType(KEYWORD);
					
			inited = true;
		}
		
		return inited;
	}
	
	/**
	 * init() is the function which is first called after creating the object. 
	 * The function takes seperate objects for the various types of categorization criteria.
	 * Before it is called,none of the methods will succeed.
	 * @param auditedStore - audited records
	 * @param unauditedStore - unaudited records
	 * @param ipAddressHostnameStore - ip address records
	 * @param keywordStore - keyword records
	 * @return returns true on completion if the function has been run successfully
	 *	
	 */
	public boolean init(DomainStore auditedStore, DomainStore unauditedStore, DomainStore ipAddressHostnameStore, KeywordStore keywordStore) {
		// Stores are taken as given with no null check, and process dereferences every one, so all
		// four must be non-null. A second call is ignored, as with the reader-based init.
		if(inited == false) {
		
			this.auditedStore = auditedStore;
			unAuditedStore = unauditedStore;
			this.ipAddressHostnameStore = ipAddressHostnameStore;
			this.keywordStore = keywordStore;
			
			
			inited = true;
		}
		
		return inited;
	}

	/**
	 * Main function of our runtime system. Given an InputRecord by type input,
	 * the function is supposed to set the various categorization related set functions
	 * of a record by type record
	 * @param input - InputRecord for which all the relevant categorization information has to be set.
	 * @param record - OutputRecord which needs to be set.
	 * @return - 0 on success, 1 on a malformed URL, 2 if no category could be found,
	 * 3 if neither host name nor URL is present
	 */
	public int process(InputRecord input, OutputRecord record) {
		//Resetting the flag to default false before re-writing this output record. 
		if(record.isURLLogged()) {
			// The record may be reused across calls; without this reset a URL logged for an
			// earlier input would be written out again for this one.
			record.resetLogURL();
		}
		
		/* 
		 * Assign the Mobile application type to this record. 
		 * Its is needed for distinguishing various record's representing a flow  to tac based puts from url based puts.  
		 */
		
		record.setMobileApplicationType(BROWSER);
		
		String domainName = input.getHostName();
		
		/*
		 * Checking the domain name before deciding to parse it. If it's not present we 
		 * take the url instead. If both are not present we don't know how to process the input.
		 */
		try {
			// A null or empty host falls back to the URL; if the URL is null or empty as well, the
			// result is 3 and only the mobile application type has been set.
			if(! ((domainName != null) && (!domainName.isEmpty()) )) {
				if((input.getUrl() == null) || input.getUrl().isEmpty()) {
					return 3;
				}
				
				domainName = getDomainNameRfcBased(input.getUrl());
			} else {
				
				String URL_HTTP = "http://";
				String URL_HTTPS = "https://";
				
				//If it already starts as a valid domain name, getDomainName would not parse it any further to be a valid domain name.
				if(domainName.startsWith(URL_HTTP) || domainName.startsWith(URL_HTTPS)) {
					// A host value carrying a scheme is replaced by the host parsed from
					// input.getUrl(), not from the host value itself; a malformed URL here also
					// ends in 1.
					domainName = getDomainNameRfcBased(input.getUrl());
				}
			}
		} catch (MalformedURLException e) {
			return 1;
		}
		
		// A host taken straight from the input may still carry a port, as in "example.com:8080";
		// it is cut at the first colon before any lookup.
		if(domainName.contains(":")) {
			domainName = StringUtils.truncateTillFirstOccurance(domainName, 0, COLON);
		}
		
		// Set before the lookups so the reduced URL is present even when the result is 2; a store
		// hit later overwrites it with the stored value.
		record.setUrlReduced(domainName);
		
		/*
		 * For any categorization to succeed, the URL at least is to be matched. 
		 * We will attempt at obtaining the category at 3 points-
		 * 1. Check if an ip address exists
		 * 2. Check each sub domain against the audited and unaudited stores.
		 * 3. Check for keywords.
		 */
		String subDomain = domainName;
		int beginIndex;
		boolean firstPass = true;
		boolean stillNotFound = true;
		List<String> urlDetails;
		List<String> urlDetailsIP;
		
		/*
		 * Check for a possibility that the incoming URL is an IP address; if it is not, 
		 * continue with Check 2.
		 */
		urlDetailsIP = ipAddressHostnameStore.getAllDetails(subDomain);
		
		// The IP address store is consulted with the whole host first; a hit skips both the domain
		// walk and the keyword search.
		if(urlDetailsIP == null) {
			
			
			// The walk tests the full host, then drops one leftmost label per pass:
			// "a.b.example.com" is tried as "a.b.example.com", "b.example.com", "example.com". A
			// host with no dot, such as "localhost", skips the walk and goes straight to keywords.
			while (subDomain.indexOf('.') != -1) {
				
				if(firstPass) {
					firstPass = false;
				} else {
					beginIndex = subDomain.indexOf('.');
					subDomain = subDomain.substring(beginIndex + 1, subDomain.length());
				}
				
				// Once only one label is left, as "com", the walk ends and keywords are tried.
				if((subDomain == null) || (subDomain.indexOf('.') == -1)) {
					break;
				}
				
				
				
				urlDetails = auditedStore.getAllDetails(subDomain);
				
				// The audited store wins over the unaudited one for the same suffix.
				if(urlDetails == null) {
					urlDetails = unAuditedStore.getAllDetails(subDomain);
				}			
				
				if (urlDetails != null) {
					/*
					 * The second position is occupied by the details of the service provider.
					 */
					record.setUrlCategory(urlDetails.get(CATEGORY_POSITION));
					// Each stored details list must hold at least four entries, since index 3 is
					// read.
					record.setUrlTier2Category(urlDetails.get(TIER2_CATEGORY_POSITION));
					record.setUrlBusinessEntity(urlDetails.get(SERVICE_PROVIDER_POSITION));
					record.setUrlReduced(urlDetails.get(REDUCED_URL_POSITION));
					record.setUrlLanguage(DEFAULT_LANGUAGE);
					stillNotFound = false;
					break; // Category successfully found.
				}
			}
			
			if (stillNotFound) {
				/*
				 * Search for keywords if available.  : ie (input.getUrl()). 
				 * Note that the full url is used for keyword matching below. 
				 */
				if (input.getUrl() == null) {
					return 2;
				}
				
				String keywordDetails = keywordStore.getCategory(input.getUrl());
				
				if(keywordDetails == null) {
					return 2;
				}
				
				// Marks the full URL for logging, which makes getOutputLine append it and the host
				// as two extra columns.
				record.setLogURL(input.getUrl());
				record.setUrlCategory(keywordDetails);
				// A keyword match yields only a category, so tier-2 category and business entity
				// are filled with UNKNOWN.
				record.setUrlTier2Category(UNKNOWN);
				record.setUrlBusinessEntity(UNKNOWN);
				record.setUrlLanguage(DEFAULT_LANGUAGE);
			}
		} else {
			
			// An IP address hit fills the same five fields as a domain hit, including the stored
			// reduced URL.
			record.setUrlCategory(urlDetailsIP.get(CATEGORY_POSITION));
			record.setUrlTier2Category(urlDetailsIP.get(TIER2_CATEGORY_POSITION));
			record.setUrlBusinessEntity(urlDetailsIP.get(SERVICE_PROVIDER_POSITION));
			record.setUrlReduced(urlDetailsIP.get(REDUCED_URL_POSITION));
			record.setUrlLanguage(DEFAULT_LANGUAGE);
			stillNotFound = false;
		}
		
		// If control reaches here, then the categorization was successful.
		return 0;
	}	
}
