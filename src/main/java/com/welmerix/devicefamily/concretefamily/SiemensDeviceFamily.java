/*
 * Accepts only agents starting with "SIE-"; all matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class SiemensDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("SIE-");
	}

}
