/*
 * Resolves user-agent strings to DeviceDetails and extracts operating-system version strings from
 * them. addRecord parses each store line, stores the details under the raw user agent, and
 * registers a normalized signature with the family chain. Lookups try the raw agent, then the
 * normalized agent, then the family chain's matching. getDeviceDetails runs that lookup through a
 * size-bounded Guava LoadingCache, while the single-field getters call it directly. The static
 * getOSVersion needs no instance: it dispatches on an OS name and then checks the shape of the
 * result.
 */
package com.welmerix.categorization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.devicefamily.concretefamily.FamilyChain;
import com.welmerix.devicefamily.concretefamily.IFamilyChain;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.utilities.matchers.StringUtils;
import com.welmerix.utilities.normalizer.IUserAgentNormalizer;
import com.welmerix.utilities.normalizer.generic.BabelFishNormalizer;
import com.welmerix.utilities.normalizer.generic.BlackBerryNormalizer;
import com.welmerix.utilities.normalizer.generic.LocaleRemover;
import com.welmerix.utilities.normalizer.generic.SerialNumberNormalizer;
import com.welmerix.utilities.normalizer.generic.UPLinkNormalizer;
import com.welmerix.utilities.normalizer.generic.YesWAPNormalizer;
import com.welmerix.utilities.normalizer.specific.AndroidNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStore extends RecordParser {

	/**
	 * Keyed by the raw user agent from each record (tokens[1]); lookups probe it with both the raw
	 * and the normalized agent.
	 */
	private Map<String, DeviceDetails> userAgentToDeviceDetailsMap;
	/**
	 * Built before any record is added, since addRecord hands it a normalized signature for every
	 * new record; it is also the last resort in lookups.
	 */
	private IFamilyChain familyChain;
	/**
	 * Applied in list order, each normalizer receiving the previous one's output.
	 */
	private List<IUserAgentNormalizer> normalizers;
	/**
	 * Keyed by the raw user agent, each value holding zero or one DeviceDetails; an empty list
	 * stands for "no match" because a Guava CacheLoader may not return null. A loaded value stays
	 * until size eviction, so records added later do not change it.
	 */
	private LoadingCache<String, List<DeviceDetails>> cache;
	/**
	 * addRecord reads tokens[1] through tokens[5], so a line needs at least six tokens.
	 */
	private final int RECORD_LENGTH = 6;

	/**
	 * Filled once when the class loads, so the static getOSVersion with "Windows" needs no
	 * DeviceStore to have been built.
	 */
	private static Map<String, String> windowsOSSignatureMap;
	static {
		initWindowsOSSignatureMap();
	}
	/**
	 * Together with the two sets below, collects the distinct values of columns 3 (model), 5 (OS)
	 * and 2 (manufacturer) of every accepted record.
	 */
	private Set<String> deviceModelNames;
	private Set<String> deviceOSNames;
	private Set<String> deviceManufacturerNames = new HashSet<String>();

	// patterns for getOSVersion
	private static final Pattern ANDROID_OS_PATTERN = Pattern
			.compile("([\\s;]Android[\\s/]\\d[.\\d]+)(.*?)");
	/**
	 * Same as the first pattern but also accepts "(" before "Android"; it is tried only if the
	 * first finds nothing. In all these patterns the trailing lazy group matches empty, so group()
	 * ends at the last version character, and \d[.\d]+ needs at least two characters ("Android 4"
	 * alone does not match).
	 */
	private static final Pattern ANDROID_OS_PATTERN2 = Pattern
			.compile("([\\s;\\(]Android[\\s/]\\d[.\\d]+)(.*?)");
	/**
	 * Matches the form "Android; <number>; <version>".
	 */
	private static final Pattern ANDROID_OS_PATTERN3 = Pattern
			.compile("([\\s;\\(]Android;\\s[\\d]+;\\s\\d[.\\d]+)(.*?)");
	/**
	 * Anchored, so it only matches an agent that begins with "Android".
	 */
	private static final Pattern ANDROID_OS_PATTERN4 = Pattern
			.compile("^(Android[\\s/]\\d[.\\d]+)(.*?)");
	private static final Pattern IPHONE_OS_PATTERN = Pattern
			.compile("(iPhone[\\s_]OS[\\s/,-]\\d[._\\d]+)(.*?)");
	private static final Pattern IOS_PATTERN = Pattern
			.compile("(iOS[\\s/,-]\\d[._\\d]+)(.*?)");
	private static final Pattern IPHONE_BROWSER_PATTERN = Pattern
			.compile("(CPU OS[\\s/]\\d[._\\d]+)([\\s/]like Mac)(.*?)");
	/**
	 * Captures from "CFNetwork/" through the "Darwin/<version>" token for
	 * getIOSVersionForCFNetworkCases.
	 */
	private static final Pattern IPHONE_APP_PATTERN = Pattern
			.compile("(CFNetwork/\\d*)(.*[\\s]Darwin/\\d*[.\\d*]+)(.*?)");
	/**
	 * Accepts an integer version with at most two decimal digits, e.g. "Windows Phone OS 7.5".
	 */
	private static final Pattern WINDOWS_OS_PATTERN = Pattern
			.compile("Windows Phone OS (\\d+(\\.\\d{1,2})?)");
	private static final Pattern WINDOWS_OS_PATTERN2 = Pattern
			.compile("Windows Mobile (\\d+(\\.\\d{1,2})?)");

	// constants for getOSVersion
	private static final String ANDROID = "Android";
	private static final String WINDOWS = "Windows";
	private static final String IOS = "iOS";
	private static final String UNKNOWN = "UNKNOWN";
	private static final String DARWIN_IOS_6 = "Darwin/13.";
	private static final String DARWIN_IOS_7 = "Darwin/14.";
	/**
	 * Agents carrying any of these are not treated as iOS on the CFNetwork path.
	 */
	private static final String[] MACBOOK = new String[] { "iMac", "Macmini",
			"MacPro", "Macintosh" };
	/**
	 * Scanned in array order and the first one present in the agent is the only one used.
	 */
	private static final String[] IPHONE_MARKERS = new String[] { "iPad/",
			"iOS/iPhone/", "iPhone/iOS", "iPod/", "iPhone/", "iOS/" };
	private static final String IOS_4 = "iOS 4.0";
	private static final String IOS_5 = "iOS 5.0";
	private static final String IOS_6 = "iOS 6.0";
	private static final String IOS_7 = "iOS 7.0";

	/**
	 * Final shape check in getOSVersion: a prefix, a digit, then at least one more digit or dot.
	 */
	private static final Pattern VALID_OS_PATTERN = Pattern
			.compile("^(Android |iOS |Windows Mobile OS )\\d[.\\d]+(.*?)");

	/**
	 * Seven normalizers, run in this order by normalizeUserAgent.
	 */
	private void initNormalizers() {
		normalizers = new ArrayList<IUserAgentNormalizer>();
		normalizers.add(new SerialNumberNormalizer());
		normalizers.add(new BlackBerryNormalizer());
		normalizers.add(new UPLinkNormalizer());
		normalizers.add(new YesWAPNormalizer());
		normalizers.add(new BabelFishNormalizer());
		normalizers.add(new LocaleRemover());
		normalizers.add(new AndroidNormalizer());
	}

	/**
	 * Keys are substrings searched for in the agent, and each value starts with "Windows ", which
	 * lets it pass getOSVersion's final check. getWindowsVersion walks this HashMap in its
	 * unspecified iteration order, so if an agent contains two keys, which one wins is not fixed.
	 */
	private static void initWindowsOSSignatureMap() {
		windowsOSSignatureMap = new HashMap<String, String>();
		windowsOSSignatureMap.put("Windows NT 5.0", "Windows 2000"); // <!
																		// windows
																		// NT
																		// 5.0

		windowsOSSignatureMap.put("Windows NT 5.1", "Windows XP"); // <! windows
																	// NT
																	// 5.1
		windowsOSSignatureMap.put("Windows NT 5.2", "Windows 2003 Server"); // <!
																			// windows
																			// NT
																			// 5.2

		windowsOSSignatureMap.put("Windows NT 6.0", "Windows Vista"); // <!
																		// windows
																		// NT
																		// 6.0
		windowsOSSignatureMap.put("Windows NT 6.1", "Windows 7"); // <! windows
																	// NT 6.1
		windowsOSSignatureMap.put("Windows NT 6.2", "Windows 8"); // <! windows
																	// NT 6.2
		windowsOSSignatureMap.put("Windows NT 6.3", "Windows 8.1"); // <!
																	// windows
																	// NT 6.3

		windowsOSSignatureMap.put("Windows 5.0", "Windows 2000"); // <! windows
																	// 5.0
		windowsOSSignatureMap.put("Windows 5.1", "Windows XP"); // <! windows
																// 5.1
		windowsOSSignatureMap.put("Windows 5.2", "Windows 2003 Server"); // <!
																			// windows
																			// 5.2

		windowsOSSignatureMap.put("Windows 6.0", "Windows Vista"); // <! windows
																	// 6.0
		windowsOSSignatureMap.put("Windows 6.1", "Windows 7"); // <! windows
																// 6.1
		windowsOSSignatureMap.put("Windows 6.2", "Windows 8"); // <! windows
																// 6.2
		windowsOSSignatureMap.put("Windows 6.3", "Windows 8.1"); // <! windows
																	// 6.3

		windowsOSSignatureMap.put("Windows;5.1", "Windows XP");
		windowsOSSignatureMap.put("Windows;5.2", "Windows 2003 Server");
		windowsOSSignatureMap.put("Windows;6.0", "Windows Vista");
		windowsOSSignatureMap.put("Windows;6.1", "Windows 7");
		windowsOSSignatureMap.put("Windows;6.2", "Windows 8");
		windowsOSSignatureMap.put("Windows;6.3", "Windows 8.1");

		windowsOSSignatureMap.put("Windows ME", "Windows ME");

		windowsOSSignatureMap.put("Win 9x 4.90", "Windows ME"); // <! windows
																// ME
		windowsOSSignatureMap.put("Windows 95", "Windows 95"); // <! windows 95
		windowsOSSignatureMap.put("Win95", "Windows 95"); // <! windows 95
		windowsOSSignatureMap.put("Windows 98", "Windows 98"); // <! windows 98
		windowsOSSignatureMap.put("Win98", "Windows 98"); // <! windows 98
		windowsOSSignatureMap.put("Windows XP", "Windows XP"); // <! windows xp
		windowsOSSignatureMap.put("Windows Vista", "Windows Vista"); // <!
																		// windows
																		// vista
		windowsOSSignatureMap.put("Windows 7", "Windows 7"); // <! windows 7
	}

	/**
	 * A null result from any normalizer would fail on trim().
	 */
	private String normalizeUserAgent(String userAgent) {
		String normalizedUserAgent = userAgent;
		for (IUserAgentNormalizer normalizer : normalizers) {
			normalizedUserAgent = normalizer.normalize(normalizedUserAgent);
		}
		return normalizedUserAgent.trim();
	}

	private void initDeviceFamilies() {
		familyChain = new FamilyChain();
		familyChain.initDeviceFamilies();
	}

	/**
	 * Null for a null agent; otherwise the raw-agent entry, then the normalized-agent entry, then
	 * whatever the family chain's match returns.
	 */
	private DeviceDetails getDevice(String userAgent) {
		if (userAgent == null) {
			return null;
		}
		// Checking the raw agent first skips normalization whenever a record's own agent is
		// queried.
		DeviceDetails ret = userAgentToDeviceDetailsMap.get(userAgent);
		if (ret != null) {
			return ret;
		}
		String normalizedUserAgent = normalizeUserAgent(userAgent);
		ret = userAgentToDeviceDetailsMap.get(normalizedUserAgent);
		if (ret != null) {
			return ret;
		}

		return familyChain.match(normalizedUserAgent);
	}

	/**
	 * Same as the sized constructor with a cache of 100 entries.
	 */
	public DeviceStore() {
		this.deviceModelNames = new HashSet<String>();
		this.deviceOSNames = new HashSet<String>();
		this.userAgentToDeviceDetailsMap = new HashMap<String, DeviceDetails>();
		initNormalizers();
		initDeviceFamilies();
		// The loader repeats getDevice's three steps but wraps the result in a list.
		this.cache = CacheBuilder.newBuilder().maximumSize(100)
				.build(new CacheLoader<String, List<DeviceDetails>>() {

					@Override
					public List<DeviceDetails> load(String userAgent) {
						
						List<DeviceDetails> returnVal = new ArrayList<DeviceDetails>();
						if (userAgent == null) {
							return returnVal;
						}
						DeviceDetails ret = userAgentToDeviceDetailsMap
								.get(userAgent);
						if (ret != null) {
							returnVal.add(ret);
							return returnVal;
						}
						String normalizedUserAgent = normalizeUserAgent(userAgent);
						ret = userAgentToDeviceDetailsMap
								.get(normalizedUserAgent);
						if (ret != null) {
							returnVal.add(ret);
							return returnVal;
						}
						ret = familyChain.match(normalizedUserAgent);
						if (ret != null) {
							returnVal.add(ret);
							return returnVal;
						}
						return returnVal;
					}
				});
	}


	/**
	 * cacheSize is passed to Guava's maximumSize, which rejects negative values.
	 */
	public DeviceStore(int cacheSize) {
		this.deviceModelNames = new HashSet<String>();
		this.deviceOSNames = new HashSet<String>();
		this.userAgentToDeviceDetailsMap = new HashMap<String, DeviceDetails>();
		initNormalizers();
		initDeviceFamilies();
		
		this.cache = CacheBuilder.newBuilder().maximumSize(cacheSize)
				.build(new CacheLoader<String, List<DeviceDetails>>() {

			@Override
			public List<DeviceDetails> load(String userAgent) {

				List<DeviceDetails> returnVal = new ArrayList<DeviceDetails>();
				if (userAgent == null) {
					return returnVal;
				}
				DeviceDetails ret = userAgentToDeviceDetailsMap.get(userAgent);
				if (ret != null) {
					returnVal.add(ret);
					return returnVal;
				}
				String normalizedUserAgent = normalizeUserAgent(userAgent);
				ret = userAgentToDeviceDetailsMap.get(normalizedUserAgent);
				if (ret != null) {
					returnVal.add(ret);
					return returnVal;
				}
				ret = familyChain.match(normalizedUserAgent);
				if (ret != null) {
					returnVal.add(ret);
					return returnVal;
				}
				return returnVal;
			}
		});
	}

	@Override
	public void addRecord(String line) throws InvalidRecordFormatException {
		// SPLIT_MARKER comes from RecordParser. The first record for a given agent wins, and later
		// lines with the same tokens[1] are skipped without checks. A line with fewer than two
		// tokens enters the branch and then fails the length check.
		String[] tokens = line.split(SPLIT_MARKER);
		if (tokens.length < 2 || !this.userAgentToDeviceDetailsMap.containsKey(tokens[1])) {

			List<String> deviceDetails = new ArrayList<String>();

			if (tokens.length < RECORD_LENGTH) {
				// wrong line
				throw new InvalidRecordFormatException(
						"Invalid Device Store record:" + line);
			}
			// These sets are filled before DeviceDetails is built, so they keep the values even if
			// a later step throws.
			deviceManufacturerNames.add(tokens[2]);
			deviceModelNames.add(tokens[3]);
			deviceOSNames.add(tokens[5]);

			// A six-token line passes four values (tokens[2] to tokens[5]) to DeviceDetails.
			for (int i = 2; i < tokens.length; i++) {
				deviceDetails.add(tokens[i]);
			}

			// InvalidRecordFormatException reaches the caller; any other exception is dropped,
			// leaving whichever of the put and addDeviceSignature steps had already run.
			try {
				String uaSignature = normalizeUserAgent(tokens[1]);
				DeviceDetails details = new DeviceDetails(deviceDetails);
				String manufacturer = details.getManufacturer();
				// The map gets the raw agent, the family chain the normalized signature.
				this.userAgentToDeviceDetailsMap.put(tokens[1], details);
				familyChain.addDeviceSignature(manufacturer, uaSignature,
						details);
			} catch (InvalidRecordFormatException e) {
				throw e;
			} catch (Exception e) {
			}
		}

	}

	public void initializeMatchers() {
		familyChain.initializeMatchers();
	}

	/**
	 * This getter and the two below bypass the cache and return null when no device is found.
	 */
	public String getDeviceManufacturer(String userAgent) {
		DeviceDetails device = getDevice(userAgent);
		if (device == null) {
			return null;
		}
		return device.getManufacturer();

	}

	public String getDeviceModel(String userAgent) {
		DeviceDetails device = getDevice(userAgent);
		if (device == null) {
			return null;
		}
		return device.getModel();
	}

	public String getDeviceBrowser(String userAgent) {
		DeviceDetails device = getDevice(userAgent);
		if (device == null) {
			return null;
		}
		return device.getBrowser();
	}

	/**
	 * The null check comes first because a Guava cache rejects null keys. A list of any size other
	 * than one yields null; the loader only builds lists of zero or one entry. On
	 * ExecutionException the lookup is recomputed without the cache.
	 */
	public DeviceDetails getDeviceDetails(String userAgent) {
		List<DeviceDetails> device = null;
		if (userAgent == null) {
			return null;
		}

		try {
			device = cache.get(userAgent);
			
			if (device == null || device.size() != 1) {
				return null;
			}
			return device.get(0);
		} catch (ExecutionException e) {
			return getDevice(userAgent);
		}

	}

	/**
	 * operatingSystem must equal "iOS", "Android" or "Windows" exactly; any other value, including
	 * empty, goes to the Windows Mobile parser. For example, "...(Linux; U; Android 4.0.3; ...)"
	 * with "Android" matches " Android 4.0.3", loses its leading space, and passes the shape check
	 * as "Android 4.0.3". A desktop result such as "Windows 7" fails the pattern but is kept by
	 * the startsWith test.
	 */
	public static String getOSVersion(String userAgent, StringBuilder operatingSystem) {
		String os = UNKNOWN;
		if (operatingSystem.toString().equals(IOS)) {
			os = getIOSVersion(userAgent);
		} else if (operatingSystem.toString().equals(ANDROID)) {
			os = getAndroidVersion(userAgent, operatingSystem);

		} else if (operatingSystem.toString().equals(WINDOWS)) {
			os = getWindowsVersion(userAgent, operatingSystem);
		
		}
		else{
			os = getWindowsMobileOSVersion(userAgent, operatingSystem);
		}

		// check if the OS format is right
		Matcher validOS = VALID_OS_PATTERN.matcher(os);
		if (validOS.find()) {
			os = validOS.group();
		}
		else if(!os.startsWith("Windows ")){
			os = UNKNOWN;
		}

		return os;
	}

	/**
	 * Tries in turn the "iPhone OS" pattern, the CFNetwork/Darwin form (only without Mac markers),
	 * or the "CPU OS ... like Mac" browser form. Then comes the bare "iOS <version>" pattern, then
	 * the marker scan, and finally it rejects results without a version. For example, "iPhone OS
	 * 7_0" becomes "iOS 7_0" and then "iOS 7.0".
	 */
	private static String getIOSVersion(String userAgent) {
		String os = UNKNOWN;
		Matcher matcheriPhone = IPHONE_OS_PATTERN.matcher(userAgent);
		if (matcheriPhone.find()) {
			os = matcheriPhone.group();
			os = os.replaceAll("iPhone OS", "iOS");
			if (os.contains("_")) {
				os = os.replaceAll("_", ".");
			}
			if (os.contains("/")) {
				os = os.replaceAll("/", " ");
			}
			if (os.contains("-")) {
				os = os.replaceAll("-", " ");
			}
			if (os.contains(",")) {
				os = os.replaceAll(",", " ");
			}

		} else if (userAgent.contains("CFNetwork")
				&& !StringUtils.containsAnyOf(userAgent, MACBOOK)) {
			Matcher matcheriPhoneApp = IPHONE_APP_PATTERN.matcher(userAgent);
			if (matcheriPhoneApp.find()) {
				// This branch only runs when the agent contains "CFNetwork" and no Mac marker; if
				// IPHONE_APP_PATTERN does not match, os stays UNKNOWN for the later fallbacks.
				String cfnetworkIdentifier = matcheriPhoneApp.group();
				os = getIOSVersionForCFNetworkCases(cfnetworkIdentifier);
			}
		} else {
			Matcher matcheriPhoneBrowser = IPHONE_BROWSER_PATTERN
					.matcher(userAgent);
			final String[] needles = new String[] { " like Mac" };
			if (matcheriPhoneBrowser.find()) {
				os = matcheriPhoneBrowser.group();
				// Drops "CPU OS" and the separator after it, leaving the version.
				os = os.substring("CPU OS ".length());
				os = StringUtils.truncateTillFirstOccurance(os, 0, needles);
				if (os.contains("_")) {
					os = os.replaceAll("_", ".");
				}
				os = IOS + " " + os;
			}
		}

		// Runs only if the earlier branches found nothing, e.g. "iOS/8_1" becomes "iOS 8.1" after
		// the separator replacements.
		if (os.equals(UNKNOWN)) {
			Matcher matcheriOS = IOS_PATTERN.matcher(userAgent);
			if (matcheriOS.find()) {
				os = matcheriOS.group();

				if (os.contains("_")) {
					os = os.replaceAll("_", ".");
				}
				if (os.contains("/")) {
					os = os.replaceAll("/", " ");
				}

				if (os.contains("-")) {
					os = os.replaceAll("-", " ");
				}
				if (os.contains(",")) {
					os = os.replaceAll(",", " ");
				}
			}
		}

		// If the above attempts still couldn't extract the version
		if (os.equals(UNKNOWN) || os.equals(IOS)) {
			final String[] needles = new String[] { " ", ";", ",", ")" };
			// The break makes only the first marker found count, even if more are present.
			for (int i = 0; i < IPHONE_MARKERS.length; i++) {
				if (userAgent.contains(IPHONE_MARKERS[i])) {
					os = StringUtils.removeSubstringBefore(userAgent,
							IPHONE_MARKERS[i]);

					os = StringUtils.removeSubstringBefore(os, "/");
					os = StringUtils.truncateTillFirstOccurance(os, 0, needles);
					int index = StringUtils.secondSlash(os);
					os = os.substring(0, index);
					os = os.replaceFirst("/", IOS + " ");

					if (os.contains("_")) {
						os = os.replaceAll("_", ".");
					}
					if (os.contains("/")) {
						os = os.replaceAll("/", " ");
					}
					os = os.trim();
					break;
				}
			}
		}

		// results without a version number are treated as unknown
		if (os.equals(IOS) || os.equals("iOS ") || os.equals("iOS iOS")
				|| os.equals("iPhone") || os.equals("iPad")
				|| os.equals("iPod")) {
			// The marker scan can leave a bare name or prefix with no digits; these would
			// otherwise reach getOSVersion as results.
			os = UNKNOWN;
		}

		return os;
	}

	/**
	 * The four patterns are tried in order, each only while os is still UNKNOWN, and a match
	 * overwrites the caller's builder with "Android". Each branch strips the separators its
	 * pattern allows before "Android".
	 */
	private static String getAndroidVersion(String userAgent, StringBuilder operatingSystem) {
		String os = UNKNOWN;
		Matcher matcherAndroid = ANDROID_OS_PATTERN.matcher(userAgent);
		if (matcherAndroid.find()) {
			os = matcherAndroid.group();
			if (os.startsWith(";")) {
				os = os.substring(1);
			}
			if (os.contains("/")) {
				os = os.replace("/", " ");
			}
			if (os.startsWith(" ")) {
				os = os.substring(1);
			}
			operatingSystem.replace(0, operatingSystem.length(), ANDROID);
		}

		if (os.equals(UNKNOWN)) {
			Matcher matcherAndroid2 = ANDROID_OS_PATTERN2.matcher(userAgent);
			if (matcherAndroid2.find()) {
				os = matcherAndroid2.group();
				if (os.startsWith(";")) {
					os = os.substring(1);
				}
				if (os.contains("/")) {
					os = os.replace("/", " ");
				}
				if (os.startsWith(" ")) {
					os = os.substring(1);
				}
				// Only the second pattern admits "(", e.g. "(Android 4.4" becomes "Android 4.4".
				if (os.startsWith("(")) {
					os = os.substring(1);
				}
				operatingSystem.replace(0, operatingSystem.length(), ANDROID);
			}
		}

		if (os.equals(UNKNOWN)) {
			Matcher matcherAndroid3 = ANDROID_OS_PATTERN3.matcher(userAgent);
			if (matcherAndroid3.find()) {
				os = matcherAndroid3.group();
				os = StringUtils.removeSubstringBefore(os, " ");
				os = os.substring(1);
				os = StringUtils.removeSubstringBefore(os, " ");
				// The result is rebuilt from ANDROID plus the text left after the number field.
				os = ANDROID + os;
				operatingSystem.replace(0, operatingSystem.length(), ANDROID);
			}
		}

		if (os.equals(UNKNOWN)) {
			Matcher matcherAndroid4 = ANDROID_OS_PATTERN4.matcher(userAgent);
			if (matcherAndroid4.find()) {
				os = matcherAndroid4.group();
				if (os.startsWith(";")) {
					os = os.substring(1);
				}
				if (os.contains("/")) {
					os = os.replace("/", " ");
				}
				if (os.startsWith(" ")) {
					os = os.substring(1);
				}
				operatingSystem.replace(0, operatingSystem.length(), ANDROID);
			}
		}

		return os;
	}

	/*
	 * @param cfnetworkIdentifier Macs and iPhones have quite similar
	 * identifiers for CFNetwork Example for Macs: CFNetwork/ 672.0.8 Darwin/
	 * 14.0.0
	 * 
	 * Example for iPhones: CFNetwork/673.3 Darwin/ 13.2.0
	 */
	private static String getIOSVersionForCFNetworkCases(
			String cfnetworkIdentifier) {
		// Checked in this order: "Darwin/14.0.0" gives "iOS 7.0" and "Darwin/13.0.0" gives "iOS
		// 6.0", but "Darwin/13.2.0" falls through to UNKNOWN. "Darwin/10." matches any 10.x.
		if (cfnetworkIdentifier.contains("Darwin/14.0.0")) {
			return IOS_7;
		} else if (cfnetworkIdentifier.contains("Darwin/13.0.0")) {
			return IOS_6;
		} else if (cfnetworkIdentifier.contains("Darwin/11.0.0")) {
			return IOS_5;
		} else if (cfnetworkIdentifier.contains("Darwin/10.")) {
			return IOS_4;
		} else {
			return UNKNOWN;
		}
	}

	/**
	 * Returns the Windows Mobile OS version
	 * 
	 * 
	 */
	private static String getWindowsMobileOSVersion(String userAgent, StringBuilder operatingSystem) {
		// Returns UNKNOWN if neither pattern matches. "Windows Mobile 6" becomes "Windows Mobile
		// OS 6", which fails the shape check but is kept by getOSVersion because it starts with
		// "Windows ".
		String os = UNKNOWN;

		Matcher windowsOSMatcher = WINDOWS_OS_PATTERN.matcher(userAgent);
		if (windowsOSMatcher.find()) {
			os = windowsOSMatcher.group();
			os = os.replaceAll("Windows Phone OS", "Windows Mobile OS");
		} else {
			Matcher windowsOSMatcher2 = WINDOWS_OS_PATTERN2.matcher(userAgent);
			if (windowsOSMatcher2.find()) {
				os = windowsOSMatcher2.group();
				os = os.replaceAll("Windows Mobile", "Windows Mobile OS");
			}
		}
		return os;
	}

	/**
	 * Returns the Desktop Windows version
	 * 
	 * 
	 */
	private static String getWindowsVersion(String userAgent, StringBuilder operatingSystem) {
		String os = UNKNOWN;

		// Takes the first key found in the map's iteration order.
		for (String key : windowsOSSignatureMap.keySet()) {
			if (userAgent.contains(key)) {
				os = windowsOSSignatureMap.get(key);
				break;
			}
		}
		return os;
	}

	/**
	 * Returns the store's own set, so a caller's changes show up in later reads; the two getters
	 * below do the same.
	 */
	public Set<String> getManufacturerNames() {
		return deviceManufacturerNames;
	}

	public Set<String> getModelNames() {
		return this.deviceModelNames;
	}

	public Set<String> getOSNames() {
		return this.deviceOSNames;
	}

}
