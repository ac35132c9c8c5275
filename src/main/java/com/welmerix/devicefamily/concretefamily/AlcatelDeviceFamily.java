/*
 * Claims agents that begin with "Alcatel" or "ALCATEL"; matching and recovery are inherited.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class AlcatelDeviceFamily extends AbstractDeviceFamily {
	protected static final String[] ALCATEL_KEYWORDS = {"Alcatel", "ALCATEL"};
	
	@Override
	public boolean canHandle(String userAgent) {
		// The test is on the agent's start, so a name appearing later in the agent is not claimed.
		return StringUtils.startsWithAnyOf(userAgent, ALCATEL_KEYWORDS);
	}
}
