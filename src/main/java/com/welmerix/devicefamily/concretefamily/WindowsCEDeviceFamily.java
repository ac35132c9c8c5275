/*
 * Claims agents that contain both "Mozilla/" and one of the Windows CE keywords. It matches them
 * with a trie-based LD matcher at a fixed tolerance of 3.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.TrieBasedLDMatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class WindowsCEDeviceFamily extends AbstractDeviceFamily {

	protected static final int WINDOWS_CE_TOLERANCE = 3;
	protected static final String[] WINDOWS_CE_KEYWORDS = { "Windows CE",
			"WindowsCE", "ZuneWP7" };

	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		return matcher.match(userAgent, signatureSet, WINDOWS_CE_TOLERANCE);
	}

	public boolean canHandle(String userAgent) {

		return StringUtils.contains(userAgent, "Mozilla/")
				&& com.welmerix.utilities.matchers.StringUtils.containsAnyOf(userAgent, WINDOWS_CE_KEYWORDS);
	}

	/**
	 * Sets up only the LD matcher and the collections, then builds the rule map last. No RIS
	 * matcher is created, because applyRisOrLdMatch here never uses one.
	 */
	public void init() {
		matcher = new TrieBasedLDMatcher();
		ruleMap = new LinkedHashMap<>();
		signatures = new HashMap<>();
		signatureSet = new TreeSet<>();
		initRuleMap();
	}
}
