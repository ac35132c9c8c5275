/*
 * Claims user agents that begin with either of two case-sensitive prefixes for this family.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class KyoceraDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		// A lower-case "kyocera" prefix matches neither check.
		return userAgent.startsWith("Kyocera") || userAgent.startsWith("KYOCERA");
	}

}
