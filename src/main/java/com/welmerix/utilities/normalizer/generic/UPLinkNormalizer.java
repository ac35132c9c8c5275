package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes the version of the UP.Link gateway which is appended to the user agent.
 * Example: KDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0 UP.Link/6.3.1.20.0 becomes
 * KDDI-KC31 UP.Browser/6.2.0.5 (GUI) MMP/2.0
 * UP.Browser is left alone.
 */
public class UPLinkNormalizer implements IUserAgentNormalizer {

	/**
	 * The gateway token is separated by whitespace or '+'.
	 */
	private static final Pattern UP_LINK_PATTERN = Pattern.compile("[\\s+]UP\\.Link/\\S*");

	public String normalize(String userAgent) {
		Matcher matcher = UP_LINK_PATTERN.matcher(userAgent);
		return matcher.replaceAll("");
	}

}
