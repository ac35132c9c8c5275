/*
 * Claims agents containing "Opera Mini" and matches each one with the inherited matcher at a fixed
 * tolerance of 83, with no per-agent cut. Commons contains returns false for a null agent.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;

import org.apache.commons.lang.StringUtils;

public class OperaMiniDeviceFamily extends AbstractDeviceFamily {

	protected static final int OPERA_MINI_TOLERANCE = 83;

	@Override
	protected String applyRisOrLdMatch(String userAgent) {

		return matcher
				.match(userAgent, signatureSet, OPERA_MINI_TOLERANCE);
	}

	public boolean canHandle(String userAgent) {

		return StringUtils.contains(userAgent, "Opera Mini");
	}

}
