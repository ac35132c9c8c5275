package com.welmerix.categorization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceStoreTest {

	private static final String[] RECORDS = {
		"Device\tMozilla/5.0 (iPhone; CPU iPhone OS 7_0_4 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11B554a Safari/9537.53\tApple\tiPhone\tSafari\tiOS",
		"Device\tMozilla/5.0 (Linux; U; Android 4.1.2; GT-I9300 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30\tSamsung\tGalaxy S III\tAndroid Webkit\tAndroid",
		"Device\tKDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0\tKyocera\tKC31\tOpenwave\tBREW",
	};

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
		assertEquals("iPhone", store.getDeviceDetails("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53").getModel());
		assertEquals("Galaxy S III", store.getDeviceDetails("Mozilla/5.0 (Linux; U; Android 4.1.2; en-gb; GT-I9300 Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").getModel());
		assertEquals("KC31", store.getDeviceDetails("KDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0 UP.Link/6.3.1.20.0").getModel());
	}
}
