package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes the locale token from a user agent.
 * Example: Mozilla/5.0 (Linux; U; Android 2.3.3; en-us; HTC_DesireS_S510e Build/GRI40) becomes
 * Mozilla/5.0 (Linux; U; Android 2.3.3; HTC_DesireS_S510e Build/GRI40)
 */
public class LocaleRemover implements IUserAgentNormalizer {

	/**
	 * A two-letter lower-case language, with an optional region after '-' or '_', standing
	 * between ';' and the next ';' or ')'. Every such token is removed with its leading ';'.
	 */
	private static final Pattern LOCALE_PATTERN = Pattern.compile(";\\s*[a-z]{2}([-_][A-Za-z]{2})?(?=\\s*[;)])");

	public String normalize(String userAgent) {
		Matcher matcher = LOCALE_PATTERN.matcher(userAgent);
		return matcher.replaceAll("");
	}

}
