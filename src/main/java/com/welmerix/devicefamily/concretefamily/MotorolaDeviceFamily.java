/*
 * Claims Motorola user agents and picks a matcher by prefix. Agents starting with "Mot-", "MOT-"
 * or "Motorola" go to a RIS matcher, with a tolerance taken from StringUtils.firstSlash. All
 * others go to the trie-based LD matcher with a fixed tolerance of 5. init creates both matchers
 * and the collections, so it must run before any matching.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.IMatcher;
import com.welmerix.utilities.matchers.TrieBasedLDMatcher;
import com.welmerix.utilities.matchers.RISMatcher;
import com.welmerix.utilities.matchers.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

public class MotorolaDeviceFamily extends AbstractDeviceFamily {

	protected IMatcher matcherRis;
	protected static final int MOTOROLA_TOLLERANCE = 5;
	protected static final String[] MOTOROLA_TOKENS = { "MB855", "MB612",
			"XT603", "XT897", "XT910", "XT925", "XT626", "XT720", "XT610",
			"XT860", "XT300", "XT311", "XT316", "XT500", "XT502", "XT530",
			"XT603", "XT897" };

	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		if (userAgent.startsWith("Mot-") || userAgent.startsWith("MOT-")
				|| userAgent.startsWith("Motorola")) {
			int tolerance = StringUtils.firstSlash(userAgent);
			return matcherRis.match(userAgent, signatureSet, tolerance);
		}
		return matcher.match(userAgent, signatureSet, MOTOROLA_TOLLERANCE);
	}

	@Override
	public void init() {
		matcher = new TrieBasedLDMatcher();
		matcherRis = new RISMatcher();
		ruleMap = new LinkedHashMap<>();
		signatures = new HashMap<>();
		signatureSet = new TreeSet<>();
		initRuleMap();
	}

	@Override
	public boolean canHandle(String userAgent) {
		// The first three checks are case-sensitive, and the last catches other spellings. For
		// example, "MOTOROLA XT910" fails all three but passes on its lower-cased "motorola"
		// together with the token XT910.
		return userAgent.startsWith("Mot-")
				|| org.apache.commons.lang.StringUtils.contains(userAgent, "MOT-")
				|| org.apache.commons.lang.StringUtils.contains(userAgent, "Motorola")
				|| (userAgent.toLowerCase().contains("motorola") && (StringUtils
						.containsAnyOf(userAgent, MOTOROLA_TOKENS)));
	}

	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {

		// Returns the first token found in array order, or GENERIC when none is present.
		for (String key : MOTOROLA_TOKENS)
			if (normalizedUserAgent.contains(key))
				return key;
		return GENERIC;
	}
}
