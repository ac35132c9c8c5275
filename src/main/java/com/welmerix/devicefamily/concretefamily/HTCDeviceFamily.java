/*
 * Claims agents that contain "HTC" or "XV6875.1", or any listed HTC model token. When matching
 * fails, recovery returns the first token found in the agent, which is then looked up as a
 * signature.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

import org.apache.commons.lang.StringUtils;

public class HTCDeviceFamily extends AbstractDeviceFamily {

	/**
	 * Tokens to recognize HTC Devices.
	 */
	protected static final String[] HTC_TOKENS = {
		"PC36100",
		"PG06100",
		"PG86100",
		"PG41200",
		"PH44100",
		"EVO",
		"htc_shooter",
		"htc_supersonic",
		"htc_kingdom",
		"htc_speedy",
		"htc_evo",
		"htc_express",
		"HERO200",
		"htc_mecha",
		"htc_vivow",
		"htc_vigor",
		"htc_blissc",
		"htc_lexikon",
		"htc_pyramid",
		"htc_doubleshot",
		"htc_primoc",
		"htc_ace",
		"htc_marvel",
		"htc_flyer",
		"supersonic",
		"shooter"
	};
	
	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("HTC") || StringUtils.contains(userAgent, "XV6875.1") || StringUtils.contains(userAgent, "HTC") || com.welmerix.utilities.matchers.StringUtils.containsAnyOf(userAgent, HTC_TOKENS);
	}

	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {
		// List order decides: "htc_supersonic" comes before "supersonic", so an agent containing
		// "htc_supersonic" recovers to "htc_supersonic".
		for (String key : HTC_TOKENS) {
			if (normalizedUserAgent.contains(key)) {
				return key;
			}
		}
		return GENERIC;
	}
}
