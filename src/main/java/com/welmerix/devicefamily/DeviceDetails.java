/*
 * Holds one device's manufacturer, model, browser and operating system, read from a four-item
 * list, plus an OS version that can be set once.
 */
package com.welmerix.devicefamily;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetails {
	private String manufacturer;
	private String model;
	private String browser;
	private String operatingSystem;
	private String operatingSystemVersion;
	private final int NUMBER_OF_DEVICE_PARAMETERS = 4;
	private final int MANUFACTURER_POS = 0;
	private final int MODEL_POS = 1;
	private final int BROWSER_POS = 2;
	private final int OS_POS = 3;

	public DeviceDetails(List<String> device) throws Exception {
		// Position sets the meaning: for example, ["Nokia", "N95", "Safari", "Symbian"] fills the
		// four fields in that order; any other size throws a plain Exception.
		if(device.size() != NUMBER_OF_DEVICE_PARAMETERS) {
			throw new Exception();
		}
		manufacturer = device.get(MANUFACTURER_POS);
		model = device.get(MODEL_POS);
		browser = device.get(BROWSER_POS);
		operatingSystem = device.get(OS_POS);
	}

	public void setOSVersion(String version) throws Exception {
		// The version is write-once: null, or any second call after a version is set, throws.
		if(version == null || operatingSystemVersion != null) {
			throw new Exception();
		}
		operatingSystemVersion = version;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getBrowser() {
		return browser;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public String getOperatingSystemVerison() {
		return operatingSystemVersion;
	}

	public List<String> getAllDetails(){
		// The four fields come back in constructor order, so the list can build an equal
		// DeviceDetails; the OS version is left out.
		List<String> result = new ArrayList<String>();
		result.add(manufacturer);
		result.add(model);
		result.add(browser);
		result.add(operatingSystem);
		return result;
	}
}
