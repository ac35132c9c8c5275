/*
 * Accepts agents starting with "Sanyo" or "SANYO"; other casings are rejected and matching is
 * inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class SanyoDeviceFamily extends AbstractDeviceFamily {

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Sanyo") || userAgent.startsWith("SANYO");
	}

}
