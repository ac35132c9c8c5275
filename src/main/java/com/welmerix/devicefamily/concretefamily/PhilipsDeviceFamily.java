/*
 * Accepts agents starting with "Philips" or "PHILIPS" only, so other casings are rejected;
 * matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class PhilipsDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Philips")
				|| userAgent.startsWith("PHILIPS");
	}

}
