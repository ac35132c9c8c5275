/*
 * Accepts agents starting with "Qtek", case-sensitive; all matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class QtekDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Qtek");
	}

}
