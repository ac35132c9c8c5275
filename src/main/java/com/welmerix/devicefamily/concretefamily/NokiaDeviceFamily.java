/*
 * Claims any agent containing "Nokia" and matches it with the inherited matcher. The tolerance is
 * computed from the delimiters "/" or " ", searched from the position where "Nokia" occurs.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class NokiaDeviceFamily extends AbstractDeviceFamily{
	
	protected static final String[] NOKIA_DELIMITERS = { "/", " " };
	
	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		int tolerance = StringUtils.indexOfAnyOrLength(userAgent, NOKIA_DELIMITERS,
				userAgent.indexOf("Nokia"));

		// Agents that mention "Vertu" without starting with it use
		// StringUtils.ordinalIndexOfOrLength with "/" and 4 instead.
		if (userAgent.contains("Vertu") && !userAgent.startsWith("Vertu")) {
			tolerance = StringUtils.ordinalIndexOfOrLength(userAgent, "/", 4);
		}

		return matcher.match(userAgent, signatureSet, tolerance);
	}

	@Override
	public boolean canHandle(String userAgent) {
		return org.apache.commons.lang.StringUtils.contains(userAgent,"Nokia");
	}

}
