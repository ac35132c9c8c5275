/*
 * Accepts user agents starting with the case-sensitive prefix "Mitsu"; all matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class MitsubishiDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Mitsu");
	}
}
