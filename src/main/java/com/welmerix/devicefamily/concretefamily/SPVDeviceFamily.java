/*
 * Claims agents containing "SPV" and matches them with the inherited matcher. The tolerance comes
 * from looking up ";" with StringUtils.indexOfOrLength, starting from the "SPV" index that the
 * same helper returns.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class SPVDeviceFamily extends AbstractDeviceFamily {

	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		int tolerance = StringUtils.indexOfOrLength(userAgent, ";",
				StringUtils.indexOfOrLength(userAgent, "SPV"));
		return matcher.match(userAgent, signatureSet, tolerance);
	}

	@Override
	public boolean canHandle(String userAgent) {
		return org.apache.commons.lang.StringUtils.contains(userAgent, "SPV");
	}
}
