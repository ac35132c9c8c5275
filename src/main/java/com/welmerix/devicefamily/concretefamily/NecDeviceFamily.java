/*
 * Handles agents starting with "NEC" or "KGT". NEC-prefixed agents go to a RIS matcher whose
 * tolerance comes from StringUtils.firstSlash. KGT-prefixed agents go to the trie-based LD matcher
 * with a tolerance of 2. init creates both matchers and the collections and must run before
 * matching.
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

public class NecDeviceFamily extends AbstractDeviceFamily {

	protected IMatcher matcherRis;
	protected static final int NEC_LD_TOLLERANCE = 2;

	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		if (userAgent.startsWith("NEC")) {
			// For "NEC" agents the tolerance depends on the agent itself, not on
			// NEC_LD_TOLLERANCE.
			int tolerance = StringUtils.firstSlash(userAgent);
			return matcherRis.match(userAgent, signatureSet, tolerance);
		}
		return matcher.match(userAgent, signatureSet, NEC_LD_TOLLERANCE);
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
		return userAgent.startsWith("NEC") || userAgent.startsWith("KGT");
	}
}
