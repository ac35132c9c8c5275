/*
 * Claims agents that contain "lgtelecom" or "LGUPLUS"; matching and recovery are inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class LGPlusDeviceFamily extends AbstractDeviceFamily {
	protected static final String[] LGPLUS_KEYWORDS = {"lgtelecom", "LGUPLUS"};
	
	@Override
	public boolean canHandle(String userAgent) {
		return StringUtils.containsAnyOf(userAgent, LGPLUS_KEYWORDS);
	}

}
