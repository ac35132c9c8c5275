/*
 * Handles agents that begin with "Mozilla" or "Dalvik" and mention Android. The agent is rewritten
 * by AndroidNormalizer and matched only in that form. This match has no recovery step, so an
 * unmatched agent gives null and later families in the chain still get a chance.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.utilities.matchers.StringUtils;
import com.welmerix.utilities.normalizer.IUserAgentNormalizer;
import com.welmerix.utilities.normalizer.specific.AndroidNormalizer;

public class AndroidDeviceFamily extends AbstractDeviceFamily {
	
	protected String applyRisOrLdMatch(String userAgent) {
		// The tolerance is the first space at or after "Android" in the normalized agent.
		int tolerance = StringUtils.indexOfOrLength(userAgent, " ", 
				StringUtils.indexOfOrLength(userAgent, "Android"));
		return matcher.match(userAgent, signatureSet, tolerance);
	}
	
	/**
	 * Created when the family is constructed, so it is ready before init runs.
	 */
	protected IUserAgentNormalizer normalizer = new AndroidNormalizer();
	
	@Override
	public boolean canHandle(String userAgent) {
		// Both conditions must hold; an Android agent with another prefix is left to later
		// families.
		return (userAgent.startsWith("Mozilla") || userAgent.startsWith("Dalvik")) &&
				 org.apache.commons.lang.StringUtils.contains(userAgent, "Android");
	}
	
	@Override
	public DeviceDetails match(String normalizedUserAgent) {
		String specificUserAgent = normalizer.normalize(normalizedUserAgent);
		String deviceIdentifier = applyRisOrLdMatch(specificUserAgent);
		// The lookup uses the matcher's answer directly, so the signatures must be stored in the
		// form that the normalized agent is matched against.
		if (signatures.containsKey(deviceIdentifier)) {
			return signatures.get(deviceIdentifier);
		}
		return null;
	}
}
