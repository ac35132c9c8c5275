/*
 * Cuts a user-agent holding "Konqueror/" and a digit down to that token alone; other user-agents
 * pass through unchanged.
 */
package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KonquerorNormalizer implements
		IUserAgentNormalizer {

	public static final Pattern KONQUEROR_PATTERN = Pattern.compile("(Konqueror\\/\\d)");
	
	public String normalize(String userAgent) {
		Matcher m = KONQUEROR_PATTERN.matcher(userAgent);
		// For example, "Mozilla/5.0 (compatible; Konqueror/3.5)" returns "Konqueror/3", since the
		// pattern keeps only one digit.
		if(m.find()) return m.group(1);
		return userAgent;
	}
}
