/*
 * Claims agents that begin with "Grundig" or "GRUNDIG"; matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class GrundigDeviceFamily extends AbstractDeviceFamily {

	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Grundig") || userAgent.startsWith("GRUNDIG");
	}
}
