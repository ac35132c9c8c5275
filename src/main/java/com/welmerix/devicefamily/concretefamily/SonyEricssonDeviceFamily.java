/*
 * Claims agents containing "SonyEricsson". Those starting with it use the parent's matching. Those
 * carrying it later, for example after a "Mozilla" prefix, go to the LD matcher with a tolerance
 * from StringUtils.secondSlash.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class SonyEricssonDeviceFamily extends AbstractDeviceFamily {

	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		if (userAgent.startsWith("SonyEricsson")) {
			return super.applyRisOrLdMatch(userAgent);
		}
		int tollerance = StringUtils.secondSlash(userAgent);
		return matcher.match(userAgent, signatureSet, tollerance);
	}

	public boolean canHandle(String userAgent) {
		return org.apache.commons.lang.StringUtils.contains(userAgent, "SonyEricsson");
	}

}
