/*
 * Removes every "(via babelfish.yahoo.com)" marker, with the whitespace around it, from a
 * user-agent string.
 */
package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BabelFishNormalizer implements IUserAgentNormalizer{
	
	private static final Pattern BABEL_FISH_PATTERN = Pattern.compile("\\s*\\(via babelfish.yahoo.com\\)\\s*");

	public String normalize(String userAgent) {
		Matcher matcher = BABEL_FISH_PATTERN.matcher(userAgent);
		// A user-agent without the marker comes back unchanged.
		return matcher.replaceAll("");
	}

}
