/*
 * Removes the first serial-number token from a user-agent: a bracketed TF, NT or ST tag, or a
 * "/SN" suffix, followed by digits, X or |.
 */
package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialNumberNormalizer implements IUserAgentNormalizer {
	
	//Pattern for removing strings like '/SN50' and [TF23XX]
	private static final Pattern SN_PATTERN = Pattern.compile("(\\[(TF|NT|ST)[\\d|X]+\\])|(\\/SN[\\d|X]+)");
	

	public String normalize(String userAgent) {
		Matcher matcher = SN_PATTERN.matcher(userAgent);
		// Only the first match goes, so "Foo/SN12 [TF3X]" becomes "Foo [TF3X]".
		return matcher.replaceFirst("");
	}

}
