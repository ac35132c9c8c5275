package com.welmerix.main;

import com.welmerix.categorization.AppStore;
import com.welmerix.categorization.BrowserStore;
import com.welmerix.categorization.ContentType;
import com.welmerix.categorization.DeviceStore;
import com.welmerix.categorization.DomainStore;
import com.welmerix.categorization.FrameworkAppStore;
import com.welmerix.categorization.FrameworkStore;
import com.welmerix.categorization.IBParser;
import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.KeywordStore;
import com.welmerix.categorization.OutputRecord;
import com.welmerix.categorization.ServiceNamesStore;
import com.welmerix.categorization.TACStore;
import com.welmerix.configuration.BloomFilterConfigurationReader;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.encryption.Encryption;
import com.welmerix.exceptions.InitFailureException;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;
import com.welmerix.heavyhitter.IHeavyHitter;
import com.welmerix.heavyhitter.LossyButEfficientHeavyHitterImpl;
import com.welmerix.utilities.matchers.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Categorizes traffic records into URL, app, browser, device, TAC and content fields using stores
 * loaded from an encrypted information base. Uncategorized values are fed to a Heavy Hitter. init
 * must succeed before process or any Heavy Hitter getter is called.
 */
public class TrafficCategorization {

	/**
	 * Data structures
	 */
	private BrowserTrafficCategorization browserTraffic;
	private NonBrowserTrafficCategorization nonBrowserTraffic;
	private DeviceStore deviceStore;
	private ServiceNamesStore serviceNameStore;
	private TACStore tacStore;
	private BrowserStore browserStore; 
	private FrameworkStore frameworkStore;
	private FrameworkAppStore frameworkAppStore;
	private ContentType contentStore;
	private DomainStore audited;
	private DomainStore unAudited;
	private DomainStore ipAddressHostname;
	private KeywordStore keyword;
	private AppStore app;
	private BloomFilterConfigurationReader bloomFilterConfiguration;
	private IHeavyHitter heavyHitter;
	private boolean inited;
	
	/**
	 * Support value with which the Heavy Hitter is initialized.
	 */
	private double supportValueForHeavyHitters;

	/**
	 * Constants
	 */
	private final String UNKNOWN = "UNKNOWN";
	private final String NON_BROWSER = "Non Browser";
	private final String DEVICE = "Device";
	private final String BROWSER = "Browser";
	private final String AUDITED = "Audited";
	private final String FRAMEWORK = "Framework";
	private final String FRAMEWORK_APP_STORE = "FrameworkAppStore";
	private final String CONTENT_STORE = "MIMEContent";
	private final String UNAUDITED = "UnAudited";
	private final String IPADDRESSHOSTNAME = "IpAddressHostname";
	private final String KEYWORD = "Keyword";
	private final String APP = "AppStore";
	private final String DALVIK = "Dalvik";
	private final String TAC = "Tac";
	private final String DEFAULT_LANGUAGE = "English";
	private final String NOT_APPLICABLE = "NOT_APPLICABLE";
	private final String BLANKS = " ";
	private final String URL_IDENTIFIER = "URL";
	private final String UA_IDENTIFIER = "UA";
	private static final String TAC_IDENTIFIER = "TAC";
	private static final String SERVICE_NAME = "ServiceNameStore";
	private static final String SP_IDENTIFIER = "ServiceProvider";
	private static final String DEVICE_IDENTIFIER = "Device";
	private static final String MOBILE_APP_IDENTIFIER = "MobileApp";
	private static final String UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER =
			"UncategorizedContent";
	private final String QUOTES = "\"";
	private final String CONFIGURATION = "Configuration";
	private final String FURTHER_PROCESS = "FURTHER_PROCESS";
	
	//Delimiters for extracting the TAC from IMEI number
	protected static final String[] TAC_DELIMITERS = {"-",";"," ","/",":","@","(","_",")",",","[","+","&","\""};
	
	//IB Version and Jar Version values
	private String ibVersion ;
	private String jarVersion ;
	
	//Strips surrounding quotes from the host name, URL, UA and IMEI of the input record
	private void performCleanup(InputRecord input)
	{
		if(input.getHostName() != null && input.getHostName().startsWith("\""))
		{
			String hostname = input.getHostName();
			hostname = hostname.substring(1);
			if(hostname.endsWith("\""))
			{
				int length = hostname.length();
				hostname = hostname.substring(0, length - 1);
			}
			input.setHostName(hostname);
		}
		
		if(input.getUrl() != null && input.getUrl().startsWith("\""))
		{
			String url = input.getUrl();
			url = url.substring(1);
			if(url.endsWith("\""))
			{
				int length = url.length();
				url = url.substring(0, length - 1);
			}
			input.setUrl(url);
		}
		
		if(input.getUA() != null && input.getUA().startsWith("\""))
		{
			String userAgent = input.getUA();
			userAgent = userAgent.substring(1);
			if(userAgent.endsWith("\""))
			{
				int length = userAgent.length();
				userAgent = userAgent.substring(0, length - 1);
			}
			input.setUA(userAgent);
		}
		
		if(input.getIMEINumber() != null && input.getIMEINumber().startsWith("\""))
		{
			String imei = input.getIMEINumber();
			imei = imei.substring(1);
			if(imei.endsWith("\""))
			{
				int length = imei.length();
				imei = imei.substring(0, length - 1);
			}
			input.setIMEINumber(imei);
		}
	}

	/**
	 * Creates the categorizer with default store caches.
	 */
	public TrafficCategorization() {
		inited = false;
		ibVersion = "0.0";
		jarVersion = "8.0.0";
		browserTraffic = new BrowserTrafficCategorization();
		nonBrowserTraffic = new NonBrowserTrafficCategorization();
		deviceStore = new DeviceStore();
		serviceNameStore = new ServiceNamesStore();
		tacStore = new TACStore();
		browserStore = new BrowserStore();
		frameworkStore = new FrameworkStore();
		frameworkAppStore = new FrameworkAppStore();
		contentStore = new ContentType();
		keyword = new KeywordStore();
		app = new AppStore();
		bloomFilterConfiguration = new BloomFilterConfigurationReader();
		audited = new DomainStore();
		unAudited = new DomainStore();
		ipAddressHostname = new DomainStore();
		// -1 marks the support value as unset, so init builds the default Heavy Hitter unless an
		// overload supplies one.
		supportValueForHeavyHitters = -1.0d;
	}
	
	/**
	 * Creates the categorizer with one cache size shared by the Domain, AppStore,
	 * Device and TAC stores.
	 * @param cacheSize Cache Size
	 */
	public TrafficCategorization(int cacheSize) { 
		inited = false;
		ibVersion = "0.0";
		jarVersion = "8.0";
		browserTraffic = new BrowserTrafficCategorization();
		nonBrowserTraffic = new NonBrowserTrafficCategorization(); 
		deviceStore = new DeviceStore(cacheSize);
		serviceNameStore = new ServiceNamesStore();
		tacStore = new TACStore(cacheSize);
		browserStore = new BrowserStore();
		frameworkStore = new FrameworkStore();
		frameworkAppStore = new FrameworkAppStore();
		contentStore = new ContentType();
		keyword = new KeywordStore();
		app = new AppStore(cacheSize);
		bloomFilterConfiguration = new BloomFilterConfigurationReader();
		audited = new DomainStore(cacheSize);
		unAudited = new DomainStore(cacheSize);
		ipAddressHostname = new DomainStore(cacheSize);
		supportValueForHeavyHitters = -1.0d;
	}
	
	/**
	 * Creates the categorizer with separate cache sizes for the Domain, AppStore,
	 * Device and TAC stores.
	 * @param cacheSizeDomain Cache Size for Domain Store
	 * @param cacheSizeApp Cache Size for App Store
	 * @param cacheSizeDevice Cache Size for Device Store
	 * @param cacheSizeTac Cache Size for TAC Store
	 */
	public TrafficCategorization(int cacheSizeDomain,int cacheSizeApp,
			int cacheSizeDevice, int cacheSizeTac) {
		inited = false;
		ibVersion = "0.0";
		jarVersion = "8.0";
		browserTraffic = new BrowserTrafficCategorization();
		nonBrowserTraffic = new NonBrowserTrafficCategorization(); 
		deviceStore = new DeviceStore(cacheSizeDevice); 
		serviceNameStore = new ServiceNamesStore();
		tacStore = new TACStore(cacheSizeTac);
		browserStore = new BrowserStore();
		frameworkStore = new FrameworkStore();
		frameworkAppStore = new FrameworkAppStore();
		contentStore = new ContentType();
		keyword = new KeywordStore();
		app = new AppStore(cacheSizeApp);
		bloomFilterConfiguration = new BloomFilterConfigurationReader();
		audited = new DomainStore(cacheSizeDomain);
		unAudited = new DomainStore(cacheSizeDomain);
		ipAddressHostname = new DomainStore(cacheSizeDomain);
		supportValueForHeavyHitters = -1.0d;
	}

	/**
	 * Initializes the Traffic Categorizer Library by
	 * building and loading all the Stores and IB version.
	 * If no valid support value was set, a default Heavy Hitter is created.
	 * @param file reader of the encrypted IB
	 * @return True - if information base was successfully loaded
	 * 				False - otherwise
	 * @throws InvalidRecordFormatException
	 * @throws RecordNotFoundException
	 */
	public boolean init(BufferedReader file,
			BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile) throws InvalidRecordFormatException, RecordNotFoundException {
		// Loading happens only once per instance. Later calls skip parsing and return the stored
		// inited flag, but the overloads still replace heavyHitter before they get here.
		if (!inited) {
			BufferedReader decFile = null;
			IBParser parser = new IBParser();
			parser.addType(DEVICE, deviceStore);
			parser.addType(SERVICE_NAME, serviceNameStore);
			parser.addType(TAC, tacStore);
			parser.addType(BROWSER, browserStore);
			parser.addType(APP, app);
			parser.addType(FRAMEWORK,frameworkStore);
			parser.addType(FRAMEWORK_APP_STORE,frameworkAppStore);
			parser.addType(CONTENT_STORE,contentStore);
			parser.addType(AUDITED, audited);
			parser.addType(UNAUDITED, unAudited);
			parser.addType(IPADDRESSHOSTNAME, ipAddressHostname);
			parser.addType(KEYWORD, keyword);

			try {
				decFile = Encryption.decrypt(file, symmetricKeyFile, keyFile, ivFile);

				if (file != decFile)
					file = null;
			} catch (Exception e) {
				// Any failure during decryption, whatever its type, is reported as
				// InvalidRecordFormatException, and the original exception is not attached.
				throw new InvalidRecordFormatException(
						"Decrption of IB failed");
			}
			
			//Get the IB version from the First Line 
			try {
				// The first line of the decrypted IB is the IB version. If reading fails, it falls
				// back to "0.0", whose major version 0 makes isCompatible false for jar major 8.
				ibVersion = decFile.readLine();
			} catch(Exception ex) {
				ibVersion = "0.0";
			}

			String configuration = null;
			IBParser configurationParser = new IBParser();
			configurationParser.addType(CONFIGURATION, bloomFilterConfiguration);
			// The configuration pass is expected to end by throwing RecordNotFoundException at the
			// first record it does not own. That ending counts as success only when the Audited,
			// Unaudited and IP address configurations are all non-empty; otherwise the exception
			// propagates out of init.
			try {
				configurationParser.init(decFile, true);
			} catch (RecordNotFoundException e) {
				
				if (!bloomFilterConfiguration.getAuditedConfiguration().isEmpty() && !bloomFilterConfiguration.getUnauditedConfiguration().isEmpty() && !bloomFilterConfiguration.getIPAddressConfiguration().isEmpty() ) {
					// The domain stores are set up from the bloom filter configuration here,
					// before the main parse, which fills the same store objects registered above.
					audited.initCategoryStore(bloomFilterConfiguration.getAuditedConfiguration());
					unAudited.initCategoryStore(bloomFilterConfiguration.getUnauditedConfiguration());
					ipAddressHostname.initCategoryStore(bloomFilterConfiguration.getIPAddressConfiguration());
					// The exception message is kept and handed to the main parser before the rest
					// of the stream, so the line that stopped the configuration pass is still
					// parsed. If the configuration pass returns normally, configuration stays
					// null.
					configuration = e.getMessage();
				} else {
					throw e;
				}
			}
			
			// Order matters: the version line, then the configuration records, then this
			// carried-over record, and then the remaining records are all read from the one
			// decrypted reader.
			parser.addRecord(configuration);
			parser.init(decFile, false);
			
			// Both are initialized, and init succeeds only if both do.
			inited = browserTraffic.init(audited, unAudited, ipAddressHostname, keyword);
			inited = nonBrowserTraffic.init(app) && inited;
			// The stores are fetched back from the parser after parsing. Device matchers can only
			// be built once the device records are loaded.
			deviceStore = (DeviceStore) parser.getType(DEVICE);
			deviceStore.initializeMatchers();
			browserStore = (BrowserStore) parser.getType(BROWSER);
			tacStore = (TACStore) parser.getType(TAC);
			serviceNameStore =(ServiceNamesStore) parser.getType(SERVICE_NAME);
			// -1 from the constructors, or any value outside the open range (0, 1), means no
			// usable support value was given. In that case a default Heavy Hitter is built here. A
			// value inside the range was already used by an overload, so this never replaces that
			// instance.
			if (supportValueForHeavyHitters >= 1 || supportValueForHeavyHitters <= 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl();
			}
		}
		return inited;
	}
	
	/**
	 *	Initializes the Traffic Categorizer Library by
	 * building and loading all the Stores and IB version. The values at which Heavy Hitter must be initialized must also
	 * be passed from user as parameter. 
	 * @param file reader of the encrypted IB
	 * @param supportValueHeavyHitters
	 * @return True - if information base was loaded properly
	 * 				False - otherwise.
	 * @throws InvalidRecordFormatException
	 * @throws RecordNotFoundException
	 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			// The range is exclusive. 0.05 builds a configured Heavy Hitter, while 0 or 1 falls
			// through to the default built in the four-argument init.
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}
		
		/**
		 * Initializes the Traffic Categorizer Library by
		 * building and loading all the Stores and IB version. The values at which Heavy Hitter must be initialized
		 * and whether the collection of URL and UA is offline and needed for Traffic Categorization and Heavy Hitter
		 * must also be passed from user as parameter.
		 * @param file reader of the encrypted IB
		 * @param supportValueHeavyHitters
		 * @param enableOfflineUrl
		 * @param enableOfflineUA
		 * @param enableOfflineTac
		 * @return True - if information base was loaded properly
		 * 				False - otherwise.
		 * @throws InvalidRecordFormatException
		 * @throws RecordNotFoundException
		 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters, boolean enableOfflineUrl, boolean enableOfflineUA, boolean enableOfflineTac) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters, enableOfflineUrl, enableOfflineUA, enableOfflineTac);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}
		
		/**
		 * This method must be used if there is a need to collect STATS for Service Provider, Device and Mobile App
		 * by HHP along with URL, UA and TAC. This method initializes the Traffic Categorizer Library by
		 * building and loading all the Stores and IB version.The values at which Heavy Hitter must be initialized
		 * and whether the collection of URL and UA is offline and needed for Traffic Categorization and Heavy Hitter
		 * must also be passed from user as parameter.
		 * @param supportValueHeavyHitters
		 * @param enableOfflineUrl
		 * @param enableOfflineUA
		 * @param enableOfflineTac
		 * @param enableSPStatsCollection
		 * @param enableDeviceStatsCollection
		 * @param enableMobileAppStatsCollection
		 * @return True - if information base was loaded properly
		 * 				False - otherwise.
		 * @throws InvalidRecordFormatException
		 * @throws RecordNotFoundException
		 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters, boolean enableOfflineUrl, boolean enableOfflineUA, boolean enableOfflineTac, boolean enableSPStatsCollection, boolean enableDeviceStatsCollection, boolean enableMobileAppStatsCollection) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters, enableOfflineUrl, enableOfflineUA, enableOfflineTac, enableSPStatsCollection, enableDeviceStatsCollection, enableMobileAppStatsCollection);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}
		
		/**
		 * This method must be used if there is a need to collect STATS for Service Provider, Device and Mobile App
		 * by HHP along with URL, UA and TAC. The maximum size of heavy hitter map must also be 
		 * specified 
		 * This method initializes the Traffic Categorizer Library by
		 * building and loading all the Stores and IB version.The values at which Heavy Hitter must be initialized
		 * and whether the collection of URL and UA is offline and needed for Traffic Categorization and Heavy Hitter
		 * must also be passed from user as parameter.
		 * @param supportValueHeavyHitters
		 * @param enableOfflineUrl
		 * @param enableOfflineUA
		 * @param enableOfflineTac
		 * @param enableSPStatsCollection
		 * @param enableDeviceStatsCollection
		 * @param enableMobileAppStatsCollection
		 * @param maxSizeOfHeavyHitterMap
		 * @return True - if information base was loaded properly
		 * 				False - otherwise.
		 * @throws InvalidRecordFormatException
		 * @throws RecordNotFoundException
		 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters, boolean enableOfflineUrl, boolean enableOfflineUA, boolean enableOfflineTac, boolean enableSPStatsCollection, boolean enableDeviceStatsCollection, boolean enableMobileAppStatsCollection, int maxSizeOfHeavyHitterMap) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters, enableOfflineUrl, enableOfflineUA, enableOfflineTac, enableSPStatsCollection, enableDeviceStatsCollection, enableMobileAppStatsCollection, maxSizeOfHeavyHitterMap);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}
		
		/**
		 * This method must be used if there is a need to collect STATS for Service Provider, Device and Mobile App
		 * by HHP along with URL, UA and TAC. It also includes the support for collecting MIME
		 * in case of Uncategorized MIME or Offline collection. This method initializes the Traffic Categorizer Library by
		 * building and loading all the Stores and IB version.The values at which Heavy Hitter must be initialized
		 * and whether the collection of URL and UA is offline and needed for Traffic Categorization and Heavy Hitter
		 * must also be passed from user as parameter.
		 * @param supportValueHeavyHitters
		 * @param enableOfflineUrl
		 * @param enableOfflineUA
		 * @param enableOfflineTac
		 * @param enableSPStatsCollection
		 * @param enableDeviceStatsCollection
		 * @param enableMobileAppStatsCollection
		 * @param enableOfflineMime
		 * @return True - if information base was loaded properly
		 * 				False - otherwise.
		 * @throws InvalidRecordFormatException
		 * @throws RecordNotFoundException
		 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters, boolean enableOfflineUrl, boolean enableOfflineUA, boolean enableOfflineTac, boolean enableSPStatsCollection, boolean enableDeviceStatsCollection, boolean enableMobileAppStatsCollection, boolean enableOfflineMime) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters, enableOfflineUrl, enableOfflineUA, enableOfflineTac, enableSPStatsCollection, enableDeviceStatsCollection, enableMobileAppStatsCollection, enableOfflineMime);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}
		
		/**
		 * This method must be used if there is a need to collect STATS for Service Provider, Device and Mobile App
		 * by HHP along with URL, UA and TAC. It also includes the support for collecting MIME
		 * in case of Uncategorized MIME or Offline collection. This method initializes the Traffic Categorizer Library by
		 * building and loading all the Stores and IB version.The values at which Heavy Hitter must be initialized
		 * and whether the collection of URL and UA is offline and needed for Traffic Categorization and Heavy Hitter
		 * must also be passed from user as parameter.The maximum size of heavy hitter map must also be specified
		 * @param supportValueHeavyHitters
		 * @param enableOfflineUrl
		 * @param enableOfflineUA
		 * @param enableOfflineTac
		 * @param enableSPStatsCollection
		 * @param enableDeviceStatsCollection
		 * @param enableMobileAppStatsCollection
		 * @param enableOfflineMime
		 * @param maxSizeOfHeavyHitterMap
		 * @return True - if information base was loaded properly
		 * 				False - otherwise.
		 * @throws InvalidRecordFormatException
		 * @throws RecordNotFoundException
		 */
		public boolean init(BufferedReader file,
				BufferedInputStream symmetricKeyFile,BufferedInputStream keyFile, BufferedInputStream ivFile, double supportValueHeavyHitters, boolean enableOfflineUrl, boolean enableOfflineUA, boolean enableOfflineTac, boolean enableSPStatsCollection, boolean enableDeviceStatsCollection, boolean enableMobileAppStatsCollection, boolean enableOfflineMime, int maxSizeOfHeavyHitterMap) throws InvalidRecordFormatException, RecordNotFoundException {
			supportValueForHeavyHitters = supportValueHeavyHitters;
			if (supportValueForHeavyHitters < 1 && supportValueForHeavyHitters > 0) {
				heavyHitter = new LossyButEfficientHeavyHitterImpl(supportValueForHeavyHitters, enableOfflineUrl, enableOfflineUA, enableOfflineTac, enableSPStatsCollection, enableDeviceStatsCollection, enableMobileAppStatsCollection, enableOfflineMime, maxSizeOfHeavyHitterMap);
			}
			return init(file, symmetricKeyFile, keyFile, ivFile);
		}

	/**
	 * Gives out the details of Jar Version being used, IB Version and Compatibility
	 * details comparing the same.
	 * @return Jar version, IB version and compatibility text
	 * @throws InitFailureException if the library has not been initialized
	 */
	public String getIBandJarVersionDetails() throws InitFailureException {
		if (inited) {
			String returnValue = "Jar Version:"+jarVersion+"\n"+"IB Version:"+ibVersion+"\n";
			if(isCompatible()) {
				returnValue += "Jar and IB compatible";
			} else {
				returnValue +="Jar and IB not compatible";
			}
			return returnValue;
		} else {
			throw new InitFailureException("init() method not called");
		}
	}
	
	/**
	 * Gives out the Version of Jar
	 * @return Jar version
	 */
	public String getJarVersion() {
		return jarVersion;
	}
	
	/**
	 * Checks if Jar version is compatible with IB version
	 * @return true - if Jar version is compatible with IB version,
	 * 			false - if Jar version is not compatible with IB Version
	 */
	private boolean isCompatible() {
		// Only the text before the first "." is compared. Jar "8.0.0" and "8.0" both give 8. With
		// IB "9.2", 8 <= 9 is compatible; with IB "7.5", it is not. A non-numeric major part makes
		// Integer.parseInt throw NumberFormatException.
		String jarMajorVersion = StringUtils.truncateTillFirstOccurance(jarVersion,0,new String[]{"."});
		String ibMajorVersion = StringUtils.truncateTillFirstOccurance(ibVersion,0,new String[]{"."});
		
		if (Integer.parseInt(jarMajorVersion)<=Integer.parseInt(ibMajorVersion)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up service details by host name, and falls back to the URL only when the host lookup
	 * returns an empty list. That list must never be null, because only isEmpty is checked.
	 */
	private boolean checkServiceDetails(InputRecord input, OutputRecord record, StringBuilder hostname)
	{
		boolean serviceDetailsFound = false;
		List<String> serviceDetails = null;
		serviceDetails = serviceNameStore.getDetails(input.getHostName());
		if(serviceDetails.isEmpty())
		{
			serviceDetails = serviceNameStore.getDetails(input.getUrl());
		}
		// Six entries is a full service match. Index 0 is the app name, 1 the URL category, 3 the
		// app category, 4 the business entity (also used as the reduced URL), and 5 the type,
		// where "Browser" selects the browser layout.
		if(serviceDetails.size() == 6)
		{
			serviceDetailsFound = true;
			if (serviceDetails.get(5).equals(BROWSER)) {
				record.setMobileApplicationType(BROWSER);
				record.setUrlCategory(serviceDetails.get(1));
				record.setUrlTier2Category(UNKNOWN);
				record.setUrlBusinessEntity(serviceDetails.get(4));
				record.setUrlReduced(serviceDetails.get(4));
				record.setUrlLanguage(DEFAULT_LANGUAGE);
				record.setMobileBrowser("Mozilla");
				record.setMobileAppName("Mozilla");
				record.setMobileAppCategory(BROWSER);
			}
			else {
				record.setMobileApplicationType(NON_BROWSER);
				record.setUrlCategory(serviceDetails.get(1));
				record.setUrlTier2Category(UNKNOWN);
				record.setUrlBusinessEntity(serviceDetails.get(4));
				record.setUrlReduced(serviceDetails.get(4));
				record.setUrlLanguage(DEFAULT_LANGUAGE);
				record.setMobileBrowser(NOT_APPLICABLE);
				record.setMobileAppName(serviceDetails.get(0));
				record.setMobileAppCategory(serviceDetails.get(3));
			}
		}
		else if(serviceDetails.size() == 2)
		{
			hostname.append(serviceDetails.get(1));
			serviceDetailsFound = false;
		}
		return serviceDetailsFound;
	}

	/**
	 * Categorizes the URL, user agent, IMEI and content type of the input record
	 * into the output record and feeds uncategorized values to the Heavy Hitter.
	 * @param input
	 * @param record
	 */
	public void process(InputRecord input, OutputRecord record) {
		if (record == null) {
			record = new OutputRecord();
		}
		// Cleanup must run before any lookup so that the service, browser, device and TAC stores
		// see unquoted values.
		performCleanup(input);
		int returnCode = 0;
		StringBuilder defaultBrowser = new StringBuilder();
		DeviceDetails deviceDetails = null;
		boolean isBrowser;
		// A one-element array lets isBrowser report back whether the device store's browser name
		// may override the default browser.
		boolean overridableBrowser[] = new boolean[1];
		overridableBrowser[0] = false;
		StringBuilder hostname = new StringBuilder();
		boolean serviceDetailsFound = checkServiceDetails(input, record, hostname);
		
		if(serviceDetailsFound == false)
		{
			isBrowser = browserStore.isBrowser(input.getUA(), defaultBrowser, overridableBrowser);
			if (isBrowser) {
				
				// An empty builder means checkServiceDetails supplied no substitute host, so the
				// input itself is categorized.
				if (hostname.toString().equals("")) {
					returnCode = browserTraffic.process(input, record);
					if (returnCode != 0) {
						// Return code 3 keeps the raw URL as the reduced URL. Any other non-zero
						// code retries with host and URL swapped: the host becomes the RFC-based
						// domain of the URL (or the raw URL if it is malformed), and the URL
						// becomes the original host.
						if (returnCode == 3) {
							record.setUrlCategory(UNKNOWN);
							record.setUrlTier2Category(UNKNOWN);
							record.setUrlBusinessEntity(UNKNOWN);
							record.setUrlReduced(input.getUrl());
							record.setMobileApplicationType(BROWSER);
							record.setUrlLanguage(DEFAULT_LANGUAGE);
							record.setLogURL(input.getUrl());
						}
						else
						{
							InputRecord modifiedInput = new InputRecord();
							String hostNameFromUrl = null;
							try {
								hostNameFromUrl = browserTraffic.getDomainNameRfcBased(input.getUrl());
							} catch (MalformedURLException urlEx) {
								hostNameFromUrl = input.getUrl();
							}
							modifiedInput.setHostName(hostNameFromUrl);
							modifiedInput.setUrl(input.getHostName());
							int rcode = browserTraffic.process(modifiedInput, record);
							if (rcode != 0) {
								record.setUrlCategory(UNKNOWN);
								record.setUrlTier2Category(UNKNOWN);
								record.setUrlBusinessEntity(UNKNOWN);
								record.setMobileApplicationType(BROWSER);
								record.setUrlLanguage(DEFAULT_LANGUAGE);
								record.setLogURL(input.getUrl());
							}
						}
					}
				}
				else
				{
					InputRecord modifiedInput = new InputRecord();
					modifiedInput.setHostName(hostname.toString());
					modifiedInput.setUrl(hostname.toString());
					int rcode = browserTraffic.process(modifiedInput, record);
					if (rcode != 0) {
						record.setUrlCategory(UNKNOWN);
						record.setUrlTier2Category(UNKNOWN);
						record.setUrlBusinessEntity(UNKNOWN);
						record.setMobileApplicationType(BROWSER);
						record.setUrlLanguage(DEFAULT_LANGUAGE);
						record.setLogURL(input.getUrl());
					}
				}
				
				deviceDetails  =  deviceStore.getDeviceDetails(input.getUA());
				String browser = null;
				if (deviceDetails != null) {
					browser = deviceDetails.getBrowser();
				}
				// The browser name from the device store wins only when isBrowser marked the match
				// overridable and that name is non-empty; otherwise the name isBrowser returned is
				// used.
				if (overridableBrowser[0] == true && browser != null && !browser.isEmpty()) {
					record.setMobileBrowser(browser);
					record.setMobileAppName(browser);
				} else {
					record.setMobileBrowser(defaultBrowser.toString());
					record.setMobileAppName(defaultBrowser.toString());
				}
				record.setMobileAppCategory(BROWSER);
			} 
			else {
				returnCode = nonBrowserTraffic.process(input, record);
				if (returnCode != 0) {
					record.setMobileAppCategory(UNKNOWN);
					record.setMobileAppName(UNKNOWN);
					record.setUrlCategory(UNKNOWN);
					record.setUrlTier2Category(UNKNOWN);
					record.setUrlReduced(input.getHostName());
					if (input.getHostName() != null) {
						record.setUrlBusinessEntity(input.getHostName());
					}
					else {
						record.setUrlBusinessEntity(UNKNOWN);
					}
					record.setMobileApplicationType(NON_BROWSER);
					record.setLogUA(input.getUA());
				}
				// The type is forced to Non Browser whether or not nonBrowserTraffic succeeded.
				// The framework branch below may change it back to Browser.
				record.setMobileApplicationType(NON_BROWSER);
				record.setMobileBrowser(NOT_APPLICABLE);
				
				// A non-browser app that is a known framework also gets browser-style URL
				// categorization. Its final app identity then comes from the framework app store,
				// keyed by the business entity just set.
				if (frameworkStore.isFramework(record.getMobileAppName())) {
					int rc = browserTraffic.process(input, record);
					if (rc != 0) {
						InputRecord modifiedInput = new InputRecord();
						String hostNameFromUrl = null;
						try {
							hostNameFromUrl = browserTraffic.getDomainNameRfcBased(input.getUrl());
						} catch (MalformedURLException urlEx) {
							hostNameFromUrl = input.getUrl();
						}
						modifiedInput.setHostName(hostNameFromUrl);
						modifiedInput.setUrl(input.getHostName());
						rc = browserTraffic.process(modifiedInput, record);
						if (rc != 0) {
							record.setUrlCategory(UNKNOWN);
							record.setUrlTier2Category(UNKNOWN);
							record.setUrlBusinessEntity(UNKNOWN);
							record.setUrlLanguage(DEFAULT_LANGUAGE);
							record.setLogURL(input.getUrl());
						}
					}
					List<String> appDetails = frameworkAppStore.getAllDetails(record.getUrlBusinessEntity());
					if (appDetails == null) {
						record.setMobileApplicationType(BROWSER);
						record.setMobileAppCategory(BROWSER);
						// The browser name must be set before the app name, because the app name
						// is copied from getMobileBrowserName.
						record.setMobileBrowser(frameworkStore.getBrowserName(record.getMobileAppName()));
						record.setMobileAppName(record.getMobileBrowserName());
					}
					else {
						// Indexes 0 to 3 are app name, app category, URL category and tier-2 URL
						// category.
						record.setMobileAppName(appDetails.get(0));
						record.setMobileAppCategory(appDetails.get(1));
						record.setUrlCategory(appDetails.get(2));
						record.setUrlTier2Category(appDetails.get(3));
						record.setMobileApplicationType(NON_BROWSER);
					}
				}

				deviceDetails  =  deviceStore.getDeviceDetails(input.getUA());	
				record.setUrlLanguage(DEFAULT_LANGUAGE);
			}
		}
		else
		{
			// A service match already filled the URL fields. isBrowser still runs here, but only
			// for its default browser name and override flag.
			isBrowser = browserStore.isBrowser(input.getUA(), defaultBrowser, overridableBrowser);
			deviceDetails = deviceStore.getDeviceDetails(input.getUA());
			if(record.getMobileApplicationType().equals(BROWSER))
			{
				String browser = null;
				if(deviceDetails != null)
				{
					browser = deviceDetails.getBrowser();
				}
				// When the UA is not recognized as a browser, "Mozilla" is used, the same name
				// that checkServiceDetails sets for browser services.
				if(isBrowser == false)
				{
					defaultBrowser = new StringBuilder();
					defaultBrowser.append("Mozilla");
				}
				if(overridableBrowser[0] == true && browser != null && !browser.isEmpty())
				{
					System.out.println(browser.length());
					record.setMobileBrowser(browser);
					record.setMobileAppName(browser);
				}
				else
				{
					record.setMobileBrowser(defaultBrowser.toString());
					record.setMobileAppName(defaultBrowser.toString());
				}
			}
		}
		//Get the TAC
		List<String> tacRelatedAnnotations  =  tacStore.getAllDetails(input.getIMEINumber());

		// A TAC store miss falls back to the first 8 characters of the IMEI, cut at the first of
		// TAC_DELIMITERS. For example, "353325101234567" gives "35332510". When nothing precedes
		// the delimiter, the whole IMEI is counted by the Heavy Hitter and the TAC is recorded as
		// "NULL".
		if (tacRelatedAnnotations == null) {
			if(input.getIMEINumber() != null && !input.getIMEINumber().equals(""))
			{
				int lengthOfTac = input.getIMEINumber().length() > 8 ? 8 : input.getIMEINumber().length();
				String typeAccessCode = StringUtils.truncateTillFirstOccurance(input.getIMEINumber().substring(0,lengthOfTac),0,TAC_DELIMITERS);
				if(typeAccessCode.length() > 0)
				{
					heavyHitter.add(TAC_IDENTIFIER, typeAccessCode, input.getTonnage());
					record.setTac(typeAccessCode);
				}
				else
				{
					heavyHitter.add(TAC_IDENTIFIER, input.getIMEINumber(), input.getTonnage());
					record.setTac("NULL");
				}
			}
			else
			{
				heavyHitter.add(TAC_IDENTIFIER, "NULL", input.getTonnage());
				record.setTac("NULL");
			}
			// Device details from the UA fill the manufacturer and model only on a TAC miss. A TAC
			// hit below always takes precedence.
			if (deviceDetails != null) {
				record.setMobiledeviceManufacturer(deviceDetails.getManufacturer());
				record.setMobileDeviceModel(deviceDetails.getModel());
				record.setMobileDeviceSource(UA_IDENTIFIER);
				record.setMobileDeviceGroup(UNKNOWN);
			} else {
				record.setMobiledeviceManufacturer(UNKNOWN);
				record.setMobileDeviceModel(UNKNOWN);
				record.setMobileDeviceGroup(UNKNOWN);
				record.setMobileDeviceSource(NOT_APPLICABLE);
				record.setLogUA(input.getUA());
			}
		}
		else {
			// Annotation indexes 0 to 3 are TAC, manufacturer, model and device group.
			record.setTac(tacRelatedAnnotations.get(0));
			String manufacturer = tacRelatedAnnotations.get(1);
			record.setMobiledeviceManufacturer(manufacturer);
			record.setMobileDeviceModel(tacRelatedAnnotations.get(2));
			record.setMobileDeviceGroup(tacRelatedAnnotations.get(3));
			record.setMobileDeviceSource(TAC_IDENTIFIER);
		}

		// The operating system comes from the UA even when the TAC matched. The builder is read
		// back after getOSVersion because that call receives it as a mutable StringBuilder.
		if (deviceDetails != null) {
			 StringBuilder operatingSystem = new StringBuilder(deviceDetails.getOperatingSystem());

			 String osVersion = DeviceStore.getOSVersion(input.getUA(), operatingSystem);
			 record.setMobileOperatingSystem(operatingSystem.toString());
			 record.setMobileOSVersion(osVersion);
		} else {
			record.setMobileOperatingSystem(UNKNOWN);
			record.setMobileOSVersion(UNKNOWN);
		}
		// The list must hold two levels. UNKNOWN at either level counts the raw content type, or
		// "NULL" when it is absent, as uncategorized.
		List<String> contentTypes  =  contentStore.getBothContentTypes(input.getContentType());
		record.setContentType(contentTypes.get(0));
		record.setContentTypeLevel2(contentTypes.get(1));
		if (contentTypes.get(0).equals(UNKNOWN) || contentTypes.get(1).equals(UNKNOWN)) {
			if(input.getContentType() != null)
			{
				heavyHitter.add(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER, input.getContentType(), input.getTonnage());
			}
			else
				heavyHitter.add(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER, "NULL", input.getTonnage());
		}
		// A logged URL is counted by its RFC-based domain. If the URL is malformed, the host's
		// domain is used, then the raw host, and then the raw logged URL when there is no host.
		if (record.isURLLogged()) {
			if(record.getLogURL() != null && !record.getLogURL().equals(""))
			{
				try
				{
					heavyHitter.add(URL_IDENTIFIER, browserTraffic.getDomainNameRfcBased(record.getLogURL()), input.getTonnage());
				}
				catch(MalformedURLException e) {
					if(input.getHostName() != null && !input.getHostName().equals(""))
					{
						try
						{
							heavyHitter.add(URL_IDENTIFIER, browserTraffic.getDomainNameRfcBased(input.getHostName()), input.getTonnage());
						}
						catch(MalformedURLException x)
						{
							heavyHitter.add(URL_IDENTIFIER, input.getHostName(), input.getTonnage());
						}
					}
					else
					{
						heavyHitter.add(URL_IDENTIFIER, record.getLogURL(), input.getTonnage());
					}
				}
			}
			else
				heavyHitter.add(URL_IDENTIFIER, "NULL", input.getTonnage());
		}
		if (record.isUALogged()) {
			if(record.getLogUA() != null && !record.getLogUA().equals(""))
			{
				heavyHitter.add(UA_IDENTIFIER, record.getLogUA(), input.getTonnage());
			}
			else
				heavyHitter.add(UA_IDENTIFIER, "NULL", input.getTonnage());
		}
		
		// Service provider, mobile app and device statistics skip UNKNOWN values. These three
		// fields must be non-null here because equals is called on them.
		if(!record.getUrlBusinessEntity().equals(UNKNOWN))
		{
			heavyHitter.add(SP_IDENTIFIER,record.getUrlBusinessEntity(),input.getTonnage());
		}
		if(!record.getMobileAppName().equals(UNKNOWN))
		{
			heavyHitter.add(MOBILE_APP_IDENTIFIER,record.getMobileAppName(),input.getTonnage());
		}
		if(!record.getMobileDeviceModel().equals(UNKNOWN))
		{
			heavyHitter.add(DEVICE_IDENTIFIER, record.getMobileDeviceModel(), input.getTonnage());
		}
	}
	
	/**
	 * @return Heavy Hitter Object
	 */
	public IHeavyHitter getHeavyHitter() {
		return heavyHitter;
	}

	/**
	 * 
	 * @return Number of URLs that were found uncategorized
	 */
	public Long getTotalUncategorizedHitsInUrl() {
		// heavyHitter is assigned only during init. Before that, this call and the other totals
		// below throw NullPointerException.
		return heavyHitter.getTotalNumberOfUncategorizedUrlsProcessed();
	}

	/**
	 * 
	 * @return Total tonnage of uncategorized URLs
	 */
	public Long getTotalUncategorizedTonnageInUrl() {
		return heavyHitter.getTotalTonnageOfUncategorizedUrls();
	}

	/**
	 * 
	 * @return total number of mime found to be uncategorized
	 */
	public Long getTotalUncategorizedHitsInMime() {
		return heavyHitter.getTotalNumberOfUncategorizedMimeProcessed();
	}

	/**
	 * 
	 * @return Total tonnage of MIME types that were found uncategorized
	 */
	public Long getTotalUncategorizedTonnageInMime() {
		return heavyHitter.getTotalTonnageOfUncategorizedMime();
	}

	/**
	 * 
	 * @return Total number of UAs found uncategorized
	 */
	public Long getTotalUncategorizedHitsInUA() {
		return heavyHitter.getTotalNumberOfUncategorizedUAProcessed();
	}

/**
 * 
 * @return Total tonnage of uncategorized UAs
 */
	public Long getTotalUncategorizedTonnageInUA() {
		return heavyHitter.getTotalTonnageOfUncategorizedUAs();
	}

	/**
	 * 
	 * @return Total number of Tacs found uncategorized
	 */
	public Long getTotalUncategorizedHitsInTac() {
		return heavyHitter.getTotalNumberOfUncategorizedTACProcessed();
	}

	/**
	 * 
	 * @return Total tonnage of uncategorized Tacs
	 */
	public Long getTotalUncategorizedTonnageInTac() {
		return heavyHitter.getTotalTonnageOfUncategorizedTACs(); 
	}
	
	/**
	 * 
	 * @return Manufacturer names known to the Device and TAC stores
	 */
	public Set<String> getDeviceManufactuerNames() {
		// Returns a new set on every call. A name known to both stores appears once.
		Set<String> combinedNames = new HashSet<String>();
		combinedNames.addAll(deviceStore.getManufacturerNames());
		combinedNames.addAll(tacStore.getManufacturerNames());
		return combinedNames;
	}
	
	/**
	 * 
	 * @return Model names known to the Device and TAC stores
	 */
	public Set<String> getDeviceModelNames() {
		Set<String> combinedNames = new HashSet<String>();
		combinedNames.addAll(deviceStore.getModelNames());
		combinedNames.addAll(tacStore.getModelNames());
		return combinedNames;
	}
	
	/**
	 * 
	 * @return Device group names known to the TAC store
	 */
	public Set<String> getDeviceGroupNames() {
		return tacStore.getDeviceGroupNames();
	}

	/**
	 * 
	 * @return Operating system names known to the Device store
	 */
	public Set<String> getDeviceOSNames() {
		return deviceStore.getOSNames();
	}
	
	
}
