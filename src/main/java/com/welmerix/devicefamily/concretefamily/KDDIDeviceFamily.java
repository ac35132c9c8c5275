/*
 * Claims for this device family only user agents that begin with the case-sensitive prefix KDDI.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class KDDIDeviceFamily extends AbstractDeviceFamily {

	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("KDDI");
	}
}
