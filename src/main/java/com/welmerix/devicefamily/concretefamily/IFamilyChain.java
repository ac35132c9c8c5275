/*
 * Contract for the family chain: set up the families, feed them signatures, prepare their
 * matchers, then resolve agents to DeviceDetails or null.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.DeviceDetails;

public interface IFamilyChain {
	
	void initDeviceFamilies();
	
	void addDeviceSignature(String manufacturerName, String normalizedUserAgent, DeviceDetails details);
	
	void initializeMatchers();
	
	DeviceDetails match(String normalizedUserAgent);

}
