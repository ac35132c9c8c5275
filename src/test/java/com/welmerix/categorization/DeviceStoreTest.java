/*
 * Checks device lookup in a DeviceStore built from four tab-separated device records. Each query
 * user agent differs from its stored record by a version, a locale token, a gateway suffix or one
 * character, and must still give the stored model. A second test reads OS versions through the
 * static getOSVersion in a freshly loaded copy of the class. A third checks which pattern
 * BrowserStore reports and the flag it sets.
 */
package com.welmerix.categorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmerix.utilities.normalizer.specific.LGUPLUSNormalizer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeviceStoreTest {

	/**
	 * The model that getModel returns in the tests is the fourth tab field of each record.
	 */
	private static final String[] RECORDS = {
		"Device\tMozilla/5.0 (iPhone; CPU iPhone OS 7_0_4 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11B554a Safari/9537.53\tApple\tiPhone\tSafari\tiOS",
		"Device\tMozilla/5.0 (Linux; U; Android 4.1.2; GT-I9300 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30\tSamsung\tGalaxy S III\tAndroid Webkit\tAndroid",
		"Device\tKDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0\tKyocera\tKC31\tOpenwave\tBREW",
		"Device\tPortal MOT-V3/0E.40.3CR MIB/2.2.1 Profile/MIDP-2.0\tMotorola\tRAZR V3\tOpenwave\tMotorola OS",
	};

	/**
	 * initializeMatchers runs once, after every record is added, and before any lookup.
	 */
	private static DeviceStore load() throws Exception {
		DeviceStore store = new DeviceStore();
		for (String record : RECORDS)
			store.addRecord(record);
		store.initializeMatchers();
		return store;
	}

	@Test
	public void detectsDevicesThroughNormalizersAndFamilies() throws Exception {
		DeviceStore store = load();
		// The query's OS version (7_1) and build (11D167) differ from the stored iPhone record,
		// yet the model still comes back.
		assertEquals("iPhone", store.getDeviceDetails("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53").getModel());
		// Unlike the stored record, the query carries an en-gb locale token.
		assertEquals("Galaxy S III", store.getDeviceDetails("Mozilla/5.0 (Linux; U; Android 4.1.2; en-gb; GT-I9300 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").getModel());
		// The stored record has no UP.Link suffix, so only the query carries the gateway token.
		assertEquals("KC31", store.getDeviceDetails("KDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0 UP.Link/6.3.1.20.0").getModel());
		// within the Levenshtein tolerance of the stored signature
		assertEquals("RAZR V3", store.getDeviceDetails("Portal MOT-V3/0E.40.3DR MIB/2.2.1 Profile/MIDP-2.0").getModel());
		// The normalizer's result is the token between ';;' and the following ';'.
		assertEquals("SPH-M6100", new LGUPLUSNormalizer().normalize("mozilla: LG-LX600/1.0 MIDP-2.0/CLDC-1.1 UP.Browser/6.2.3.9.c.3.111 (GUI) MMP/2.0 lgtelecom;;SPH-M6100;lgtelecom"));
	}

	@Test
	public void readsOSVersionsFromUserAgents() throws Exception {
		// Each case gives the OS name passed in the StringBuilder, the user agent and the expected
		// string. Underscores become dots (7_0_4 to iOS 7.0.4), NT 6.1 is expected as Windows 7,
		// and an agent without a version gives UNKNOWN.
		String[][] cases = {
			{ "iOS", "Mozilla/5.0 (iPad; CPU OS 7_0_4 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11B554a Safari/9537.53", "iOS 7.0.4" },
			{ "iOS", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26", "iOS 6.1.3" },
			{ "Android", "Mozilla/5.0 (Linux; U; Android 4.1.2; en-gb; GT-I9300 Build/JZO54K)", "Android 4.1.2" },
			{ "Windows", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)", "Windows 7" },
			{ "Windows Phone", "Mozilla/5.0 (compatible; MSIE 9.0; Windows Phone OS 7.5; Trident/5.0)", "Windows Mobile OS 7.5" },
			{ "iOS", "Mozilla/5.0 (iPad; no version)", "UNKNOWN" },
		};
		// The class is loaded afresh, so no DeviceStore has been built when getOSVersion runs.
		List<URL> classPath = new ArrayList<URL>();
		// Rebuilds the test's own class path so the new loader can find DeviceStore and what it
		// uses.
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.add(new File(path).toURI().toURL());
		// With a null parent, the loader delegates only to the bootstrap loader, so DeviceStore
		// and its static state come from this loader. Try-with-resources closes the loader.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), null)) {
			// getOSVersion is static, which is why invoke is given a null target.
			Method getOSVersion = loader.loadClass(DeviceStore.class.getName()).getMethod("getOSVersion", String.class, StringBuilder.class);
			for (String[] c : cases)
				assertEquals(c[2], getOSVersion.invoke(null, c[1], new StringBuilder(c[0])));
		}
	}

	@Test
	public void browserStoreReportsTheFirstPatternAndWhetherItMayBeOverridden() throws Exception {
		// A browser record holds a tag, a pattern to find in the agent, the reported name and an
		// overridable or fixed word.
		BrowserStore browsers = new BrowserStore();
		browsers.addRecord("Browser\tMobile Safari\tAndroid Browser\toverridable");
		browsers.addRecord("Browser\tSafari\tSafari\tfixed");
		boolean[] overridable = new boolean[1];
		StringBuilder name = new StringBuilder();
		// The agent contains both "Mobile Safari" and "Safari", and the earlier-added pattern is
		// the one reported.
		assertTrue(browsers.isBrowser("Version/4.0 Mobile Safari/534.30", name, overridable));
		assertEquals("Android Browser", name.toString());
		assertTrue(overridable[0]);
		// A fresh builder, so the previous name can't carry into the next comparison.
		name = new StringBuilder();
		assertTrue(browsers.isBrowser("Version/7.0 Mobile/11B554a Safari/9537.53", name, overridable));
		assertEquals("Safari", name.toString());
		// The same flag array is reused, so this call must write false into it for the fixed
		// record.
		assertFalse(overridable[0]);
		// An agent matching no pattern gives false.
		assertFalse(browsers.isBrowser("Dalvik/1.6.0", new StringBuilder(), overridable));
	}
}
