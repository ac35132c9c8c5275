/*
 * Accepts only agents starting with "Panasonic", case-sensitive; all matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class PanasonicDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Panasonic");
	}

}
