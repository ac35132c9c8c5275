/*
 * Claims agents that contain either spelling of BlackBerry anywhere, not just at the start;
 * matching is inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class BlackberryDeviceFamily extends AbstractDeviceFamily {
	protected static final String[] BLACKBERRY_KEYWORDS = {"BlackBerry", "Blackberry"};
	
	@Override
	public boolean canHandle(String userAgent) {
		return StringUtils.containsAnyOf(userAgent, BLACKBERRY_KEYWORDS);
	}
}
