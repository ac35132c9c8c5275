/*
 * Claims any agent containing "Android". When matching fails, it recovers to the single
 * "AndroidBasedDevice" signature.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class AndroidBasedDeviceFamily extends AbstractDeviceFamily {
	protected static final String ANDROID_SIGNATURE = "AndroidBasedDevice";
	
	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.contains("Android");
	}
	
	protected String applyRisOrLdMatch(String userAgent) {
		// The bare agent "Android" skips the matcher; the null it returns sends match straight to
		// recovery.
		if(userAgent.equals("Android")) {
			return null;
		}
		// The tolerance is the first space found from the position of "Android" onward, both
		// positions taken from indexOfOrLength.
		int tolerance = StringUtils.indexOfOrLength(userAgent, " ", 
				StringUtils.indexOfOrLength(userAgent, "Android"));
		return matcher.match(userAgent, signatureSet, tolerance);
	}
	
	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {
		return ANDROID_SIGNATURE;
	}
}
