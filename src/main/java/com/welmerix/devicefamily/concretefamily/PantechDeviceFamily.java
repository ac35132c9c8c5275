/*
 * Accepts agents starting with "Pantech", "PANTECH", "PT-" or "PG-", and picks a matcher by
 * prefix. init creates both matchers and the collections and must run first.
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

public class PantechDeviceFamily extends AbstractDeviceFamily {

	protected IMatcher matcherRis;
	protected static final int PANTECH_LD_TOLLERANCE = 4;

	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		// The prefix test is case-sensitive, so only "Pantech" uses the LD matcher with tolerance
		// 4. "PANTECH", "PT-" and "PG-" agents fall through to the RIS matcher, whose tolerance
		// comes from StringUtils.firstSlash.
		if (userAgent.startsWith("Pantech")) {
			return matcher.match(userAgent, signatureSet,
					PANTECH_LD_TOLLERANCE);
		}
		int tolerance = StringUtils.firstSlash(userAgent);
		return matcherRis.match(userAgent, signatureSet, tolerance);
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
		return userAgent.startsWith("Pantech")
				|| userAgent.startsWith("PT-")
				|| userAgent.startsWith("PANTECH")
				|| userAgent.startsWith("PG-");
	}

}
