/*
 * Claims agents that begin with "BENQ" or "BenQ"; matching and recovery are inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class BenQDeviceFamily extends AbstractDeviceFamily {
	protected static final String[] BENQ_KEYWORDS = {"BENQ", "BenQ"};
	
	@Override
	public boolean canHandle(String userAgent) {
		return StringUtils.startsWithAnyOf(userAgent, BENQ_KEYWORDS);
	}
}
