package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The YesWAP proxy appends its own name to the user agent, which can be discarded.
 * Example: SAMSUNG-SGH-E250/1.0 Profile/MIDP-2.0 Configuration/CLDC-1.1 YesWAP mobile phone micro browser
 * becomes SAMSUNG-SGH-E250/1.0 Profile/MIDP-2.0 Configuration/CLDC-1.1
 * This removes "YesWAP" preceded by whitespace and followed by all kinds of character.
 */
public class YesWAPNormalizer implements IUserAgentNormalizer {

	private static final Pattern YES_WAP_PATTERN = Pattern.compile("\\s*YesWAP.*");

	public String normalize(String userAgent) {
		Matcher matcher = YES_WAP_PATTERN.matcher(userAgent);
		return matcher.replaceFirst("");
	}

}
