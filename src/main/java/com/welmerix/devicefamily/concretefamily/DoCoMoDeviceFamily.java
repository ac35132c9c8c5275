/*
 * Claims agents that begin with "DoCoMo" and skips the matcher, so match always goes to the
 * inherited recovery, which gives "generic".
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

public class DoCoMoDeviceFamily extends AbstractDeviceFamily {
	
	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		return null;
	}
	
	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("DoCoMo");
	}
}
