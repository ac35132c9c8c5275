/*
 * Claims agents that carry a Samsung name, prefix or model token. It matches them with the
 * inherited matcher at a tolerance found for each agent. For recovery it extracts the model token
 * from the agent.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class SamsungDeviceFamily extends AbstractDeviceFamily {

	protected static final String[] SAMSUNGS = { "SCH", "SPH", "SGH",
			"SAMSUNG-", "Samsung", "SAMSUNG/", "SEC-" };
	protected static final String[] THRESHOLD_CHARACTERS = { " ", "/" };
	protected static final String[] SAMSUNG_PREFIXES = { "SEC-", "SAMSUNG",
			"SPH", "SGH", "SCH" };
	protected static final String[] SAMSUNG_TOKENS = { "SCH", "SPH", "SGH",
			"SEC-", "Galaxy Nexus", "GalaxyNexus", "Galaxy_Nexus",
			"Nexus S 4G", "NexusS4G", "Nexus_S_4G", "Nexus S", "Nexus 7" };
	protected static final String[] SAMSUNG_INFIXES = { "Samsung" };
	protected static final String[] SAMSUNG_DELIMITERS = { ";", " ", "/", ":",
			"@", "(", "_", ")", ",", "[", "+", "&", "\"" };

	protected int tolerance(String userAgent) {
		// Entries are tried in array order and the first hit wins, so an "SCH" found anywhere
		// outranks a "SAMSUNG-" prefix. When none is found, the whole length becomes the
		// tolerance.
		for (int i = 0; i < SAMSUNGS.length; i++) {
			int index = userAgent.indexOf(SAMSUNGS[i]);
			if (index != -1) {
				return StringUtils.indexOfAnyOrLength(userAgent,
						THRESHOLD_CHARACTERS, index);
			}
		}
		return userAgent.length();
	}

	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		int tolerance = tolerance(userAgent);
		return matcher.match(userAgent, signatureSet, tolerance);
	}

	public boolean canHandle(String userAgent) {

		return StringUtils.containsAnyOf(userAgent, SAMSUNG_INFIXES)
				|| StringUtils.startsWithAnyOf(userAgent, SAMSUNG_PREFIXES)
				|| StringUtils.containsAnyOf(userAgent, SAMSUNG_TOKENS);
	}

	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {

		String signature = null;
		// Longer tokens come before their own prefixes, as "Nexus S 4G" does before "Nexus S", so
		// the first hit is the most specific. The text before the token is dropped and the rest is
		// cut at a delimiter, with key.length() passed along since tokens like "Galaxy Nexus"
		// contain a delimiter themselves.
		for (String key : SAMSUNG_TOKENS)
			if (normalizedUserAgent.contains(key)) {
				signature = StringUtils.removeSubstringBefore(
						normalizedUserAgent, key);
				return StringUtils.truncateTillFirstOccurance(signature,
						key.length(), SAMSUNG_DELIMITERS);
			}
		return GENERIC;
	}

}
