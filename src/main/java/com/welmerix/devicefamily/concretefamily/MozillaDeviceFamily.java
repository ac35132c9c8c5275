/*
 * Splits Mozilla signatures into three buckets, for "Mozilla/4", "Mozilla/5" and other "Mozilla"
 * prefixes, each with its own trie-based LD matcher. A user agent is therefore compared only with
 * signatures that share its prefix. addDeviceSignature fills the buckets as well as signatures and
 * signatureSet. initializeMatcher hands each bucket to its matcher, and applyRisOrLdMatch sends an
 * agent to the matching pair. init creates all of these, so it must run before the other methods.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.utilities.matchers.IMatcher;
import com.welmerix.utilities.matchers.RISMatcher;
import com.welmerix.utilities.matchers.TrieBasedLDMatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class MozillaDeviceFamily extends AbstractDeviceFamily {

	protected IMatcher matcherRis;
	protected IMatcher matcherMozilla4Set;
	protected IMatcher matcherMozilla5Set;

	protected SortedSet<String> mozilla4Set;
	protected SortedSet<String> mozilla5Set;
	protected SortedSet<String> mozillaSet;
	protected SortedSet<String> otherSet;

	protected static final int MINIMUM_LENGTH = 3;
	protected static final int MOZILLA_LENGTH = 7;
	protected static final int MOZILLA_LD_TOLLERANCE = 4;
	protected static final String MOZILLA = "Mozilla";
	protected static final String MOZILLA_4 = "Mozilla/4";
	protected static final String MOZILLA_5 = "Mozilla/5";

	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		if (userAgent.startsWith(MOZILLA)) {
			if (userAgent.startsWith(MOZILLA_4)) {
				// 4 * MINIMUM_LENGTH is 12, so a bare "Mozilla/4.0" (11 characters) gives null
				// instead of a match; the same cut applies in the other two branches.
				if (userAgent.length() < 4 * MINIMUM_LENGTH)
					return null;
				return matcherMozilla4Set.match(userAgent, mozilla4Set,
						MOZILLA_LD_TOLLERANCE);
			} else if (userAgent.startsWith(MOZILLA_5)) {
				if (userAgent.length() < 4 * MINIMUM_LENGTH)
					return null;
				return matcherMozilla5Set.match(userAgent, mozilla5Set,
						MOZILLA_LD_TOLLERANCE);
			} else {
				// Reached by agents such as "Mozilla/3.0 (...)", which are matched against
				// mozillaSet with the default matcher.
				if (userAgent.length() < 4 * MINIMUM_LENGTH)
					return null;
				return matcher.match(userAgent, mozillaSet,
						MOZILLA_LD_TOLLERANCE);
			}
		}
		// Agents that do not start with "Mozilla" yield null here.
		return null;
	}

	@Override
	public void initializeMatcher() {
		this.matcher.initializeMatcher(mozillaSet);
		this.matcherMozilla4Set.initializeMatcher(mozilla4Set);
		this.matcherMozilla5Set.initializeMatcher(mozilla5Set);
	}

	@Override
	public void init() {
		matcher = new TrieBasedLDMatcher();
		matcherMozilla4Set = new TrieBasedLDMatcher();
		matcherMozilla5Set = new TrieBasedLDMatcher();
		matcherRis = new RISMatcher();
		ruleMap = new LinkedHashMap<>();
		signatures = new HashMap<>();

		signatureSet = new TreeSet<>();
		mozillaSet = new TreeSet<String>();
		mozilla4Set = new TreeSet<String>();
		mozilla5Set = new TreeSet<String>();
		otherSet = new TreeSet<String>();
		initRuleMap();
	}

	@Override
	public void addDeviceSignature(String signature, DeviceDetails deviceInfo) {
		// Each signature goes into exactly one prefix bucket, and in every case also into
		// signatures and signatureSet, so signatureSet holds all of them.
		if (signature.startsWith(MOZILLA)){
			if (signature.startsWith(MOZILLA_4)){
				mozilla4Set.add(signature);
			}
			else if(signature.startsWith(MOZILLA_5)){
				mozilla5Set.add(signature);
			}
			else{
				mozillaSet.add(signature);
			}
		}
		else
			otherSet.add(signature);
		
		signatures.put(signature, deviceInfo);
		signatureSet.add(signature);
	}

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith(MOZILLA);
	}

}
