/*
 * Accepts agents starting with "Vodafone" and matches them with the inherited matcher. The
 * tolerance is taken from StringUtils.ordinalIndexOfOrLength with "/" and 3.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class VodafoneDeviceFamily extends AbstractDeviceFamily {

	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		int tolerance = StringUtils.ordinalIndexOfOrLength(userAgent, "/", 3);
		return matcher.match(userAgent, signatureSet, tolerance);
	}

	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("Vodafone");
	}

}
