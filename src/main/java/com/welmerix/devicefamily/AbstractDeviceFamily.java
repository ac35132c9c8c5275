/*
 * Resolves a user agent to the DeviceDetails stored under the closest known signature, for one
 * device family. Calls must run in this order: init creates the matcher, maps and rule table;
 * addDeviceSignature keeps only the signatures that pass canHandle; initializeMatcher gives the
 * finished sorted set to the matcher; only then is match used. match asks the matcher first and
 * falls back to applyRecoveryMatch when the matcher gives a blank or "generic" answer. Subclasses
 * change canHandle, the tolerance passed to the matcher, or the recovery step.
 */
package com.welmerix.devicefamily;

import com.welmerix.utilities.matchers.IMatcher;
import com.welmerix.utilities.matchers.RISMatcher;
import com.welmerix.utilities.matchers.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public abstract class AbstractDeviceFamily {
	/**
	 * signatures maps each accepted signature to its details, and signatureSet holds the same keys
	 * in sorted order for the matcher; addDeviceSignature keeps the two in step.
	 */
	protected Map<String, DeviceDetails> signatures;
	protected SortedSet<String> signatureSet;
	/**
	 * Agent substrings mapped to fallback identifiers, kept in the order initRuleMap inserts them.
	 */
	protected Map<String, String> ruleMap;
	protected IMatcher matcher;
	protected final String GENERIC = "generic";
	/**
	 * Token-ending characters that subclasses use when cutting a model name out of an agent.
	 */
	protected static final String[] DELIMITERS = {";", " ", "/", ":", "@", "(", "_", ")", ",", "["
			, "+", "&", "\""};
	
	protected void initRuleMap() {
		ruleMap.put("UP.Browser/7.2", "opwv_v72_generic");
		ruleMap.put("UP.Browser/7", "opwv_v7_generic");
		ruleMap.put("UP.Browser/6.2", "opwv_v62_generic");
		ruleMap.put("UP.Browser/6", "opwv_v6_generic");
		ruleMap.put("UP.Browser/5", "upgui_generic");
		ruleMap.put("UP.Browser/4", "uptext_generic");
		ruleMap.put("UP.Browser/3", "uptext_generic");
		ruleMap.put("Series60","nokia_generic_series60");
		ruleMap.put("NetFront/3.0", "generic_netfront_ver3");
		ruleMap.put("ACS-NF/3.0", "generic_netfront_ver3");
		ruleMap.put("NetFront/3.1", "generic_netfront_ver3_1");
		ruleMap.put("ACS-NF/3.1", "generic_netfront_ver3_1");
		ruleMap.put("NetFront/3.2", "generic_netfront_ver3_2");
		ruleMap.put("ACS-NF/3.2", "generic_netfront_ver3_2");
		ruleMap.put("NetFront/3.3", "generic_netfront_ver3_3");
		ruleMap.put("ACS-NF/3.3", "generic_netfront_ver3_3");
		ruleMap.put("NetFront/3.4", "generic_netfront_ver3_4");
		ruleMap.put("NetFront/3.5", "generic_netfront_ver3_5");
		ruleMap.put("NetFront/4.0", "generic_netfront_ver4");
		ruleMap.put("NetFront/4.1", "generic_netfront_ver4_1");
		ruleMap.put("DoCoMo", "docomo_generic_jap_ver1");
		ruleMap.put("KDDI", "docomo_generic_jap_ver1");
	}
	
	protected String applyRisOrLdMatch(String normalizedUserAgent) {
		// StringUtils.firstSlash gives the tolerance, which goes to the matcher with the whole
		// sorted signature set.
		int tolerance = StringUtils.firstSlash(normalizedUserAgent);
		String deviceIdentifier = matcher.match(normalizedUserAgent, signatureSet,
				tolerance);
		return deviceIdentifier;
	}
	
	protected String applyRecoveryMatch(String normalizedUserAgent) {
		// The default recovery gives up with "generic", so match finds nothing unless a signature
		// literally equal to "generic" was added.
		return GENERIC;
	}
	
	protected String applyRuleBasedMatch(String normalizedUserAgent) {
		return deviceIdOf(normalizedUserAgent);
	}
	
	protected String deviceIdOf(final String userAgent) {
		// ruleMap keeps the order of initRuleMap, so when several keys occur in the agent, such as
		// "UP.Browser/7" and "UP.Browser/7.2", the more specific key listed first wins. Matching
		// ignores case.
		String key = (String) CollectionUtils.find(ruleMap.keySet(), isContainedIn(userAgent));
		if(key != null)
			return ruleMap.get(key);
		
		return GENERIC;
	}
	
	protected Predicate isContainedIn(final String userAgent) {

		return new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				// Each ruleMap key is tested as a substring of the agent.
				return org.apache.commons.lang.StringUtils.containsIgnoreCase(userAgent, (String)object);
			}
		};
	}
	
	protected boolean isBlankOrGeneric(String normalizedUserAgent) {
		// Null, empty or whitespace-only text counts as no match, as does exactly "generic";
		// isBlank accepts null, so equals is never reached on null.
		return org.apache.commons.lang.StringUtils.isBlank(normalizedUserAgent) || normalizedUserAgent.equals(GENERIC);
	}
	
	public void init() {
		// Must run before any other method, because the other methods use these objects; calling
		// it again discards every signature added so far.
		matcher = new RISMatcher();
		ruleMap = new LinkedHashMap<String, String>();
		signatures = new HashMap<String, DeviceDetails>();
		signatureSet = new TreeSet<String>();
		initRuleMap();
	}
	
	public void addDeviceSignature(String signature, DeviceDetails deviceInfo) {
		// A signature is stored only when this family's canHandle accepts it, so each family holds
		// its own subset; re-adding a signature replaces its details.
		if (canHandle(signature)) {
			signatures.put(signature, deviceInfo);
			signatureSet.add(signature);
		}
	}
	
	public void initializeMatcher() {
		// The matcher is built from the set as it stands now, so signatures added later are absent
		// from the set it was given.
		matcher.initializeMatcher(signatureSet);
	}
	
	public boolean canHandle(String normalizedUserAgent) {
		return true;
	}
	
	public DeviceDetails match(String normalizedUserAgent) {
		String deviceIdentifier = applyRisOrLdMatch(normalizedUserAgent);
		// A null, empty or "generic" answer from the matcher triggers recovery on the same agent.
		if (isBlankOrGeneric(deviceIdentifier)) {
			deviceIdentifier = applyRecoveryMatch(normalizedUserAgent);
		}
		// An identifier that is not a stored signature gives null, and the chain then tries the
		// next family.
		if (signatures.containsKey(deviceIdentifier)) {
			return signatures.get(deviceIdentifier);
		}
		return null;
	} 
}
