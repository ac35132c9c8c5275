/*
 * Accepts agents starting with a Norton keyword such as "NIS/". For recovery it returns the first
 * keyword found anywhere in the agent, but only when the agent also contains "windows" in any
 * case; otherwise it returns null.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class NortonDeviceFamily extends AbstractDeviceFamily {

	protected static final String[] NORTON_KEYWORDS = { "NAV/", "NIS/", "N360/",
			"SEP/" };

	public boolean canHandle(String normalizedUserAgent) {
		for (String key : NORTON_KEYWORDS)
			if (normalizedUserAgent.startsWith(key))
				return true;
		return false;
	}

	public String applyRecoveryMatch(String normalizedUserAgent) {

		for (String key : NORTON_KEYWORDS)
			if (normalizedUserAgent.contains(key)
					&& normalizedUserAgent.toLowerCase().contains("windows"))
				return key;
		return null;
	}

}
