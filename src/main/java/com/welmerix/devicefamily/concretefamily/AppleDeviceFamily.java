/*
 * Claims Apple devices by model keyword, CFNetwork, Mac tokens or Apple TV tokens, but turns away
 * Macintosh agents that carry HTC tokens. Agents beginning with "Apple" get a tolerance at the
 * third space; all others get one at the first semicolon. When matching fails, recovery reduces
 * the agent to one keyword such as "iPhone" or "MacBook", which is then looked up as a signature.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class AppleDeviceFamily extends AbstractDeviceFamily {
	/**
	 * Order counts: recovery returns the first keyword found, and indexes 2, 3 and 4 serve as the
	 * fixed iPhone, MacBook and AppleTV results.
	 */
	protected static final String[] APPLE_KEYWORDS = {"iPod",
		"iPad",
		"iPhone",
		"MacBook",
		"AppleTV"};
	
	protected static final String CFNETWORK = "CFNetwork";
	protected static final String INTEL_MAC = "Intel Mac OS X";
	protected static final String MACINTOSH = "Macintosh";
	/**
	 * Desktop tokens that turn a CFNetwork agent into the MacBook result.
	 */
	protected static final String[] MACBOOK = {"iMac", "Macmini", "MacPro", "Macintosh"};
	
	protected static final String[] HTC_TOKENS = {"HTC", "XV6875.1"};
	protected static final String[] APPLE_TV_TOKENS = {"Apple TV", "AppleTV"};
	
	protected static int thirdSpaceOrLength(String userAgent) {
		return StringUtils.ordinalIndexOfOrLength(userAgent, " ", 3);
	}
	
	@Override
	protected String applyRisOrLdMatch(String normalizedUserAgent) {
		int tolerance;
		if(normalizedUserAgent.startsWith("Apple")) {
			tolerance = thirdSpaceOrLength(normalizedUserAgent);
		}
		else {
			tolerance = StringUtils.firstSemiColon(normalizedUserAgent);
		}
		String deviceIdentifier = matcher.match(normalizedUserAgent, signatureSet,
				tolerance);
		return deviceIdentifier;
	}
	
	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {
		for(String key : APPLE_KEYWORDS) {
			// For example, "Mozilla/5.0 (iPad; CPU OS 5_0 like Mac OS X)" holds no "iPod", so the
			// loop returns "iPad".
			if(normalizedUserAgent.contains(key)) {
				return key;
			}
		}
		
		// A CFNetwork agent with no model keyword maps to MacBook if a desktop token is present,
		// and to iPhone otherwise.
		if (normalizedUserAgent.contains(CFNETWORK)) {
			if (StringUtils.containsAnyOf(normalizedUserAgent, MACBOOK)) {
				return APPLE_KEYWORDS[3];
			}
			return APPLE_KEYWORDS[2];
		}
		// The HTC exclusion from canHandle is not repeated here; this point is reached only for
		// agents that canHandle already accepted.
		if (normalizedUserAgent.contains(MACINTOSH)
				|| normalizedUserAgent.contains(INTEL_MAC)) {
			return APPLE_KEYWORDS[3];
		} 
		
		if (StringUtils.containsAnyOf(normalizedUserAgent, APPLE_TV_TOKENS)) {
			return APPLE_KEYWORDS[4];
		}
		return GENERIC;
	}
	
	@Override
	public boolean canHandle(String normalizedUserAgent) {
		for(String key : APPLE_KEYWORDS) {
			if(normalizedUserAgent.contains(key)) {
				return true;
			}
		}
		
		// CFNetwork or Intel Mac alone is enough to claim the agent.
		if (normalizedUserAgent.contains(CFNETWORK) 
				|| normalizedUserAgent.contains(INTEL_MAC)) {
			return true;
		}
		
		else if (normalizedUserAgent.contains(MACINTOSH)
				&& !StringUtils.containsAnyOf(normalizedUserAgent, HTC_TOKENS)) {
			return true;
		}
		
		else if (StringUtils.containsAnyOf(normalizedUserAgent, APPLE_TV_TOKENS)) {
			return true;
		}

		return false;
	}
}
