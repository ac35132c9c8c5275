package com.welmerix.main;

import com.welmerix.categorization.AppStore;
import com.welmerix.categorization.IBParser;
import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.OutputRecord;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;
import com.welmerix.utilities.matchers.StringUtils;

import java.io.BufferedReader;
import java.util.List;

/**
 * Fills mobile app annotations from the IB's app store, keyed by the user agent string.
 */
public class NonBrowserTrafficCategorization {

	private AppStore appStore;
	private boolean inited;

	private final String APPSTORE = "AppStore";

	// Default values for browser properties
	private final String DALVIK = "Dalvik";
	private final String NON_BROWSER = "Non Browser";

	// Positions of the fields in the app store annotations
	private final int APP_NAME = 0;    
	private final int APP_CATEGORY = 1;
	private final int IAB_CATEGORY = 2;
	private final int SERVICE_PROVIDER = 3;

	/*
	 * Constructor creates an empty app store; it is filled by init
	 */
	public NonBrowserTrafficCategorization(){
		inited = false;
		appStore = new AppStore();
	}

	/**
	 * It is the initialization/setup method for IB data. It parses the
	 * app store section of the IB data for further use. Does nothing if
	 * already initialized.
	 * 
	 * @param reader
	 *            Reader for the IB file.
	 * @return true once initialized
	 * @throws InvalidRecordFormatException 
	 * @throws RecordNotFoundException 
	 */
	public boolean init(BufferedReader reader) throws InvalidRecordFormatException, RecordNotFoundException {
		// Only the first init does anything. Later calls, with either overload, return true and
		// leave the store unchanged.
		if(!inited){
			// Parse and initialize all the Object for non-browser types
			IBParser ibParser = new IBParser();
			// The empty store is registered under "AppStore" so the parser fills it, and the
			// instance the parser holds is read back afterwards.
			ibParser.addType(APPSTORE,appStore);
			ibParser.init(reader,true);
			appStore = (AppStore) ibParser.getType(APPSTORE);
			inited = true;
		}
		return inited;
	}

	/**
	 * Shares the inited flag with the reader overload, so whichever init runs first decides the
	 * store.
	 */
	public boolean init(AppStore app) {
		if(!inited){
			appStore = app;
			inited = true;
		}    
		return inited;
	}

	/**
	 * Process the user agent of the input record and provide its relevant app annotations
	 * 
	 * @param input InputRecord holding the user agent string and host name
	 *            
	 * @param record OutputRecord structure. Gets filled with mobile app
	 * 			annotations if the user agent is found in the app store
	 * 
	 * @return int  0 if success
	 * 		1 if userAgent string is null
	 *      2 if userAgent string is non browser type and not present in appstore  
	 */
	public int process(InputRecord input, OutputRecord record) {
		String userAgent = input.getUA();
		// A null user agent returns 1 before any prefix handling and leaves the record untouched.
		if(input.getUA() == null)
		{
			return 1;
		}

		//Temp solution to remove "Apple iPhone v" cases from user agent string
		if(input.getUA().startsWith("Apple iPhone v")){
			// The offsets equal the prefix lengths: "Apple iPhone v" is 14 characters, "Apple
			// iPhone OS v" 17 and "Apple iPad v" 12.
			userAgent = userAgent.substring(14);
			userAgent = StringUtils.removeSubstringBefore(userAgent, " ");
		}else if (input.getUA().startsWith("Apple iPhone OS v")){
			userAgent = userAgent.substring(17);
			userAgent = StringUtils.removeSubstringBefore(userAgent, " ");
		}else if (input.getUA().startsWith("Apple iPad v")){
			userAgent = userAgent.substring(12);
			userAgent = StringUtils.removeSubstringBefore(userAgent, " ");
		}


		// The lookup uses the stripped user agent. A miss returns 2 and leaves the record
		// unchanged.
		List<String> annotations = appStore.getAllDetails(userAgent);
		if(annotations == null)
		{
			return 2;
		}

		String applicationName;
		// The annotation list must have at least four entries, because indices 0 to 3 are read.
		applicationName = annotations.get(APP_NAME);

		record.setMobileAppName(applicationName);
		record.setMobileAppCategory(annotations.get(APP_CATEGORY));

		// To fill the UrlCategory and UrlTier2Category fields. UrlTier2Category isn't present in IB, as of now put a default string UNKNOWN.
		record.setUrlCategory(annotations.get(IAB_CATEGORY));
		record.setUrlTier2Category("UNKNOWN");         

		// Put the service provider as UrlBusinessEntity, the host name as reduced url and the Non Browser type.
		record.setUrlBusinessEntity(annotations.get(SERVICE_PROVIDER));
		// The reduced URL is the host name itself, not derived from the URL.
		record.setUrlReduced(input.getHostName());
		record.setMobileApplicationType(NON_BROWSER);

		return 0;
	}
}
